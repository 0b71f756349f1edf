/*
 * Phone-binding screen: a number field, a code field, a get-code button and a bind button, whose
 * clicks go through one listener to BindMobilePresenter with trimmed text. When the presenter
 * reports a sent code, the get-code button is disabled and counts down 60 seconds before offering
 * a retry. A successful bind closes the screen, and onDestroy cancels any running countdown.
 */
package m.q.j.y.bindmobile;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.presenter.BasePresenter;

import m.q.j.y.assemble.R;

/**
 * 绑定手机号：输入手机号，获取验证码（60 秒后可重新获取），提交绑定，成功后关闭界面。
 */
public class MqjyBindMobileWidget extends BaseWidget implements BindMobileView {

    private BindMobilePresenter presenter;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private CountDownTimer countDownTimer;

    public MqjyBindMobileWidget(Context context) {
        super(context);
    }

    public MqjyBindMobileWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyBindMobileWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_bind_mobile_mqjy);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_get_code, clickListener);
        setViewOnClick(R.id.tv_bind, clickListener);
    }

    /**
     * Uses the presenter created by getPresenter.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_get_code) {
                presenter.sendVerificationCode(mobileEdit.getText().toString().trim());
            } else if (v.getId() == R.id.tv_bind) {
                presenter.bindMobile(mobileEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
            }
        }
    };

    @Override
    public void onSendCodeSuccess() {
        getCodeView.setEnabled(false);
        // Cancels an earlier countdown so two timers never write to the button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 seconds in 1-second ticks; the label shows whole seconds left, so 59,800 ms shows
        // "59s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                getCodeView.setEnabled(true);
                getCodeView.setText("重新获取");
            }
        };
        countDownTimer.start();
        // Moves input to the code field once the code is on its way.
        codeEdit.requestFocus();
    }

    @Override
    public void onBindSuccess() {
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelled so onTick and onFinish do not touch the views after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BindMobilePresenter(this);
        }
        return presenter;
    }
}
