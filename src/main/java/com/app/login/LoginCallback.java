package com.app.login;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录回调接口，所有方法均有默认空实现，使用者可按需重写
 */
public interface LoginCallback {


    /**获取到登录Token（核心回调）*/
    default void onTokenObtained(String token) {
    }

    /**登录失败回调*/
    default void onError(String msg) {
    }

    /**自定义布局创建完成回调*/
    default void onViewCreated(View view) {
    }

    /**按钮点击回调*/
    default void onButtonClicked(String id, Object value, PhoneNumberAuthHelper phoneNumberAuthHelper) {
    }

    /**授权页关闭回调*/
    default void onDismissed() {
    }

}
