/*
 * Main login screen built around one-key phone login, with WeChat and manual phone entry as
 * alternatives. Each entry point checks the "hasagree_privacy_policy" preference first, and the
 * privacy dialog is shown instead until it is confirmed. oneKeyLogin opens the LoginManager
 * authorization page. The token it yields goes to LoginPresenter.login on an executor, and the
 * presenter's config step ends in onLoginSuccess, which routes onward and closes this screen.
 * Errors on the authorization page, or its switch button, fall back to the input-phone screen.
 */
package com.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.callback.DownloadCallback;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.listener.ViewClickListener;
import com.app.login.LoginManager;
import com.app.login.LoginUiFactory;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.service.UserServiceFacade;
import com.app.thread.ThreadManager;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.weixin.WeixinLoginHelper;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class LoginWidget extends BaseWidget implements LoginCallback {

    protected AnsenTextView agreementView;
    /**
     * Created lazily by getPresenter; the click handlers, spans and login callbacks dereference it
     * directly.
     */
    protected LoginPresenter presenter;
    private ImageLoader authHelper;
    private WeixinLoginHelper wechatLoginHelper;
    private View phoneLoginButton;


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_login);
        agreementView = (AnsenTextView) findViewById(R.id.tv_agreement);
        phoneLoginButton = findViewById(R.id.ll_phone_login);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without stored consent only the privacy dialog appears; its confirm path runs the same
        // three LoginManager steps as the else branch.
        if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            showPrivacyDialog();
            return;
        }else{
            // Environment check and page acceleration run before login, in this order, both here
            // and in the dialog's confirm path.
            LoginManager.getInstance().checkEnvAvailable(RuntimeData.getInstance().getContext());
            LoginManager.getInstance().accelerateLoginPage();
            oneKeyLogin();
        }
    }

    @Override
    protected void addViewAction() {
        // 监听事件

        phoneLoginButton.setOnClickListener(clickHandler);
        setViewOnClick(R.id.iv_weixin_login, clickHandler);
        // The first 《…》 pair becomes the agreement link and the last pair the privacy link, with
        // the closing mark kept by the +1 on the end-exclusive index.
        SpannableString spannedString = new SpannableString(getString(R.string.login_express_agreement));
        spannedString.setSpan(agreementSpan, spannedString.toString().indexOf("《"), spannedString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)), spannedString.toString().indexOf("《"), spannedString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannedString.setSpan(privacySpan, spannedString.toString().lastIndexOf("《"), spannedString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)), spannedString.toString().lastIndexOf("《"), spannedString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (agreementView != null) {
            // Needed so taps reach the ClickableSpan handlers.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementView.setText(spannedString);
        }
    }

    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onLoginSuccess(User user) {
        finishLogin(user);
    }

    // 监听点击事件
    private ViewClickListener clickHandler = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {

            // Both login buttons recheck consent on each tap, since cancelling the dialog leaves
            // the preference false; ids matching no branch are ignored.
            int i = v.getId();
            if (i == R.id.ll_phone_login ) {
                if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
                    showPrivacyDialog();
                    return;
                }
                oneKeyLogin();
            } else if (i == R.id.iv_weixin_login || i == R.id.tv_weixin_login) {
                if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
                    showPrivacyDialog();
                    return;
                }
                wechatLogin();
            }else if (i == R.id.iv_close ) {
                finish();
            }
        }

    };

    protected void wechatLogin() {
        // Returns with a toast if the WeChat app is missing; otherwise the cached helper
        // authorizes in login mode and reports to wechatCallback.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (wechatLoginHelper == null) {
            wechatLoginHelper = WeixinLoginHelper.getInstance(getContext());
        }
        wechatLoginHelper.setLoginMode(true);
        wechatLoginHelper.authorize(wechatCallback);
    }

    /**
     * Logs the uri and ignores the JSON result; the user comes from the presenter's current user,
     * and loadClientConfig completes the login.
     */
    private DownloadCallback wechatCallback = new DownloadCallback() {
        @Override
        public void weexCallback(String uri, JSONObject result) {
            MLog.i("ansen", "uri:" + uri);
            User user = presenter.getCurrentUser();
            presenter.loadClientConfig(user);
        }
    };

    /**
     * Notifies the user service, then routes by redirect_url; finish runs on both branches.
     */
    public void finishLogin(User user) {
        UserServiceFacade.getInstance().onUserLogin();

        //要先判断个人资料全不全，如果redirect_url是app://users/complete_profile，就跳转到个人资料页，否则跳转到首页
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getPageRouter().toCompleteProfile();
        } else {

            // NEW_TASK with CLEAR_TASK opens the main activity in a fresh task with the old back
            // stack cleared.
            ServiceHub.getChatService().openActivity(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        finish();

    }

    /**
     * The presenter is created only on the first call, but authHelper gets a new ImageLoader on
     * every call.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        authHelper = new ImageLoader(-1);
        return presenter;
    }



    // 用户协议
    protected ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); //去除下滑线
        }

        public void onClick(View view) {
            // The agreement opens through the presenter's app controller router, the privacy link
            // through ServiceFactory's navigator.
            presenter.getAppController().getRouter().openUrl("url://m/product_channels/agree", true);
        }
    };
    // 隐私协议
    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); //去除下滑线
        }

        public void onClick(View view) {
            ServiceFactory.getNavigator().getRouter().openUrl("url://m/product_channels/privacy", true);
        }
    };


    private void showPrivacyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(getContext());
        // Confirm stores consent and starts one-key login; cancel does nothing, so the user stays
        // here and the next login tap shows the dialog again.
        dialog.setCallback(new PrivacyPolicyDialog.Callback() {
            @Override
            public void onConfirm() {
                SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
            LoginManager.getInstance().checkEnvAvailable(RuntimeData.getInstance().getContext());
            LoginManager.getInstance().accelerateLoginPage();
            oneKeyLogin();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void oneKeyLogin() {
            // Starts from the shared UI config and overrides number, button, navigation, status
            // bar and web page styling before LoginManager.login opens the page.
            AuthUIConfig.Builder uiConfigBuilder = LoginUiFactory.getInstance().buildUiConfig(getContext());
            uiConfigBuilder
                    .setNumberColor(Color.parseColor("#FF595959"))
                    .setNumberSize(25)
                    .setNumFieldOffsetY_B(283)
                    .setLogBtnText("一键登录")
                    .setLogBtnTextSize(18)
                    .setLogBtnOffsetY_B(227)
                    .setLogBtnHeight(44)
                    .setLogBtnBackgroundPath("shape_login_main_color_bg")
                    .setPrivacyTextSize(12)

                    // 授权页面背景设置
                    .setNavColor(0x00FFFFFF)
                    .setNavHidden(false)
                    .setStatusBarColor(0x00FFFFFF)
                    .setStatusBarHidden(false)
                    .setNavReturnHidden(true)
                    .setNavTextColor(0x00FFFFFF)
                    .setNavReturnImgWidth(50)
                    .setNavReturnImgHeight(50)

                    // 页面设置
                    .setWebViewStatusBarColor(Color.parseColor("#ffffff"))
                    .setWebNavReturnImgPath("icon_login_back_black")
                    .setWebNavColor(Color.parseColor("#ffffff"))
                    .setWebNavTextColor(Color.parseColor("#000000"))

                    .setAppPrivacyColor(Color.parseColor("#FFB5B5B5"), Color.parseColor("#FFFF46E7"));
            // Uses the application context from RuntimeData rather than this widget's context.
            LoginManager.getInstance().login(RuntimeData.getInstance().getContext(), uiConfigBuilder, new com.app.login.LoginCallback() {

                @Override
                public void onTokenObtained(final String token) {
                    // The token is handed to the presenter on the ThreadManager executor rather
                    // than on the thread that delivered the callback, with an empty thirdUserId.
                    ThreadManager.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            presenter.login(token,"","aliyun");
                        }
                    });

                }

                @Override
                public void onError(String error) {
                    MLog.e("shizhe","elogin "+error);
                    // Any authorization error is logged and falls back to manual phone entry.
                    presenter.getPageRouter().toInputPhoneLogin();
                }

                @Override
                public void onButtonClicked(String methodName, Object params, PhoneNumberAuthHelper tokenApi) {
                    // Maps the page's custom buttons by name: wechat starts WeChat login, switch
                    // goes to manual entry, close quits the page; other names are ignored.
                    if ("wechat".equals(methodName)){
                        wechatLogin();

                    }else if("switch".equals(methodName)){
                        presenter.getPageRouter().toInputPhoneLogin();
                    }else if ("close".equals(methodName)){
                        tokenApi.quitLoginPage();
                    }
                }

                @Override
                public void onDismissed() {

                }

                @Override
                public void onViewCreated(View view) {

                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets LoginManager after the base teardown when this screen is destroyed.
        LoginManager.getInstance().reset();
    }
}
