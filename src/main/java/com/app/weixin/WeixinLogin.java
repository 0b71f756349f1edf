/*
 * A process-wide singleton facade whose setAutoLogin and login forward to the WeixinLoginHelper
 * singleton, so a mode set here stays on the shared helper for every later login call.
 */
package com.app.weixin;

import android.content.Context;

import com.app.callback.DownloadCallback;

/**
 * 设置页绑定微信用的入口，交给 WeixinLoginHelper 授权（这里没有微信 SDK，见 WeixinLoginHelper）
 */
public class WeixinLogin {
    private static WeixinLogin instance;

    private final WeixinLoginHelper helper;

    private WeixinLogin(Context context) {
        helper = WeixinLoginHelper.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls make one instance; the context of any later call is
     * ignored.
     */
    public static synchronized WeixinLogin getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinLogin(context);
        }
        return instance;
    }

    /**
     * @param autoLogin true 时授权后直接登录，false 时只取授权结果（绑定）
     */
    public void setAutoLogin(boolean autoLogin) {
        helper.setLoginMode(autoLogin);
    }

    public void login(DownloadCallback callback) {
        helper.authorize(callback);
    }
}
