/*
 * Holds a shared login-or-bind flag. On authorize it logs which mode was asked for and shows a
 * short toast through the application context; the callback argument is not used.
 */
package com.app.weixin;

import android.content.Context;
import android.widget.Toast;

import com.app.callback.DownloadCallback;
import com.app.util.MLog;

import m.q.j.y.assemble.R;

/**
 * 微信授权（登录或绑定）的封装。它包装的是微信开放平台的 SDK 与微信客户端，这两者在这里都没有：
 * authorize 不会得到授权结果，只提示微信不可用，回调不会被调用（回调只在授权成功、带回 access_token 时才调用）。
 */
public class WeixinLoginHelper {
    private static WeixinLoginHelper instance;

    private final Context context;
    private boolean loginMode;

    private WeixinLoginHelper(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized WeixinLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinLoginHelper(context);
        }
        return instance;
    }

    /**
     * @param loginMode true 为用微信登录，false 为给已登录的账号绑定微信
     */
    public void setLoginMode(boolean loginMode) {
        // Stays set across calls until changed again; before any call it is false, which is bind
        // mode.
        this.loginMode = loginMode;
    }

    public void authorize(DownloadCallback callback) {
        MLog.r("weixin", (loginMode ? "login" : "bind") + " authorize: WeChat SDK not available");
        Toast.makeText(context, R.string.wechat_no_installed, Toast.LENGTH_SHORT).show();
    }
}
