/*
 * Runs real-name face verification as two server calls. startVerify posts the name and ID number.
 * When the server accepts, the current activity is opened again with a URI carrying
 * queryResult=true, and that screen then calls queryResult. queryResult asks the server for the
 * outcome and passes the parsed AliverifyP to its caller. Failures on the first call only show a
 * toast.
 */
package com.app.verify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.model.protocol.BaseProtocol;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付宝人脸实名认证的封装。服务端发起认证后，支付宝完成人脸核身并带着 queryResult=true 回到认证页，
 * 认证页再用 queryResult 向服务端取结果。
 * 支付宝人脸核身服务（外部 App）在这里没有，用一个替身代替：服务端发起认证后，直接像支付宝那样带着
 * queryResult=true 回到当前页面；认证是否通过只由服务端决定。
 */
public class AliVerifyManager {
    private static final AliVerifyManager instance = new AliVerifyManager();

    public static AliVerifyManager getInstance() {
        return instance;
    }

    public void startVerify(String name, String idCard) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("name", name));
        params.add(new NameValuePair("id_code", idCard));
        HTTPCaller.Instance().post(BaseProtocol.class, "/api/auth/ali_verify", params, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                // A null reply shows a generic message, and an error reply shows the server's
                // reason; in both cases no screen is reopened.
                if (protocol == null || !protocol.isErrorNone()) {
                    Toast.makeText(RuntimeData.getInstance().getContext(),
                            protocol == null ? "人脸认证服务不可用" : protocol.getError_reason(), Toast.LENGTH_SHORT).show();
                    return;
                }
                returnFromFaceCheck();
            }
        });
    }

    /** 替身：人脸核身结束，回到发起认证的页面 */
    private void returnFromFaceCheck() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no foreground activity there is nothing to reopen, so the step is only logged.
        if (activity == null) {
            MLog.r("aliverify", "no screen to return to");
            return;
        }
        // Targets the same activity class as the screen now on top.
        Intent intent = new Intent(activity, activity.getClass());
        intent.setData(Uri.parse("mqjy://aliverify?queryResult=true"));
        // Because that activity is already on top, SINGLE_TOP with CLEAR_TOP hands the intent to
        // its existing instance through onNewIntent rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * The wildcard callback is cast so that it accepts the AliverifyP result; a caller must pass a
     * callback whose type accepts AliverifyP, or the mismatch shows up only when the value is
     * used.
     */
    @SuppressWarnings("unchecked")
    public void queryResult(final RequestDataCallback<?> callback) {
        // Without a callback nobody would receive the result, so no request is made.
        if (callback == null) {
            return;
        }
        // The result request carries no parameters; the server answers for the session making the
        // call.
        HTTPCaller.Instance().post(AliverifyP.class, "/api/auth/ali_verify_result", new ArrayList<NameValuePair>(),
                new RequestDataCallback<AliverifyP>() {
                    @Override
                    public void dataCallback(AliverifyP result) {
                        ((RequestDataCallback<Object>) callback).dataCallback(result);
                    }
                });
    }
}
