/*
 * Builds the auth page settings and the default custom-view list used by LoginManager.login.
 * buildUiConfig returns a builder with privacy links, status bar, logo, colors and orientation
 * already set, which the caller can still change before create is called. createRegisterViews
 * returns a fresh one-item list each time, whose layout reports taps by label, for example
 * "switch", "wechat" or "close". Both are reached through one lazily created instance.
 */
package com.app.login;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.ArrayMap;
import android.view.View;

import com.ali.login.R;
import com.app.model.RuntimeData;
import com.mobile.auth.gatewayauth.AuthUIConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键登录UI构建工厂类
 * 负责创建和配置一键登录界面的UI组件
 */
public class LoginUiFactory {

    // 号码文字颜色
    private String numberColor = "#CFCFCF";

    private LoginUiFactory() {
    }

    /**
     * 获取登录UI工厂实例
     *
     * @return LoginUiFactory实例
     */
    public static LoginUiFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 设置自定义UI配置
     *
     * @param context Context对象
     * @return 配置后的AuthUIConfig.Builder
     */
    public AuthUIConfig.Builder buildUiConfig(Context context) {
        AuthUIConfig.Builder uiConfigBuilder = new AuthUIConfig.Builder()
                // 协议文字颜色：普通色与高亮色
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#6B7CD4"))
                // 设置隐私条款的名称以及超链地址
                .setAppPrivacyOne("《用户协议》", RuntimeData.getInstance().getWebViewUrl("url://m/product_channels/agree"))
                .setAppPrivacyTwo("《隐私协议》", RuntimeData.getInstance().getWebViewUrl("url://m/product_channels/privacy"))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyOffsetY_B(22)
                // 状态栏是否隐藏
                .setStatusBarHidden(false)
                // 导航栏是否隐藏
                .setNavHidden(true)
                // 状态栏UI标志
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                // 状态栏字体颜色
                .setLightColor(false)
                // 协议webview页标题字体大小
                .setWebNavTextSize(20)
                // 隐藏切换其他登录方式按钮
                .setSwitchAccHidden(true);

        // Holds the running device's API level.
        int minVersion = Build.VERSION.SDK_INT;
        // Android 8.0 (API 26) 上不固定竖屏
        int val = minVersion == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // Images and the button background are given by resource name rather than by id.
        return uiConfigBuilder.setLogoImgPath("ic_launcher_round")
                .setPrivacyState(true)
                .setLogBtnBackgroundPath("shape_main_color_bg")
                .setPageBackgroundPath("page_background_color")
                .setNumberColor(Color.parseColor(numberColor))
                .setLogBtnTextSize(17)
                .setSloganHidden(true)
                .setCheckboxHidden(true)
                .setScreenOrientation(val);

    }


    /**
     * 创建自定义视图注册配置
     *
     * @return 自定义视图注册配置
     */
    public List<LoginViewItem> createRegisterViews() {
        //自定义布局中各个控件以类别标签区分，点击事件在LoginCallback里分别处理
        List<LoginViewItem> loginViewItemList = new ArrayList<>();

        // Two ids share the label "switch" and two share "wechat", so the icon and the text of one
        // option report the same label.
        ArrayMap<Integer, String> idTextMap = new ArrayMap<>();
        idTextMap.put(R.id.tv_switch, "switch");//切换其他登陆方式
        idTextMap.put(R.id.iv_switch, "switch");//切换其他登陆方式
        idTextMap.put(R.id.iv_weixin_login, "wechat");//微信登陆
        idTextMap.put(R.id.tv_weixin_login, "wechat");//微信登陆
        idTextMap.put(R.id.iv_close, "close");//关闭页面
        // This constructor leaves view unset, so LoginManager registers the item as an XML layout
        // keyed by its id map.
        loginViewItemList.add(new LoginViewItem(R.layout.layout_custom_bg, idTextMap));

        return loginViewItemList;
    }


    /**
     * 内部静态类，实现单例模式
     */
    protected static class InstanceHolder {
        public static LoginUiFactory instance = new LoginUiFactory();
    }
}
