/*
 * Screen where the user types a phone number to log in, with a WeChat sign-in shortcut and
 * tappable agreement and privacy links. addViewAction dereferences the views that onCreateContent
 * binds, so it needs that order. A valid number is handed to the page router for the next step.
 * WeChat authorization goes through the presenter's loadClientConfig instead, which calls back
 * onLoginSuccess when the config check passes. onLoginSuccess then routes either to profile
 * completion or to the main activity, and closes this screen.
 */
package com.module.inputphone;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseWidget;
import com.app.callback.DownloadCallback;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.service.UserServiceFacade;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.weixin.WeixinLoginHelper;
import com.module.login.R;

public class InputPhoneLoginWidget extends BaseWidget implements InputPhoneCallback {

    protected EditText phoneInput;

    protected ImageView clearButton;

    protected TextView nextStepButton;

    protected TextView agreementText;
    /**
     * Created lazily by getPresenter; the handlers and spans below dereference it directly, so
     * they assume getPresenter has already run.
     */
    private InputPhonePresenter presenter;
    private WeixinLoginHelper wechatLoginHelper;

    private CountDownTimer countDownTimer;

    public InputPhoneLoginWidget(Context context) {
        super(context);
    }

    public InputPhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputPhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_input_phone_au);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        clearButton = (ImageView) findViewById(R.id.iv_cancel_input);
        nextStepButton = (TextView) findViewById(R.id.tv_next_step);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
    }

    // 监听点击事件
    private ViewClickListener clickHandler = new ViewClickListener(false) {
        @Override
        public void onViewClick(View v) {

            // Dispatches on the tapped view's id; ids that match no branch are ignored.
            int i = v.getId();
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (i == R.id.iv_cancel_input) {
                if (phoneInput != null) {
                    // Clearing the text fires phoneTextWatcher, which hides this clear button and
                    // deselects the next-step button.
                    phoneInput.setText("");
                }
            } else if (v.getId() == R.id.tv_next_step) {
                // Only the trimmed length is checked, not the characters; for example, "
                // 1234567890 " trims to 10 characters and shows the length toast rather than
                // advancing.
                String phoneNum = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    InputPhoneLoginWidget.this.showToast(R.string.phone_number_not_null);
                } else if (phoneNum.length() != 11) {
                    InputPhoneLoginWidget.this.showToast(R.string.phone_number_length_error);
                } else {
                    presenter.getPageRouter().toNextStep(phoneNum);
                }

            } else if (v.getId() == R.id.iv_weixin_login) {
                wechatLogin();
            }
        }

    };
    /**
     * The uri is only logged and the JSON result is not read; the user comes from the presenter's
     * current user, and loadClientConfig completes the login.
     */
    private DownloadCallback wechatCallback = new DownloadCallback() {
        @Override
        public void weexCallback(String uri, JSONObject result) {
            MLog.i("ansen", "uri:" + uri);
            User user = presenter.getCurrentUser();
            presenter.loadClientConfig(user);
        }
    };

    @Override
    protected void addViewAction() {

        clearButton.setOnClickListener(clickHandler);
        nextStepButton.setOnClickListener(clickHandler);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        setViewOnClick(R.id.iv_weixin_login, clickHandler);
        // The first 《…》 pair gets agreementSpan and the last pair gets privacySpan, each also
        // colored. The +1 keeps the closing mark inside the end-exclusive range; for "x《A》y《B》"
        // the spans cover 1–4 and 5–8. With only one pair, both lookups land on the same range.
        SpannableString spannedString = new SpannableString(getString(R.string.login_express_agreement));

        spannedString.setSpan(agreementSpan, spannedString.toString().indexOf("《"), spannedString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)), spannedString.toString().indexOf("《"), spannedString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannedString.setSpan(privacySpan, spannedString.toString().lastIndexOf("《"), spannedString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mainColor)), spannedString.toString().lastIndexOf("《"), spannedString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (agreementText != null) {
            // LinkMovementMethod routes taps on the text to the ClickableSpan onClick methods;
            // without it the links would not react.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(spannedString);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

    }


    // 监听事件
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, so the next-step button is selected only for exactly
            // 11 trimmed characters, the same rule the click enforces; the clear button shows
            // whenever non-blank text remains.
            String phoneNum = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                setSelected(R.id.tv_next_step, false);
            } else {
                setSelected(R.id.tv_next_step, true);
            }
            clearButton.setVisibility(TextUtils.isEmpty(phoneNum) ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels and drops the timer if one was set; any exception is swallowed so destruction
        // continues.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
        }

    }

    // 用户协议
    protected ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); //去除下滑线
        }

        public void onClick(View view) {
            // The agreement opens through the presenter's app controller router, while the privacy
            // link below goes through ServiceFactory's navigator.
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


    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on the first call and returns the same one afterwards.
        if (presenter == null) {
            presenter = new InputPhonePresenter(this);
        }
        return presenter;
    }

    protected void wechatLogin() {
        // Stops with a toast when the WeChat app is missing, before any helper is fetched.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (wechatLoginHelper == null) {
            // The helper is fetched once and cached; login mode is set before each authorize call,
            // and wechatCallback receives the result.
            wechatLoginHelper = WeixinLoginHelper.getInstance(getContext());
        }
        wechatLoginHelper.setLoginMode(true);
        wechatLoginHelper.authorize(wechatCallback);
    }


    @Override
    public void onLoginSuccess(User user) {
        UserServiceFacade.getInstance().onUserLogin();

        //要先判断个人资料全不全，如果redirect_url是app://users/complete_profile，就跳转到个人资料页，否则跳转到首页
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getPageRouter().toCompleteProfile();
        } else {

            // NEW_TASK with CLEAR_TASK starts the main activity in a fresh task with the old back
            // stack cleared, so Back cannot return to the login screens; finish then runs on both
            // branches.
            ServiceHub.getChatService().openActivity(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        finish();

    }

}
