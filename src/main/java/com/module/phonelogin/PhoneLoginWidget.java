/*
 * Screen for logging in with a phone number passed in as the page parameter. It shows the number
 * masked, sends a verification code automatically when created, and logs in once the user enters
 * the code. It holds a PhoneLoginPresenter, created lazily in getPresenter, and implements
 * PhoneLoginView so the presenter's results drive the resend button, toasts and navigation. A
 * 60-second CountDownTimer locks the resend button after each request and is cancelled on failure
 * or destroy. A WeChat button offers another login path whose callback rejoins the presenter's
 * client-config step.
 */
package com.module.phonelogin;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.weixin.WeixinLoginHelper;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.service.UserServiceFacade;
import com.app.session.SessionManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.callback.DownloadCallback;
import com.module.login.R;

public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {

    protected TextView agreementView;
    protected TextView loginButton;
    protected EditText codeInput;

    private PhoneLoginPresenter presenter;
    protected TextView phoneNumView;
    private String phoneNumber;
    protected AnsenTextView sendCodeView;
    private CountDownTimer countDownTimer;
    private WeixinLoginHelper wechatApi;

    /**
     * Clickable span for the first 《…》 title in the agreement text; underline is turned off so
     * only the colour span marks it.
     */
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            presenter.getAppController().getRouter().openUrl("url://m/product_channels/agree", true);
        }
    };
    /**
     * Same as the span above but for the last 《…》 title, opened through the navigator's router.
     */
    protected ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ServiceFactory.getNavigator().getRouter().openUrl("url://m/product_channels/privacy", true);
        }
    };

    private ViewClickListener clickListener = new ViewClickListener(false) {
        @Override
        public void onViewClick(View v) {
            v.getId();
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.tv_phone_login) {
                // The code is trimmed and checked here because the watcher only changes the
                // button's selected state, and selection does not stop clicks.
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                presenter.login(phoneNumber, code);
            } else if (v.getId() == R.id.tv_send_verifycode) {
                sendVerifyCode();
            } else if (v.getId() == R.id.iv_weixin_login) {
                loginWithWeChat();
            }
        }
    };

    private DownloadCallback wechatCallback = new DownloadCallback() {
        @Override
        public void weexCallback(String s, JSONObject results) {
            // After WeChat authorization the presenter's current user goes straight to the
            // client-config step, which calls onLoginSuccess when the config arrives without
            // error.
            MLog.i("ansen", "uri:" + s);
            User user = presenter.getCurrentUser();
            presenter.fetchClientConfig(user);
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Selects the login button only when both the phone number and the trimmed code are
            // non-empty.
            String code = codeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(code)) {  //can login
                setSelected(R.id.tv_phone_login, true);
            } else {
                setSelected(R.id.tv_phone_login, false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    };

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PhoneLoginWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_phone_login_au);
        // If no number was passed, the screen closes before any view is looked up, leaving the
        // view fields null; addViewAction and sendVerifyCode return early on that.
        phoneNumber = getParamStr();
        if (TextUtils.isEmpty(phoneNumber) ) {
            MLog.i("登录手机号为空");
            finish();
            return;
        }
        codeInput = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeView = (AnsenTextView) findViewById(R.id.tv_send_verifycode);
        loginButton = (TextView) findViewById(R.id.tv_phone_login);
        agreementView = (TextView) findViewById(R.id.tv_agreement);
        phoneNumView = (TextView) findViewById(R.id.tv_num);
        phoneNumView.setText(getSecretNum());
        sendCodeView.setSelected(true);
    }

    /**
     * 手机号脱敏
     * */
    private String getSecretNum() {
        // Keeps the first three digits and everything from index 7 on, masking four: "13812345678"
        // becomes "138****5678".
        if (TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 10) {
            return "";
        } else {
            return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
        }
    }

    @Override
    protected void addViewAction() {
        // Null when onCreateContent closed the screen early.
        if (loginButton == null) {
            return;
        }
        loginButton.setOnClickListener(clickListener);
        codeInput.addTextChangedListener(codeWatcher);
        sendCodeView.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);

        // The span from the first 《 to the first 》 (closing bracket included, hence +1) gets the
        // user-agreement link and colour, and the last pair gets the privacy link. With a single
        // pair, both links fall on the same range.
        SpannableString spannableString = new SpannableString(getString(R.string.login_express_agreement));
        spannableString.setSpan(userAgreementSpan, spannableString.toString().indexOf("《"),
                spannableString.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)),
                spannableString.toString().indexOf("《"),
                spannableString.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(privacyPolicySpan, spannableString.toString().lastIndexOf("《"),
                spannableString.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)),
                spannableString.toString().lastIndexOf("《"),
                spannableString.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (agreementView != null) {
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementView.setText(spannableString);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A code is requested once automatically as soon as the screen opens.
        sendVerifyCode();
    }

    private void sendVerifyCode() {
        if (codeInput == null) {
            return;
        }
        // The countdown starts before the request so the button is disabled at once;
        // onSendCodeFailed re-enables it if the request fails.
        startCountDown();
        presenter.requestVerifyCode(phoneNumber);
        codeInput.requestFocus();
    }

    private void startCountDown() {
        sendCodeView.setEnabled(false);
        sendCodeView.setSelected(false);
        // Runs 60 000 ms in 1 000 ms ticks; when it finishes, the button reads fetch_again and is
        // enabled and selected again.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                setCountDownText(l);
            }

            @Override
            public void onFinish() {
                sendCodeView.setText(R.string.fetch_again);
                sendCodeView.setEnabled(true);
                sendCodeView.setSelected(true);
            }
        };
        countDownTimer.start();
    }

    protected void setCountDownText(long time) {
        // Integer division truncates, so 45 500 ms left shows "45s".
        sendCodeView.setText(time / 1000 + "s");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling stops onTick and onFinish from touching views after destroy; any
            // exception from this is ignored.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call and reused afterwards; click handlers, spans and callbacks all
        // dereference this field.
        if (presenter == null) {
            presenter = new PhoneLoginPresenter(this);
        }
        return presenter;
    }

    protected void loginWithWeChat() {
        // Without WeChat installed, a toast is shown and no authorization starts.
        boolean isInstall = Util.isWeChatAppInstalled(getContext());
        if (!isInstall) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (wechatApi == null) {
            // The same helper instance is reused on later taps.
            wechatApi = WeixinLoginHelper.getInstance(getContext());
        }
        // Login mode is set before each authorization; results go to wechatCallback.
        wechatApi.setLoginMode(true);
        wechatApi.authorize(wechatCallback);
    }

    @Override
    public void onLoginSuccess(User user) {
        // Session and user service are notified before navigating.
        SessionManager.getInstance().onLogin();
        UserServiceFacade.getInstance().onUserLogin();
        // A redirect to the complete-profile address opens profile completion. Any other value
        // launches the main activity with NEW_TASK | CLEAR_TASK, clearing the existing task, and
        // this screen closes either way.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getPageRouter().openCompleteProfile();  //go to create profile
        } else {
            ServiceHub.getChatService().launch(presenter.getMainActivity(),
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void onSendCodeSuccess() {
        // The presenter toasts the server's message before calling this, so two toasts can appear.
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void onSendCodeFailed() {
        // Restores the same state onFinish would reach, so the user can retry immediately.
        sendCodeView.setText(R.string.fetch_again);
        sendCodeView.setSelected(true);
        sendCodeView.setEnabled(true);
        // The running timer is cancelled so it no longer writes the label or disables the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
