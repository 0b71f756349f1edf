/*
 * Shows three switches that hide charm, gift and guard info, plus about and logout actions, and
 * sends each toggle to PrivacySettingPresenter. On create, the switches are filled from the
 * current user without firing listeners, and listeners are attached only afterwards, so loading
 * the initial state never starts an upload. The presenter answers through PrivacySettingView: on
 * failure a revert method sets the switch back, and on a guard save the tip row is shown or
 * hidden. onAfterCreate reads the presenter field directly, so getPresenter must already have run.
 */
package app.privacysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import app.mysetting.R;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.controller.ServiceHub;
import com.app.presenter.BasePresenter;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 设置页面
 */
public class MqjyPrivacySettingWidget extends BaseWidget implements PrivacySettingView {

    private SwitchButton charmSwitch, giftSwitch, guardSwitch;
    private PrivacySettingPresenter presenter;
    /**
     * One listener serves all three switches; it branches on the view id and sends the new checked
     * value, where true means hide.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.getId() == R.id.sb_hide_charm) {
                presenter.setHideFraction(isChecked);

            } else if (compoundButton.getId() == R.id.sb_hide_gift) {
                presenter.setHideGift(isChecked);

            } else if (compoundButton.getId() == R.id.sb_hide_my_guard) {
                presenter.setHideMyGuard(isChecked);
            }
        }
    };


    public MqjyPrivacySettingWidget(Context context) {
        super(context);
    }

    public MqjyPrivacySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyPrivacySettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_privacy_setting_mqjy);
        charmSwitch = (SwitchButton) findViewById(R.id.sb_hide_charm);
        giftSwitch = (SwitchButton) findViewById(R.id.sb_hide_gift);
        guardSwitch = (SwitchButton) findViewById(R.id.sb_hide_my_guard);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The no-event setter applies the saved value without running any checked listener, so
        // loading the state never sends an upload.
        charmSwitch.setCheckedImmediatelyNoEvent(presenter.getCurrentUser().isHiddenFraction());
        giftSwitch.setCheckedImmediatelyNoEvent(presenter.getCurrentUser().isHiddenGift());
        guardSwitch.setCheckedImmediatelyNoEvent(presenter.getCurrentUser().isHiddenMyGuard());
        // The guard tip row is visible only while guard info is not hidden, which matches what
        // onGuardHiddenSaved does after a save.
        if (!presenter.getCurrentUser().isHiddenMyGuard()) {
            findViewById(R.id.ll_hide_my_guard_tip).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_hide_my_guard_tip).setVisibility(View.GONE);
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
        charmSwitch.setOnCheckedChangeListener(checkedListener);
        giftSwitch.setOnCheckedChangeListener(checkedListener);
        guardSwitch.setOnCheckedChangeListener(checkedListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_about_me) {
                presenter.getAppController().toAboutMe();
            } else if (v.getId() == R.id.tv_logout) {
                // Logout is requested with a null callback, and navigation to login follows at
                // once rather than inside a callback.
                ServiceHub.getUserApi().logout(null);
                presenter.getAppController().toLogin();
            }
        }
    };

    /**
     * 礼物开关打开失败
     */
    @Override
    public void revertGiftSwitch(boolean isHidden) {
        // isHidden is the value that failed to save, so the switch is set to its opposite, the
        // state before the tap. For example, a failed hide (true) turns the switch back off, and
        // because no event fires, no new upload starts.
        giftSwitch.setCheckedImmediatelyNoEvent(!isHidden);
    }

    /**
     * 保存魅力隐藏设置
     */
    @Override
    public void onFractionHiddenSaved(boolean isHidden) {

    }

    /**
     * 保存礼物隐藏设置
     */
    @Override
    public void onGiftHiddenSaved(boolean isHidden) {

    }

    /**
     * 魅力开关打开失败
     */
    @Override
    public void revertFractionSwitch(boolean isHidden) {
        // Same revert as for the gift switch: a failed value of false puts the switch back to on.
        charmSwitch.setCheckedImmediatelyNoEvent(!isHidden);
    }

    /**
     * 保存守护隐藏设置
     */
    @Override
    public void onGuardHiddenSaved(boolean isHidden) {
        // The tip row follows the saved value: true gives GONE and false gives VISIBLE.
        setVisibility(R.id.ll_hide_my_guard_tip, isHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * 守护开关打开失败
     */
    @Override
    public void revertGuardSwitch(boolean isHidden) {
        // Reverts to the pre-tap state without an event, so checkedListener does not upload again.
        guardSwitch.setCheckedImmediatelyNoEvent(!isHidden);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused afterwards; checkedListener, clickListener and
        // onAfterCreate all use the field directly.
        if (null == presenter) {
            presenter = new PrivacySettingPresenter(this);
        }
        return presenter;
    }
}
