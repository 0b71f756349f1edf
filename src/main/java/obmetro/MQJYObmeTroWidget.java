/*
 * Family management widget: it reads the Family passed as its parameter, binds it to a
 * FamilyManagePresenter and hides rows according to the user's role. Row clicks open other screens
 * through the presenter's router, start the avatar picker or ask the user to confirm quitting. The
 * two switches set pin-to-top and no-disturb on the local chat record. Picked images return
 * through onActivityResult and are uploaded by the presenter, which calls onExit or onDissolve on
 * this widget when the server confirms. addViewAction relies on onCreateContent having already
 * found the two switches.
 */
package obmetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager2;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MQJYObmeTroWidget extends BaseWidget implements View.OnClickListener, FamilyManageView {

    protected FamilyManagePresenter presenter;
    private SwitchButton topSwitch;
    private SwitchButton noDisturbSwitch;

    /**
     * Request codes passed to openFamilyUpdate for the rename and dissolve screens.
     * onActivityResult here handles only code 15.
     */
    private int nicknameRequestCode = 20, dissolveRequestCode = 22;

    public MQJYObmeTroWidget(Context context) {
        super(context);
    }

    public MQJYObmeTroWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYObmeTroWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_management_family_mqjy);
        Family family = (Family) getParam();
        presenter.bindFamily(family);
        // The first matching role wins. A patriarch loses the report and exit rows. An elder loses
        // avatar, nickname and dissolve. A member also loses review. Anyone else keeps only the
        // report row among the rows touched here.
        if (family.isPatriarch()) {
            findViewById(R.id.rl_report).setVisibility(View.GONE);
            findViewById(R.id.rl_exit).setVisibility(View.GONE);
            findViewById(R.id.view_dissolution_family).setVisibility(View.GONE);
        } else if (family.isElder()) {
            findViewById(R.id.rl_edit_avatar).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_nickname).setVisibility(View.GONE);
            findViewById(R.id.rl_dissolution_family).setVisibility(View.GONE);
        } else if (family.isInFamily()) {
            findViewById(R.id.rl_review).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_avatar).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_nickname).setVisibility(View.GONE);
            findViewById(R.id.rl_dissolution_family).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_review).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_avatar).setVisibility(View.GONE);
            findViewById(R.id.rl_edit_nickname).setVisibility(View.GONE);
            findViewById(R.id.rl_message_top).setVisibility(View.GONE);
            findViewById(R.id.rl_no_disturb).setVisibility(View.GONE);
            findViewById(R.id.rl_dissolution_family).setVisibility(View.GONE);
            findViewById(R.id.rl_exit).setVisibility(View.GONE);
            findViewById(R.id.rl_report).setVisibility(View.VISIBLE);
            findViewById(R.id.view_report).setVisibility(View.GONE);
        }

        topSwitch = (SwitchButton) findViewById(R.id.sb_message_top);
        noDisturbSwitch = (SwitchButton) findViewById(R.id.sb_no_disturb);
        // A role of -1 skips syncing the switches, so they keep their layout state.
        // setCheckedNoEvent sets the state without firing the change listeners.
        if (family.getRole() != -1) {
            topSwitch.setCheckedNoEvent(presenter.isTop());
            noDisturbSwitch.setCheckedNoEvent(presenter.isNoDisturb());
        }
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.rl_review).setOnClickListener(this);
        findViewById(R.id.rl_edit_avatar).setOnClickListener(this);
        findViewById(R.id.rl_edit_nickname).setOnClickListener(this);
        findViewById(R.id.rl_message_top).setOnClickListener(this);
        findViewById(R.id.rl_no_disturb).setOnClickListener(this);
        findViewById(R.id.rl_dissolution_family).setOnClickListener(this);
        findViewById(R.id.rl_report).setOnClickListener(this);
        findViewById(R.id.rl_exit).setOnClickListener(this);

        topSwitch.setOnCheckedChangeListener(topChangeListener);
        noDisturbSwitch.setOnCheckedChangeListener(disturbChangeListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_review) {
            presenter.getRouter().openFamilyApply(presenter.getFamilyIdString());
        } else if (v.getId() == R.id.rl_edit_avatar) {
            pickAvatar();
        } else if (v.getId() == R.id.rl_edit_nickname) {
            if (presenter.getFamily() == null) {
                return;
            }
            // The update type is set on the presenter's own Family object before it goes to
            // openFamilyUpdate, so it stays set there afterwards.
            presenter.getFamily().setUpdate_type("update_name");
            presenter.getRouter().openFamilyUpdate(presenter.getFamily(), nicknameRequestCode);
        } else if (v.getId() == R.id.rl_dissolution_family) {
            if (presenter.getFamily() == null) {
                return;
            }
            presenter.getFamily().setUpdate_type("family_dissolve");
            presenter.getRouter().openFamilyUpdate(presenter.getFamily(), dissolveRequestCode);
        } else if (v.getId() == R.id.rl_report) {
            UserForm form = new UserForm();
            form.setFamily_id(presenter.getFamilyIdString());
            form.setFrom("report_family");
            presenter.getRouter().openReport(form);
        } else if (v.getId() == R.id.rl_exit) {
            showQuitDialog();
        }
    }

    private void showQuitDialog() {
        // The dialog tag is "exit", which is the only tag exitDialogListener acts on.
        ConfirmDialog dialog = new ConfirmDialog(mActivity,
                "确定要退出家族吗？本家族贡献记录会被清零哦", "exit", exitDialogListener);
        dialog.setContent("确定要退出家族吗？本家族贡献记录会被清零哦");
        dialog.setCancelText("取消");
        dialog.setDialogTag("exit");
        dialog.show();
    }

    private CompoundButton.OnCheckedChangeListener topChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each toggle goes straight to the presenter, which ignores it when there is no chat
            // record.
            if (isChecked) {
                presenter.setTop();
            } else {
                presenter.cancelTop();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener disturbChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new state is saved to the chat record at once.
            presenter.setNoDisturb(isChecked);
        }
    };

    public void pickAvatar() {
        // Only a grant opens the picker. Both denial callbacks do nothing, so the row click then
        // has no visible effect.
        PermissionManager2.getInstance().requestPicturePermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                PictureSelectUtil.selectAvatar();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> list) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        }, true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 15) { //选择头像
            List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
            String path = null;
            // For each selected item, AJ2 is used when it is non-empty, otherwise eB0. Each item
            // starts its own upload, so picking several images sends several updates.
            for (LocalMedia media : selectList) {
                path = media.eB0();
                if (!TextUtils.isEmpty(media.AJ2())) {
                    path = media.AJ2();
                }
                presenter.uploadAvatar(path);
            }
        }
    }

    private ConfirmDialog.ConfirmDialogListener exitDialogListener = new ConfirmDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(String tag, String args) {
            // quitFamily runs only when the confirmed dialog carries the "exit" tag.
            if (!TextUtils.equals(tag, "family_dissolve") && "exit".equals(tag)) {
                presenter.quitFamily();
            }
        }

        @Override
        public void onCancel(String arg0) {

        }
    };


    @Override
    public void onDissolve() {
        // After a successful quit, this deletes the chat records keyed by the family id and by the
        // fixed id 3. It then posts the integer 24 on the default EventBus, clears the user's
        // family and opens the main activity.
        ChatListDM.deleteByUserId(Integer.parseInt(presenter.getFamilyIdString()));
        ChatListDM.deleteByUserId(3);
        EventBus.getDefault().post(24);
        presenter.getUser().setFamily(null);
        presenter.getRouter().openMainActivity("");
    }

    @Override
    public void onExit() {
        // Runs after a successful family update and closes this screen.
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first call and reused after that. onCreateContent and
        // the listeners use this same field.
        if (presenter == null) {
            presenter = new FamilyManagePresenter(this);
        }
        return presenter;
    }
}
