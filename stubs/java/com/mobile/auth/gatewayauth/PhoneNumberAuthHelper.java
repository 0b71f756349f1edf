// Stand-in for outside code: Alibaba number-authentication (one-key login) SDK. Own code, not the library's.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Alibaba number-authentication SDK's {@code PhoneNumberAuthHelper} (one-key
 * login through the mobile operator; not served). The sign-in service is not rebuilt: this device
 * has no operator gateway, so the environment check, the number pre-fetch and every token request
 * answer on the main thread that one-key login is unavailable, and the app falls back to its other
 * sign-in ways. The login page is never shown; its settings are kept as given.
 */
public class PhoneNumberAuthHelper {

    /** Result code of every answer: one-key login is not available here. */
    public static final String CODE_UNAVAILABLE = "600008";
    private static final String MSG_UNAVAILABLE = "one-key login is not available on this device";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig;
    private String authSdkInfo;

    private PhoneNumberAuthHelper() {
    }

    /** The one helper; its result listener becomes the given one. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        this.authSdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        viewConfigs.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    /** Answers the current result listener: unavailable. */
    public void checkEnvAvailable(int type) {
        failToListener();
    }

    /** Answers the current result listener: unavailable. No login page opens. */
    public void getLoginToken(Context context, int timeoutMs) {
        failToListener();
    }

    public void accelerateLoginPage(int timeoutMs, final PreLoginResultListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> listener.onTokenFailed("", MSG_UNAVAILABLE));
    }

    /** The login page is never shown, so there is no loading state to hide. */
    public void hideLoginLoading() {
    }

    /** The login page is never shown, so there is none to close. */
    public void quitLoginPage() {
    }

    /** Drops the listeners and the page settings. */
    public void onDestroy() {
        authListener = null;
        uiClickListener = null;
        uiConfig = null;
        xmlConfigs.clear();
        viewConfigs.clear();
    }

    /** The answer goes to the listener set when it arrives; none set, it is dropped. */
    private void failToListener() {
        final String answer = new TokenRet(CODE_UNAVAILABLE, MSG_UNAVAILABLE, null).toJsonString();
        mainHandler.post(() -> {
            if (authListener != null) {
                authListener.onTokenFailed(answer);
            }
        });
    }
}
