/*
 * Wraps the phone-number auth helper as one shared instance that first checks whether one-tap
 * login can run, then shows the auth page and hands the resulting token to a LoginCallback.
 * checkEnvAvailable must run first, since it creates authHelper and may change envAvailable. After
 * that, login or loginWithViews store the callback, register custom views and click handling
 * through configureUi, and request the token in startLoginFlow. The callback field, authHelper and
 * the two flags are shared by all the listeners, and reset tears the page down, drops the callback
 * and clears initialized so the check can run again.
 */
package com.app.login;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录管理类
 */
public class LoginManager {


    /**
     * Replaced on every startLoginFlow call and handed to authHelper.setAuthListener.
     */
    private TokenResultListener tokenListener; // 登录结果监听回调
    private TokenResultListener envCheckListener;
    /**
     * Created only by checkEnvAvailable and never set back to null, even by reset, so any method
     * that uses it needs that call to have run first.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Callback of the current login: loginWithViews sets it, reset clears it, and
     * notifyTokenObtained and the check listener read it, so while it is null those reports are
     * silently dropped.
     */
    private LoginCallback callback;
    private String token;
    /**
     * This starts true, so login can proceed before the check answers. A failed check sets it
     * false, and a later successful check sets it back.
     */
    private boolean envAvailable = true;// 环境是否支持
    /**
     * Guards checkEnvAvailable against running twice; only reset sets it back to false.
     */
    private boolean initialized = false;


    private LoginManager() {
    }


    /**
     * 检查环境是否可用
     *
     * @param activity Activity对象
     */
    public final void checkEnvAvailable(Context activity) {
        // A second call before reset does nothing, so the Context from the first call keeps the
        // helper.
        if (initialized) {
            return;
        }
        envCheckListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    Log.i("AliLoginManger", "checkEnvAvailable：" + s);

                    TokenRet convert2 = TokenRet.fromJson(s);
                    // Only this code marks the environment usable and starts page acceleration;
                    // any other success code leaves envAvailable as it was.
                    if ("600024".equals(convert2.getCode())) {
                        envAvailable = true;
                        accelerateLoginPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // From now on, loginWithViews skips the auth page and reports an error instead.
                envAvailable = false;
                // No login may have stored a callback yet, in which case the failure is only
                // logged.
                if (callback != null) {
                    callback.onError("环境检查失败,使用其他登录方式");
                }
                Log.e("AliLoginManger", "checkEnvAvailable：" + s);
            }
        };
        // The check listener is registered when the helper is created, so it receives the answer
        // to the checkEnvAvailable request below.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, envCheckListener);
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        authHelper.checkEnvAvailable(2);
        // Set as soon as the check is requested; the answer may arrive later.
        initialized = true;
    }


    /**
     * 配置UI和业务逻辑
     *
     * @param uiConfigBuilder 授权页UI配置的builder
     * @param registerView    需要注册的自定义view
     */
    private void configureUi(AuthUIConfig.Builder uiConfigBuilder, List<LoginViewItem> registerView, LoginCallback callback) {
        // The activity is read once here and captured by the click listener, so the back button
        // finishes the activity that was current at configuration time, not at click time.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).hideProgress();
        }

        //设置授权页控件的点击事件，根据事件类型再做进一步业务处理
        authHelper.setUIClickListener((code, context, jsonString) -> {
            try {
                // Parsed before the switch, so a payload that is not JSON skips every case, the
                // back button included, and only prints the JSONException.
                JSONObject dataJsonObject = new JSONObject(jsonString);
                switch (code) {
                    case "700001": //切换其他登陆方式
                        if (callback != null) {
                            callback.onButtonClicked("700001", null, authHelper);
                        }
                        Log.e("AliLoginManger", "点击了授权页默认切换其他登录方式");
                        break;
                    case "700000": //点击返回
                        Log.e("AliLoginManger", "点击了授权页默认返回按钮");
                        // reset runs first, so the callback receives onDismissed before the
                        // activity is finished.
                        reset();    //关闭监听，并关闭授权页
                        activity.finish();//销毁当前act
                        break;
                    case "700002": //点击登录
                        // The callback hears a login tap only while the privacy box is unchecked;
                        // a tap with the box checked is not forwarded.
                        if (!dataJsonObject.getBoolean("isChecked") && callback != null) {
                            callback.onButtonClicked("700002", null, authHelper);
                        }
                        break;
                    case "700003": //checkbox状态改变
                        if (callback != null) {
                            callback.onButtonClicked("700003", dataJsonObject.getBoolean("isChecked"), authHelper);
                        }
                        Log.e("AliLoginManger", "checkbox状态变为" + dataJsonObject.getBoolean("isChecked"));
                        break;
                    case "700004":   //点击协议
                        if (callback != null) {
                            // The value is one string; for example, name 《用户协议》 with url u gives
                            // "name: 《用户协议》, url: u".
                            callback.onButtonClicked("700004", "name: " + dataJsonObject.getString("name") + ", url: " + dataJsonObject.getString("url"), authHelper);
                        }
                        Log.e("AliLoginManger", "点击协议，name: " + dataJsonObject.getString("name") + ", url: " + dataJsonObject.getString("url"));
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        //删除所有自定义view
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        for (LoginViewItem item : registerView) {
            // -1 means the item carries a ready view instead of a layout; a layout item with no id
            // map is skipped entirely.
            if (item.getLayoutId() != -1) {
                final ArrayMap<Integer, String> idTextMap = item.getIdTextMap();
                if (idTextMap != null) {//按布局id注册自定义xml布局
                    AuthRegisterXmlConfig.Builder authRegisterXmlConfigBuilder = new AuthRegisterXmlConfig.Builder();
                    authRegisterXmlConfigBuilder.setLayout(item.getLayoutId(), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View view) {
                            // This is the callback parameter of configureUi, not the field;
                            // without it, no click listeners are bound and onViewCreated is not
                            // called.
                            if (callback == null) {
                                return;
                            }
                            for (Integer id : item.getIdTextMap().keySet()) {
                                // Ids that are missing from the inflated layout are skipped, so
                                // the map may list more ids than the layout holds.
                                if (findViewById(id) != null) {
                                    findViewById(id).setOnClickListener(view1 -> {
                                        dispatchClick(callback, idTextMap, id, view1);
                                    });
                                }
                            }
                            callback.onViewCreated(view);
                        }

                        private void dispatchClick(LoginCallback callback, ArrayMap idTextMap, Integer id, View view) {
                            // Turns the tapped id into its label; for example, with the default
                            // map a tap on R.id.iv_weixin_login reports onButtonClicked("wechat",
                            // null, authHelper).
                            final String name = (String) idTextMap.get(id);
                            callback.onButtonClicked(name, null, authHelper);
                        }

                    });
                    authHelper.addAuthRegisterXmlConfig(authRegisterXmlConfigBuilder.build());
                }
            } else {//直接使用外部传递进来的view
                AuthRegisterViewConfig.Builder customViewListenerBuilder = new AuthRegisterViewConfig.Builder()
                        .setView(item.getView())
                        .setRootViewId(0);
                // Without customClickEnabled the view is still shown, but its taps are not
                // reported.
                if (item.isCustomClickEnabled()) {
                    customViewListenerBuilder.setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                            if (callback == null) {
                                return;
                            }
                            // Here the value argument is the Context supplied by the helper rather
                            // than null.
                            callback.onButtonClicked(item.getLabel(), context, authHelper);
                        }
                    });
                }
                authHelper.addAuthRegistViewConfig(item.getLabel(), customViewListenerBuilder.build());
            }

        }

        //最后设置UI配置
        authHelper.setAuthUIConfig(uiConfigBuilder.create());
    }

    /**
     * 初始化登录页面加速
     */
    public void accelerateLoginPage() {
        // The outcome is kept under key "o" in KeyValueStore: "1" after success and "0" after
        // failure. checkEnvAvailable calls this only after code 600024, but any caller needs
        // authHelper to exist already.
        authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                com.common.store.KeyValueStore.getInstance().put("o", "1");
                Log.e("AliLoginManger", "预取号成功: " + s);
            }

            @Override
            public void onTokenFailed(String s, String s1) {
                com.common.store.KeyValueStore.getInstance().put("o", "0");
                // Only the second failure argument is logged.
                Log.e("AliLoginManger", "预取号失败：" + ", " + s1);
            }
        });
    }

    /**
     * 启动登录流程
     *
     * @param context         Context
     * @param uiConfigBuilder ui builder
     */
    public void login(Context context, AuthUIConfig.Builder uiConfigBuilder, LoginCallback callback) {
        //使用默认view
        loginWithViews(context, uiConfigBuilder, LoginUiFactory.getInstance().createRegisterViews(), callback);
    }

    /**
     * Works like login but takes a caller-chosen list of custom views; the callback is stored
     * before the environment test so that both the failure path and the later listeners can reach
     * it.
     */
    public void loginWithViews(Context context, AuthUIConfig.Builder uiConfigBuilder, List<LoginViewItem> registerViews, LoginCallback callback) {
        this.callback = callback;
        if (envAvailable) {
            startLoginFlow(context, uiConfigBuilder, registerViews, callback);
        } else {
            // envAvailable turns false only inside the check listener, which exists only after
            // checkEnvAvailable created authHelper, so authHelper is set on this path.
            authHelper.setAuthListener(null);
            // 环境不支持 走其他登录流程
            if (callback != null) {
                callback.onError("环境检查失败,使用其他登录方式");
            }
        }
    }

    /**
     * 触发token获取成功回调
     */
    private void notifyTokenObtained(String token) {
        // Reads the field, not a parameter, so a token that arrives after reset has cleared the
        // callback is dropped.
        if (callback != null) {
            callback.onTokenObtained(token);
        }
    }


    /**
     * 显示Loading
     */
    private void showLoading() {
        // Only a CoreActivity shows a progress indicator; any other current activity is left
        // alone.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showProgress();
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity instanceof CoreActivity) {
            ((CoreActivity) currentActivity).hideProgress();
        }
        // Also hides the helper's own login loading, on top of the activity's progress indicator.
        authHelper.hideLoginLoading();
    }

    /**
     * 完整流程：设置UI -> 配置监听 -> 启动授权 -> 获取Token
     */
    private void startLoginFlow(Context context, AuthUIConfig.Builder uiConfigBuilder, List<LoginViewItem> registerViews, LoginCallback callback) {

        //在获取token之前完成所有UI设置
        configureUi(uiConfigBuilder, registerViews, callback);

        // Each call builds a new listener that captures this call's callback parameter, and that
        // parameter stays usable even after reset nulls the field.
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // Any success result, including the one for the page being shown, ends the loading
                // started after getLoginToken.
                hideLoading();
                try {
                    TokenRet convert2 = TokenRet.fromJson(s);

                    if ("600001".equals(convert2.getCode())) {   //唤起授权页成功
                        Log.i("AliLoginManger", "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(convert2.getCode())) {//取token成功
                        Log.i("AliLoginManger", "获取token成功：" + s);
                        // Kept in the token field as well as passed on; for example, result code
                        // 600000 with token t leads to callback.onTokenObtained(t) if the callback
                        // field is still set.
                        token = convert2.getToken();
                        notifyTokenObtained(token);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e("AliLoginManger", "获取token失败：" + s);
                hideLoading();
                try {
                    TokenRet convert2 = TokenRet.fromJson(s);
                    //返回码为700000时不提示错误
                    if (!"700000".equals(convert2.getCode())) {
                        if (callback != null) {
                            callback.onError("一键登录失败！");
                        }
                    }

                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("意料之外的错误！");
                    }
                    e.printStackTrace();
                }
                // Every failure ends the session: reset sends onDismissed, nulls the callback and
                // destroys the page, and then the listener is cleared once more.
                reset();
                authHelper.setAuthListener(null);
            }
        };
        authHelper.setAuthListener(tokenListener);

        // The UI and the listener are set before this call, so the page opens with the custom
        // views and its results reach tokenListener.
        authHelper.getLoginToken(context, 5000);
        // Loading is shown after the request, and hideLoading in either listener method takes it
        // down.
        showLoading();
    }

    /**
     * 重置资源方法
     */
    public void reset() {
        // onDismissed fires before the field is cleared, so a set callback gets exactly one
        // dismissal per reset.
        if (callback != null) {
            callback.onDismissed();
        }
        callback = null;

        // authHelper keeps its reference after onDestroy, and because initialized goes false the
        // next checkEnvAvailable assigns a new one. envAvailable is not reset, so a failed check
        // keeps blocking login until a later check succeeds.
        if (authHelper != null) {
            authHelper.setAuthListener(null);
            authHelper.hideLoginLoading();
            authHelper.quitLoginPage();
            authHelper.onDestroy();
        }
        initialized = false;
    }

    /**
     * 获取登录管理器实例
     *
     * @return LoginManager实例
     */
    public static LoginManager getInstance() {
        // The holder class is initialized on the first call, so the instance is created lazily and
        // only once, as JVM class initialization guarantees.
        return InstanceHolder.instance;
    }

    /**
     * 内部静态类，实现单例模式
     */
    protected static class InstanceHolder {
        public static LoginManager instance = new LoginManager();
    }
}
