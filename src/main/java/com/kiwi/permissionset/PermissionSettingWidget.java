/*
 * Screen with a video and an audio switch bound to PermissionSettingPresenter. onCreateContent
 * finds the switches, onAfterCreate sets them from the stored values without firing listeners, and
 * addViewAction attaches one listener that sends each user change to setPurview. When saving
 * fails, revertSwitch flips the matching switch back, also without firing the listener, so no new
 * request is sent.
 */
package com.kiwi.permissionset;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.kyleduo.switchbutton.SwitchButton;

import m.q.j.y.assemble.R;

/**
 * 交友权限设置页面
 */
public class PermissionSettingWidget extends BaseWidget implements PermissionSettingView {

    private SwitchButton videoSwitch, audioSwitch;
    private PermissionSettingPresenter presenter;
    /**
     * One listener for both switches, dispatching on the view id; isChecked is the new state.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.getId() == R.id.sb_purview_video) {
                presenter.setPurview(PermissionSettingPresenter.TYPE_VIDEO, isChecked);

            } else if (compoundButton.getId() == R.id.sb_purview_audio) {
                presenter.setPurview(PermissionSettingPresenter.TYPE_AUDIO, isChecked);
            }
        }
    };

    public PermissionSettingWidget(Context context) {
        super(context);
    }

    public PermissionSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_permission_setting_mqjy);
        videoSwitch = (SwitchButton) findViewById(R.id.sb_purview_video);
        audioSwitch = (SwitchButton) findViewById(R.id.sb_purview_audio);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The NoEvent setter puts the initial state in place without sending a save request.
        videoSwitch.setCheckedImmediatelyNoEvent(presenter.isOpen(PermissionSettingPresenter.TYPE_VIDEO));
        audioSwitch.setCheckedImmediatelyNoEvent(presenter.isOpen(PermissionSettingPresenter.TYPE_AUDIO));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        videoSwitch.setOnCheckedChangeListener(checkedListener);
        audioSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * 开关保存失败
     */
    @Override
    public void revertSwitch(String type, boolean open) {
        if (PermissionSettingPresenter.TYPE_VIDEO.equals(type)) {
            // !open is the state before the user's change: if turning video on failed, the switch
            // goes back off.
            videoSwitch.setCheckedImmediatelyNoEvent(!open);
        } else if (PermissionSettingPresenter.TYPE_AUDIO.equals(type)) {
            audioSwitch.setCheckedImmediatelyNoEvent(!open);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and kept in the field that the listener and onAfterCreate use.
        if (null == presenter) {
            presenter = new PermissionSettingPresenter(this);
        }
        return presenter;
    }
}
