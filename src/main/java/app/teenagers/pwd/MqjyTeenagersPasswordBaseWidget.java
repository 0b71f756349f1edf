/*
 * Drives the teenager password screen as a small state machine held in the ChannelState passed as
 * the widget's parameter. Each completed code entry is MD5-hashed and handled by mode position.
 * Setting a password asks for it and then a repeat. Changing one checks the stored hash, asks for
 * a new one, then a repeat. Closing checks the stored hash before clearing it. The pending first
 * entry is kept in the state's title between steps, and the stored hash lives in SPManager under
 * the user id followed by a fixed suffix.
 */
package app.teenagers.pwd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.valnodex.widget.ChannelState;
import m.q.j.y.teenages.R;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.iview.BaseView;
import com.app.util.SPManager;
import com.app.util.Util;
import com.jyn.vcview.VerificationCodeView;

public class MqjyTeenagersPasswordBaseWidget extends BaseWidget implements TeenagersPasswordWidgetView {

    private TeenagersPasswordView view = null;
    protected TeenagersPasswordPresenter presenter;
    private EditText pwdInput;
    protected TextView titleView, tipView, noticeView;
    protected String inputCode;
    protected ChannelState mode;

    public MqjyTeenagersPasswordBaseWidget(Context context) {
        super(context);
    }

    public MqjyTeenagersPasswordBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyTeenagersPasswordBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.teenagers_password_widget_mqjy);
        // The mode comes from the widget parameter; without it the screen finishes at once and no
        // views are looked up, which is why later methods check mode for null.
        mode = (ChannelState) getParam();
        if (mode == null) {
            finish();
            return;
        }
        titleView = (TextView) findViewById(R.id.tv_teenagers_pwd_title);
        tipView = (TextView) findViewById(R.id.tv_teenagers_pwd_tip);
        noticeView = (TextView) findViewById(R.id.tv_teenagers_notice);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        // The finish listener sends every complete entry to onPasswordEntered.
        codeView = (VerificationCodeView) findViewById(R.id.verificationcodeview);
        codeView.setOnCodeFinishListener(codeListener);
        // The cast requires the code view's first child to be an EditText; it gets focus and the
        // keyboard is kept visible.
        focusInput(getActivity(), (EditText) codeView.getChildAt(0));
        refreshModeViews();
    }

    protected void refreshModeViews() {
        if (mode == null) {
            return;
        }
        // The notice is hidden by default and shown only for TYPE_GRID.
        noticeView.setVisibility(View.INVISIBLE);
        // NORMAL and FOOTER ask for a new code, HEADER and EMPTY ask for the repeat, GRID asks for
        // the current code, and BANNER asks for the code that closes the mode. Any other position
        // leaves the texts unchanged.
        if (mode.getPosition() == ChannelState.TYPE_NORMAL) {
            titleView.setText(R.string.teenagers_pwd_edit);
            tipView.setText(R.string.teenagers_input_pwd);
        } else if (mode.getPosition() == ChannelState.TYPE_HEADER) {
            titleView.setText(R.string.teenagers_pwd_confirm);
            tipView.setText(R.string.teenagers_input_again);
        } else if (mode.getPosition() == ChannelState.TYPE_GRID) {
            titleView.setText(R.string.teenagers_pwd_update);
            tipView.setText(R.string.teenagers_input_nowpwd);
            noticeView.setVisibility(View.VISIBLE);
        } else if (mode.getPosition() == ChannelState.TYPE_FOOTER) {
            titleView.setText(R.string.teenagers_pwd_please_input);
            tipView.setText(R.string.teenagers_input_pwd);
        } else if (mode.getPosition() == ChannelState.TYPE_EMPTY) {
            titleView.setText(R.string.teenagers_pwd_confirm);
            tipView.setText(R.string.teenagers_input_again);
        } else if (mode.getPosition() == ChannelState.TYPE_BANNER) {
            titleView.setText(R.string.teenagers_pwd_input);
            tipView.setText(R.string.teenagers_input_closepwd);
        }
    }

    private void onPasswordEntered(String pwd) {
        if (mode == null) {
            return;
        }
        if (codeView == null) {
            return;
        }
        // 判断是否为空
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }

        // Only the MD5 hash is compared and stored. The key is per user, so user id 42 gives
        // "42teenages_pwd_key".
        String pwdmd5 = Util.md5(pwd);
        String pwdKey = presenter.getCurrentUser().getId() + "teenages_pwd_key";
        // First entry of a new password: hold its hash and move to the confirm step.
        if (mode.getPosition() == ChannelState.TYPE_NORMAL) {
            setPwd(pwdmd5);
        } else if (mode.getPosition() == ChannelState.TYPE_HEADER) {
            confirmPassword(pwdmd5, pwdKey);
        } else if (mode.getPosition() == ChannelState.TYPE_GRID) {
            if (pwdmd5.equals(SPManager.getInstance().getString(pwdKey))) {
                mode.setPosition(ChannelState.TYPE_FOOTER);
                codeView.setEmpty();
                refreshModeViews();
            } else {
                showToast("密码错误请重新输入");
                codeView.setEmpty();
            }
        } else if (mode.getPosition() == ChannelState.TYPE_FOOTER) {
            mode.setPosition(ChannelState.TYPE_EMPTY);
            mode.setTitle(pwdmd5);
            codeView.setEmpty();
            refreshModeViews();
        } else if (mode.getPosition() == ChannelState.TYPE_EMPTY) {
            // The repeat must equal the held hash; only then is it stored, the controller notified
            // and the screen finished. Unlike confirmPassword, this path leaves teenager mode as
            // it is. The toast is posted 500 ms later, after finish has been called.
            if (pwdmd5.equals(mode.getTitle())) {
                SPManager.getInstance().putString(pwdKey, pwdmd5);
                presenter.getAppController().onTeenagersPwdSaved();
                finish();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("密码修改成功");
                    }
                }, 500);
            } else {
                showToast("两次输入的密码不一致");
                codeView.setEmpty();
            }
        } else if (mode.getPosition() == ChannelState.TYPE_BANNER) {
            // A correct code sets the stored hash to an empty string, turns teenager mode off
            // through the presenter, notifies the controller and finishes.
            if (pwdmd5.equals(SPManager.getInstance().getString(pwdKey))) {
                SPManager.getInstance().putString(pwdKey, "");
                codeView.setEmpty();
                presenter.setTeenagersMode(false);
                presenter.getAppController().onTeenagersModeClosed("");
                finish();
                return;
            } else {
                showToast("密码错误请重新输入");
                codeView.setEmpty();
            }
        }
    }

    protected void confirmPassword(String pwdmd5, String pwdKey) {
        // Compares against the first entry held in mode's title. On success the hash is saved and
        // teenager mode is turned on. On a mismatch only the code view is cleared and the mode
        // stays at HEADER, so the next entry is compared with the same first entry.
        if (pwdmd5.equals(mode.getTitle())) {
            SPManager.getInstance().putString(pwdKey, pwdmd5);
            presenter.setTeenagersMode(true);
            presenter.getAppController().onTeenagersPwdSaved();
            finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("密码设置成功，青少年模式已开启");
                }
            }, 500);
        } else {
            showToast("两次输入的密码不一致");
            codeView.setEmpty();
        }
    }

    protected void setPwd(String pwdmd5) {
        // Moves to the confirm step and keeps the first hash in the title, where confirmPassword
        // will read it.
        mode.setPosition(ChannelState.TYPE_HEADER);
        mode.setTitle(pwdmd5);
        codeView.setEmpty();
        refreshModeViews();
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String pwdKey = presenter.getCurrentUser().getId() + "teenages_pwd_key";
        if (TextUtils.isEmpty(SPManager.getInstance().getString(pwdKey))) {

        }
    }

    @Override
    public void setWidgetView(BaseView bw) {
        super.setWidgetView(bw);
        // The base view is cast to TeenagersPasswordView, so any other BaseView type throws
        // ClassCastException.
        view = (TeenagersPasswordView) bw;
    }

    @Override
    public TeenagersPasswordPresenter getPresenter() {
        // Created once; onPasswordEntered and onAfterCreate use the field directly.
        if (null == presenter) {
            presenter = new TeenagersPasswordPresenter(this);
        }
        return presenter;
    }


    protected VerificationCodeView codeView;

    private VerificationCodeView.OnCodeFinishListener codeListener = new VerificationCodeView.OnCodeFinishListener() {
        @Override
        public void onTextChange(View view, String content) {
            // On each change, the current content is written into the view with id pwd after a
            // fixed label.
            TextView textView = (TextView) MqjyTeenagersPasswordBaseWidget.this.findViewById(R.id.pwd);
            textView.setText("内容" + content);
        }

        @Override
        public void onComplete(View view, String code) {
            // The complete code is kept in inputCode and then processed.
            inputCode = code;
            onPasswordEntered(inputCode); //输入完成
        }
    };

    public static void focusInput(Activity activity, final EditText view){
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the window show the keyboard whenever it gains
        // input focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Its handler does nothing; it is protected, so subclasses can attach it.
     */
    protected View.OnClickListener noopClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
        }
    };
}
