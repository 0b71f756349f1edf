/*
 * Runs a login screen that makes sure the privacy policy dialog has been accepted, then opens a
 * one-key phone-number login page from the gateway auth SDK through OneKeyLoginManager. WeChat
 * authorization and a separate phone login page are the other routes. Widget clicks, LoginDialog
 * actions, SDK auth events and the exit dialog all pass through similar agreement checks. When the
 * agreement box is required but unchecked, a LoginDialog is shown holding the requested action,
 * and its onDialogAction ticks the box and replays that action. The box state is saved under the
 * "login_agreement_check" preference and copied into the SDK page's own checkbox, which is found
 * through the presenter's auth activity.
 */
package com.module.login;

import onekey.AuthUiConfigFactory;
import onekey.CustomView;
import onekey.OneKeyLoginCallback;
import onekey.OneKeyLoginManager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import callback.UriCallback;

import core.AppRouter;
import core.DataCache;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.activity.CoreApplication;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.dialog.ExitConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import dialog.LoginDialog;

import params.UriParams;

import java.util.ArrayList;
import java.util.List;

import listener.DialogActionListener;

import login.LoginPresenter;
import login.LoginView;

import presenter.BasePresenter;
import presenter.PresenterInitializer;

import org.json.JSONObject;

import session.SessionManager;

import thread.ThreadManager;

import wechat.WechatAuthHelper;

/**
 * Serves as the LoginView for LoginPresenter. dialogCallback, wechatCallback, checkAgreementBox
 * and others call presenter directly, so they expect getPresenter to have created it first.
 */
public class AliOneKeyLoginWidget extends BaseWidget implements LoginView {
    public LinearLayout loginContainer;
    public AnsenTextView agreementText;
    public ImageView agreementCheck;

    /**
     * When true, addViewAction uses the "need check" wording and shows agreementCheck, and the SDK
     * page shows its checkbox. It also lets isAgreementRequired and needsAgreementPrompt block a
     * login. onAfterCreate forces it to true.
     */
    public boolean checkboxRequired = false;
    public LoginDialog loginDialog;
    public LoginPresenter presenter;
    /**
     * Read only by onPrivacyConfirm. Values 1 to 4 choose the action replayed after the policy is
     * accepted, and zero or a negative value replays nothing.
     */
    public int loginType;
    /**
     * When true, onElLoginError stops once loginContainer is shown again. The phone routes set it
     * back to false before opening phone login.
     */
    public boolean loginCancelled = false;
    /**
     * Cleared by the first one-key error that is not cancelled and never set back to true, so at
     * most one such error per widget skips the phone login redirect.
     */
    public boolean firstLoginPending = true;
    /**
     * Rebuilt each time gotoElogin's delayed task runs, then passed to OneKeyLoginManager.login.
     */
    public List<CustomView> customViews;
    /**
     * Fetched on the first WeChat authorization and reused after that.
     */
    public WechatAuthHelper wechatAuthHelper;
    /**
     * Captured by activityCallbacks when the SDK's LoginAuthActivity is created. onLoginPageReady
     * edits that page's views.
     */
    public Activity hostActivity;
    /**
     * Plays a one-loop hint about the unticked agreement when the login dialog is dismissed.
     * onCreateContent sets the loop count.
     */
    public SVGAImageView privacyGuideView;

    /**
     * Registered in onCreateContent and unregistered in onDestroy. Only onActivityCreated acts, by
     * storing the SDK login activity.
     */
    public Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {

            // remember the SDK's one-key login page
            if (activity instanceof LoginAuthActivity) {
                hostActivity = activity;
            }
        }

    };
    /**
     * Attached to the first 《…》 pair in the agreement text and opens agreement 1.
     */
    public ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            AppRouter.getInstance().openAgreement(1);
        }

        // Removes the link underline. The link colour comes from the separate ForegroundColorSpan
        // set in addViewAction.
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };
    /**
     * Attached to the last 《…》 pair and opens agreement 2. If the text has only one pair, both
     * spans cover the same characters.
     */
    public ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            AppRouter.getInstance().openAgreement(2);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };
    /**
     * Click handler shared by the views wired in addViewAction. The checkbox image and the
     * agreement text both toggle the box.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_agreement
                    || v.getId() == R.id.tv_agreement) {
                if (agreementCheck != null) {
                    agreementCheck.setSelected(!agreementCheck.isSelected());
                    // Saving the new state matters because isAgreementChecked and the SDK page
                    // config read the preference, not the view.
                    SPManager.getInstance().putBoolean("login_agreement_check", agreementCheck.isSelected());
                }
            } else if (v.getId() == R.id.ll_phone_login || v.getId() == R.id.tv_phone_login) {
                loginWithPhone();

            } else if (v.getId() == R.id.iv_weixin_login) {
                startWechatLogin();
            }
        }
    };
    /**
     * Receives the outcome of the agreement LoginDialog opened by showLoginDialog.
     */
    public LoginDialog.LoginDialogCallback dialogCallback = new LoginDialog.LoginDialogCallback() {
        @Override
        public void onDialogDismissed(String action) {
            Activity activity = presenter.getAuthActivity();
            // Dismissal does nothing while the presenter reports a LoginAuthActivity. The hint
            // only plays over this widget's own checkbox.
            if (activity != null
                    && activity instanceof LoginAuthActivity) {
                return;
            }
            // agreementCheck is visible only after addViewAction ran with checkboxRequired already
            // true.
            if (agreementCheck != null && agreementCheck.getVisibility() == View.VISIBLE) {
                privacyGuideView.setClearsAfterStop(true);
                setVisibility(privacyGuideView, View.VISIBLE);
                privacyGuideView.playAsset("login_uncheck_privacy.svga");
            }
        }

        @Override
        public void onDialogAction(String action) {
            // Accepting the dialog ticks and saves the box, so the replayed action below no longer
            // fails the checkbox check and does not reopen this dialog.
            checkAgreementBox();
            if (TextUtils.equals("phone", action)) {
                loginWithPhone();
            } else if (TextUtils.equals("weixin", action)) {
                startWechatLogin();
            } else if (TextUtils.equals("other_phone", action)) {
                switchToOtherPhone();
            } else if (TextUtils.equals("one_key_login", action)) {
                oneKeyLogin();
            }
        }
    };

    /**
     * Routes a WeChat authorization result by URI. The cancellation URI opens phone login, the
     * banned URI shows the attached tip, and any other URI passes the presenter's current user to
     * handleUser.
     */
    public UriCallback wechatCallback = new UriCallback() {
        @Override
        public void onUri(String uri, UriParams bundle) {
            MLog.i("mirel", "uri:" + uri);
            if (TextUtils.equals(uri, "app://relieve/cancellation")) {
                int userId = bundle.getInteger("user_id");
                User user = (User) bundle.get("user");
                // Cleared so a later one-key error can still redirect to phone login.
                loginCancelled = false;
                // The WeChat user is cached for the phone login page only when user_id is
                // positive.
                if (userId > 0) {
                    DataCache.getInstance().put("weixin_user", user);
                }
                presenter.getRouter().openPhoneLogin();
            } else if (TextUtils.equals(uri, "app://users/banned")) {
                // A banned result with no TipPopup under "tip" is ignored.
                if (bundle.get("tip") instanceof TipPopup) {
                    TipPopup tip = (TipPopup) bundle.get("tip");
                    presenter.showBannedTip(tip.getTitle(), tip.getContent());
                }
            } else {
                User user = presenter.getUser();
                presenter.handleUser(user);
            }
        }
    };
    /**
     * Created on the first back press in showExitConfirm and reused after that.
     */
    public ExitConfirmDialog exitConfirmDialog = null;
    /**
     * Confirming the exit prompt tries WeChat login instead, going through LoginDialog first when
     * the box is required and unticked. Cancelling finishes the widget.
     */
    public DialogActionListener exitCallback = new DialogActionListener() {
        @Override
        public void confirm(Dialog dialog) {
            if (isAgreementRequired()) {
                showLoginDialog("weixin");
                return;
            }
            startWechatLogin();
        }

        @Override
        public void cancel(Dialog dialog) {
            finish();
        }
    };

    public AliOneKeyLoginWidget(Context context) {
        super(context);

    }

    public AliOneKeyLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AliOneKeyLoginWidget(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Maps two ids in layout_custom_bg_new to the event names "switch" and "wechat". onAuthEvent
     * in gotoElogin handles those same names.
     */
    public final void buildCustomLoginViews() {

        customViews = new ArrayList<>();

        ArrayMap<Integer, String> switchMap = new ArrayMap<>();
        switchMap.put(R.id.tv_phone_login, "switch");
        switchMap.put(R.id.tv_weixin_login, "wechat");

        customViews.add(new CustomView(R.layout.layout_custom_bg_new, switchMap));

    }

    /**
     * Wires the four click targets and builds the clickable, coloured agreement text.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.ll_phone_login, clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        setViewOnClick(R.id.iv_agreement, clickListener);
        setViewOnClick(R.id.tv_agreement, clickListener);

        // Uses the wording that asks for the box to be ticked, and shows the box, only if
        // checkboxRequired is already true when this runs.
        int strResId = R.string.login_express_agreement;
        if (checkboxRequired) {
            strResId = R.string.login_express_agreement_need_check;
            setVisibility(agreementCheck, View.VISIBLE);
        }

        // The string must contain 《 and 》. For text such as "x《A》y《B》", the first link spans
        // indices 1 to 4 and the second spans 5 to 8. With no 《, indexOf returns -1 and setSpan
        // throws.
        SpannableString spannerString = new SpannableString(
                getString(strResId));

        //可点击的2个字符下标
        spannerString.setSpan(userAgreementSpan, spannerString.toString()
                .indexOf("《"), spannerString.toString().indexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //颜色2个字符下标
        spannerString.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#A3C1FF")),
                spannerString.toString().indexOf("《"),
                spannerString.toString().indexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //可点击的2个字符下标
        spannerString.setSpan(privacyPolicySpan, spannerString.toString()
                .lastIndexOf("《"), spannerString.toString().lastIndexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //颜色2个字符下标
        spannerString.setSpan(new ForegroundColorSpan(
                        Color.parseColor("#A3C1FF")),
                spannerString.toString().lastIndexOf("《"),
                spannerString.toString().lastIndexOf("》") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (agreementText != null) {
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());//响应点击事件的时候必须要加这个
            agreementText.setText(spannerString);
        }
    }

    /**
     * Notifies the session, then routes on the user's redirect URL. The complete-profile URI opens
     * that page, and any other value relaunches the main target as a new task with the old task
     * cleared. The widget finishes in both cases.
     */
    @Override
    public void onLoginSuccess(User user) {
        SessionManager.getInstance().notifyLoginSuccess();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openCompleteProfile();
        } else {
            AppRouter.getInstance().launch(
                    presenter.getMainTarget(), Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    /**
     * After a 500 ms delay, moves the protocol row and checkbox on the captured SDK page. Any
     * exception is caught and logged, because the lookup depends on the SDK's view ids and child
     * order.
     */
    @Override
    public void onLoginPageReady() {
        ThreadManager.getInstance().getExecutor().executeDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Does nothing if the SDK page was never created while the callbacks were
                    // registered.
                    if (hostActivity == null) {
                        return;
                    }
                    View viewProtocol = hostActivity.findViewById(com.app.base.R.id.authsdk_protocol_view);

                    if (viewProtocol instanceof ViewGroup) {
                        // Takes the protocol view's second child. It is changed only if it exists
                        // and uses RelativeLayout params.
                        View adapterContrainer = ((ViewGroup) viewProtocol).getChildAt(1);
                        if (adapterContrainer != null
                                && adapterContrainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adapterContrainer.getLayoutParams();
                            layoutParams.topMargin = DisplayHelper.dp2px(10);
                            layoutParams.leftMargin = 0;
                            layoutParams.bottomMargin = 0;
                        }
                    }


                    View chooseView = hostActivity.findViewById(com.app.base.R.id.authsdk_checkbox_view);
                    if (chooseView != null) {
                        chooseView.setPadding(0, DisplayHelper.dp2px(14), 0, 0);
                    }

                    hostActivity.findViewById(android.R.id.content).invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);

    }

    /**
     * Creates the presenter on the first call and returns that same instance on later calls.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        new PresenterInitializer();
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Set after super.onAfterCreate, and it stays true for the rest of the widget's life in
        // the code shown.
        checkboxRequired = true;
        // Relies on onCreateContent having bound agreementCheck, and restores the saved box state.
        agreementCheck.setSelected(SPManager.getInstance().getBoolean("login_agreement_check", false));
        boolean hasShowPolicyDialog = RuntimeData.getInstance().hasShownPrivacyPolicyDialog();
        Log.i("login", "hasAgree=" + hasShowPolicyDialog);
        // On first run, one-key login waits until the policy is accepted, and onPrivacyConfirm
        // then calls gotoElogin. Otherwise it starts immediately.
        if (!hasShowPolicyDialog) {
            showPrivacyPolicyDialog();
        } else {
            gotoElogin();
            MLog.d("mirel", "onAfterCreate gotoElogin");
        }
    }

    /**
     * Inflates widget_login and binds its views. It registers activityCallbacks so hostActivity
     * can be captured when the SDK page opens later.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_login);
        loginContainer = (LinearLayout) findViewById(R.id.ll_login_container);
        agreementText = (AnsenTextView) findViewById(R.id.tv_agreement);
        agreementCheck = (ImageView) findViewById(R.id.iv_agreement);
        privacyGuideView = (SVGAImageView) findViewById(R.id.iv_guide_login_check);
        privacyGuideView.setLoops(1);
        CoreApplication.getApplication().registerActivityLifecycleCallbacks(activityCallbacks);

    }

    /**
     * Releases the one-key manager and removes the callbacks registered in onCreateContent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OneKeyLoginManager.getInstance().release();
        CoreApplication.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);

    }

    /**
     * Intercepts a back press only when WeChat is installed, showing the exit prompt that offers
     * WeChat login. Otherwise default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MLog.d("mirel", "点击了返回按钮");
            if (Util.isWeChatAppInstalled(getContext())) {
                showExitConfirm();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the progress indicator that loginWithPhone shows.
        hideProgress();
    }

    /**
     * 隐私政策协议
     */
    public final void showPrivacyPolicyDialog() {
        MLog.d("corvin", "showPrivacyPolicyDialog");
        Activity context = getActivity();

        // Uses the SDK auth activity as the dialog host when it exists and is usable, otherwise
        // the widget's own activity.
        Activity currentActivity = this.getCurrentActivity();
        if (currentActivity != null && Util.isActivityUseable(currentActivity)) {
            context = currentActivity;
        }
        final PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(context);
        privacyPolicyDialog.setCallback(new PrivacyPolicyDialog.Callback() {
            @Override
            public void onConfirm() {
                // Passes the auth activity, which may be null, so onPrivacyConfirm can also tick
                // the SDK page's checkbox.
                onPrivacyConfirm(getCurrentActivity());
            }

            @Override
            public void onCancel() {

            }
        });
        privacyPolicyDialog.show();
    }

    /**
     * Reads the saved preference, not agreementCheck itself.
     */
    public boolean isAgreementChecked() {
        return SPManager.getInstance().getBoolean("login_agreement_check", false);
    }

    /**
     * Unlike needsAgreementPrompt, it ignores whether the privacy dialog has been shown.
     */
    public final boolean isAgreementRequired() {
        return checkboxRequired && !isAgreementChecked();
    }

    // also true while the privacy policy dialog has not been shown yet
    public final boolean needsAgreementPrompt() {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            return true;
        }
        return checkboxRequired && !isAgreementChecked();
    }


    /**
     * Clicks the SDK page's login button in code. If there is no auth activity or no button,
     * nothing happens.
     */
    public void oneKeyLogin() {

        if (isAgreementRequired()) {
            showLoginDialog("one_key_login");
            return;
        }

        // Ticks both checkboxes before the click, so the SDK page sees its box as checked.
        checkAgreementBox();
        Activity activity = presenter.getAuthActivity();
        if (activity != null) {
            View loginButton = activity.findViewById(com.app.base.R.id.authsdk_login_view);
            if (loginButton != null) {
                loginButton.performClick();
            }
        }
    }

    /**
     * Checks a separate "hasagree_privacy_policy" preference. If it is unset, only the policy
     * dialog is shown and phoneNum is dropped.
     */
    @Override
    public void onPhoneLoginResult(String phoneNum) {
        boolean hasAgree = SPManager.getInstance().getBoolean("hasagree_privacy_policy",
                false);
        if (!hasAgree) {
            showPrivacyPolicyDialog();
            return;
        }
        loginCancelled = false;
        // An empty or null number is not cached, and the phone login page still opens.
        if (!TextUtils.isEmpty(phoneNum)) {
            DataCache.getInstance().put("phone", phoneNum);
        }
        presenter.getRouter().openPhoneLogin();
    }


    /**
     * Each call builds a new dialog, replacing loginDialog. The action string comes back through
     * dialogCallback.onDialogAction.
     */
    public final void showLoginDialog(String action) {
        Context activity = getCurrentActivity();
        loginDialog = new LoginDialog(activity == null ? getContext() : activity, "", dialogCallback);
        loginDialog.setAction(action);
        loginDialog.show();
    }

    /**
     * Checks the agreement first, then whether WeChat is installed, showing a toast if it is
     * missing, and only then starts authorization.
     */
    public final void startWechatLogin() {
        if (needsAgreementPrompt()) {
            showLoginDialog("weixin");
            return;
        }

        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(com.app.base.R.string.wechat_no_installed);
            return;
        }
        startWechatAuth();

    }

    /**
     * The result arrives in wechatCallback.
     */
    public void startWechatAuth() {
        if (wechatAuthHelper == null) {
            wechatAuthHelper = WechatAuthHelper.getInstance(getContext());
        }
        wechatAuthHelper.setAuthLogin(true);
        wechatAuthHelper.authorize(wechatCallback);
    }

    /**
     * Ticks and saves the widget box, and also ticks the SDK page's checkbox when the auth
     * activity is a LoginAuthActivity.
     */
    public final void checkAgreementBox() {
        agreementCheck.setSelected(true);
        SPManager.getInstance().putBoolean("login_agreement_check", agreementCheck.isSelected());
        Activity activity = presenter.getAuthActivity();
        if (activity != null && activity instanceof LoginAuthActivity) {
            View chooseView = activity.findViewById(R.id.authsdk_checkbox_view);
            if (chooseView != null) {
                ((CheckBox) chooseView).setChecked(true);
            }
        }
    }

    /**
     * Opens the phone login page once the agreement checks pass.
     */
    public void switchToOtherPhone() {

        if (needsAgreementPrompt()) {
            showLoginDialog("other_phone");
            return;
        }
        presenter.getRouter().openPhoneLogin();
    }

    /**
     * Builds the dialog once and reshows the same instance on later back presses.
     */
    public void showExitConfirm() {
        if (exitConfirmDialog == null) {
            exitConfirmDialog = new ExitConfirmDialog(getContext(), exitCallback);
        }
        exitConfirmDialog.show();
    }

    public void notifyUserUpdated(User user) {
        presenter.handleUser(user);
    }

    /**
     * Starts the one-key flow through gotoElogin with a progress indicator shown after the
     * agreement checks pass.
     */
    public void loginWithPhone() {
        if (needsAgreementPrompt()) {
            showLoginDialog("phone");
            return;
        }

        loginCancelled = false;
        showProgress(true);
        gotoElogin();
    }

    /**
     * Hides the widget's own login options, initializes and prepares the manager in that order,
     * then opens the SDK page after 500 ms. The options come back on a login error or when the
     * page closes.
     */
    public final void gotoElogin() {

        setVisibility(loginContainer, View.INVISIBLE);

        OneKeyLoginManager.getInstance().init(getContext());
        OneKeyLoginManager.getInstance().prepare();
        ThreadManager.getInstance().getExecutor().executeDelayed(new Runnable() {
            @Override
            public void run() {
                buildCustomLoginViews();
                OneKeyLoginManager.getInstance().setUseCustomViews(true);
                AuthUIConfig.Builder uiBuilder = AuthUiConfigFactory.getInstance()
                        .createBuilder(getContext());

                // The SDK checkbox is hidden unless checkboxRequired is set, and starts from the
                // saved preference so it matches agreementCheck.
                uiBuilder.setNumberColor(Color.parseColor("#FF000000"))
                        .setNumFieldOffsetY_B(283)
                        .setLogBtnOffsetY_B(221)
                        .setLogBtnHeight(50)
                        .setLogBtnBackgroundPath("shape_login_main_color_bg")
                        .setPrivacyTextSize(12)
                        .setLogoImgPath("")
                        .setCheckboxHidden(!checkboxRequired)
                        .setPrivacyState(SPManager.getInstance().getBoolean("login_agreement_check", false))
                        .setPrivacyOffsetY_B(10)
                        .setPageBackgroundPath("dialog_background")
                        .setAppPrivacyColor(Color.parseColor("#B5B5B5"), Color.parseColor("#A3C1FF"));
                OneKeyLoginManager.getInstance().login(getContext(), uiBuilder, customViews, new OneKeyLoginCallback() {
                    @Override
                    public void onElLoginError(String error) {
                        MLog.e("tavio", "elogin " + error);
                        // Every error shows the widget's own options again before deciding whether
                        // to go on to phone login.
                        setVisibility(loginContainer, View.VISIBLE);
                        if (loginCancelled) {
                            return;
                        }
                        // the first error only shows the login page
                        if (firstLoginPending) {
                            firstLoginPending = false;
                            return;
                        }
                        presenter.getRouter().openPhoneLogin();
                    }

                    @Override
                    public void onAuthEvent(String s, Object o, PhoneNumberAuthHelper phoneNumberAuthHelper) {
                        // "wechat" and "switch" are the names set in buildCustomLoginViews.
                        if ("wechat".equals(s)) {//微信登录
                            startWechatLogin();
                        } else if ("switch".equals(s)) {
                            switchToOtherPhone();
                        } else if ("close".equals(s)) {//关闭页面
                            MLog.d("mirel", "关闭一键登录页面");
                        } else if ("700003".equals(s)) {
                            // A Boolean payload for this event is copied into agreementCheck and
                            // the saved preference.
                            if (o != null && o instanceof Boolean) {
                                boolean isChecked = (Boolean) o;
                                agreementCheck.setSelected(isChecked);
                                SPManager.getInstance().putBoolean("login_agreement_check", isChecked);
                            }
                        } else if ("700004".equals(s)) {
                        } else if ("700002".equals(s)) {//未勾选
                            MLog.d("mirel", "onClick 一键登录 复选框未勾选");
                            // The payload is read as JSON. If isChecked is true, other-phone login
                            // opens. If it is false, or parsing fails, oneKeyLogin runs, which
                            // shows the agreement dialog when the box is still required and
                            // unticked.
                            if (o != null && o instanceof String) {
                                boolean checked = false;
                                try {
                                    JSONObject object = new JSONObject((String) o);
                                    checked = object.getBoolean("isChecked");
                                } catch (Exception e) {
                                    MLog.e("login", e.getMessage());
                                }


                                if (checked) {
                                    switchToOtherPhone();
                                } else {
                                    oneKeyLogin();
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String token) {
                        // The token is exchanged through the presenter on an executor task, not
                        // inside the SDK callback.
                        ThreadManager.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loginWithToken(token, "", "aliyun");
                            }
                        });
                    }

                    @Override
                    public void onViewClick(View view) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onPageClosed() {
                        // Shows the widget's own options again once the SDK page closes.
                        setVisibility(loginContainer, View.VISIBLE);
                    }
                });
            }
        }, 500L);
    }

    /**
     * Example: on first run loginType is 0, so this starts gotoElogin, sets the flag and returns.
     * With loginType 3 it also ticks both boxes and calls startWechatLogin.
     */
    public final void onPrivacyConfirm(Activity activity) {
        if (!RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            gotoElogin();
        }
        // Setting the flag after the check is what stops later confirmations from starting
        // gotoElogin again.
        RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);

        if (loginType <= 0) {
            return;
        }

        agreementCheck.setSelected(true);
        SPManager.getInstance().putBoolean("login_agreement_check", agreementCheck.isSelected());
        if (activity != null) {
            final View chooseView = activity.findViewById(com.app.base.R.id.authsdk_checkbox_view);
            if (chooseView != null) {
                ((CheckBox) chooseView).setChecked(true);
            }
        }

        // 1 replays phone login, 2 other-phone login, 3 WeChat, and 4 clicks the SDK login button,
        // which needs a non-null activity.
        if (loginType == 1) {
            loginWithPhone();
        } else if (loginType == 2) {
            switchToOtherPhone();
        } else if (loginType == 3) {
            startWechatLogin();
        } else if (loginType == 4 && activity != null) {
            final View chooseView = activity.findViewById(com.app.base.R.id.authsdk_login_view);
            if (chooseView != null) {
                chooseView.performClick();
            }
        }
    }

    /**
     * Returns the presenter's auth activity, which may be null. Callers fall back to the widget's
     * context or skip SDK view work.
     */
    private Activity getCurrentActivity() {
        return presenter.getAuthActivity();
    }
}
