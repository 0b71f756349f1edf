package com.app.verify;

import android.content.Context;
import android.widget.Toast;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.thread.ThreadManager;
import com.app.util.MLog;

/**
 * 支付宝人脸实名认证的封装。它包装的是支付宝的人脸核身服务，这里没有：startVerify 不会发起认证，
 * 只提示服务不可用；queryResult 不向外查询，回调的结果为空，即认证未通过。
 */
public class AliVerifyManager {
    private static final AliVerifyManager instance = new AliVerifyManager();

    public static AliVerifyManager getInstance() {
        return instance;
    }

    public void startVerify(String name, String idCard) {
        MLog.r("aliverify", "startVerify: face verification service not available");
        Context context = RuntimeData.getInstance().getContext();
        Toast.makeText(context, "人脸认证服务不可用", Toast.LENGTH_SHORT).show();
    }

    public void queryResult(final RequestDataCallback<?> callback) {
        if (callback == null) {
            return;
        }
        ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(null);
            }
        });
    }
}
