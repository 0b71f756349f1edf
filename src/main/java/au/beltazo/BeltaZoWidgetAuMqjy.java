/*
 * Profile completion screen. It collects nickname, optional invitation code, age and avatar into
 * the runtime User shared with BeltaZoPresenter, then asks the presenter to save. Finishing checks
 * sex, then nickname, then chooses between a direct submit and an avatar upload. The presenter
 * answers through gotoNextPage, showNickname or a toast. Picked images arrive in onActivityResult
 * and replace the avatar path on the User.
 */
package au.beltazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;

public class BeltaZoWidgetAuMqjy extends BaseWidget implements BeltaZoView {
    protected AnsenImageView avatarView;
    protected EditText nicknameInput;
    protected EditText invitationInput;
    /**
     * Created anew on each getPresenter call and used to show a picked image in avatarView.
     */
    protected ImageLoader avatarLoader;
    protected BeltaZoPresenter presenter;
    protected TextView ageText;
    private ConfirmDialog dialog = null;

    public BeltaZoWidgetAuMqjy(Context context) {
        super(context);
    }

    public BeltaZoWidgetAuMqjy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeltaZoWidgetAuMqjy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_perfect_information_au_mqjy);
        avatarView = findViewById(R.id.aiv_avatar);
        nicknameInput = findViewById(R.id.et_nickname);
        invitationInput = findViewById(R.id.et_invitation_code);
        ageText = findViewById(R.id.tv_select_age);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        User user = BaseRuntimeData.getInstance().getUser();
        // Without a runtime User there is nothing to edit, so the screen closes instead.
        if (user == null) {
            finish();
            return;
        }
        // presenter is only created in getPresenter, so that must have run before this point.
        presenter.setUser(user);
        nicknameInput.setText(user.getNickname());
        // Focus plus a cursor at the end lets the user edit the prefilled nickname directly.
        nicknameInput.requestFocus();
        // 设置光标位置
        nicknameInput.setSelection(nicknameInput.getText().toString().length());
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(avatarView, clickListener);
        setViewOnClick(R.id.tv_change_another_one, clickListener);
        setViewOnClick(R.id.tv_finish, clickListener);
        setViewOnClick(R.id.tv_select_age, clickListener);
    }

    /**
     * 跳转到下一页
     */
    @Override
    public void gotoNextPage() {
        // NEW_TASK with CLEAR_TASK starts the next page as the root of a fresh task, dropping the
        // screens behind it; finish then closes this one as well.
        mActivity.goTo(presenter.getNextPage(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // 完成页面
        mActivity.finish();
    }

    @Override
    public void showNickname(String nickname) {
        // An empty nickname from the server is ignored, leaving the field's current text.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameInput.setText(nickname);
            // 设置光标位置
            nicknameInput.setSelection(nicknameInput.getText().toString().length());
        }
    }

    /**
     * 默认的点击方法
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Routes clicks by view id; any other id is ignored.
            int id = v.getId();
            if (id == R.id.tv_change_another_one) {
                // 换一个昵称
                presenter.updateNickname();
            } else if (id == R.id.aiv_avatar) {
                // 选择头像
                selectAvatar();
            } else if (id == R.id.tv_finish) {
                submitForm();
            } else if (id == R.id.tv_select_age) {
                showAgePicker();
            }
        }
    };

    /**
     * 提交个人资料
     */
    private void submitForm() {
        // The trimmed text is stored, so "  Ann " becomes "Ann", and input of only spaces counts
        // as empty.
        String nickname = nicknameInput.getText().toString().trim();
        // A sex below zero means none chosen yet; it is checked before the nickname, so it is
        // reported first.
        if (presenter.getUser().getSex() < 0) {
            showToast(R.string.please_check_sex);
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.nickname_not_null);
            return;
        } else {
            presenter.getUser().setNickname(nickname);
        }

        // A blank code leaves whatever invitation code the User already had.
        if (!TextUtils.isEmpty(invitationInput.getText().toString().trim())) {
            presenter.getUser().setInvitation_code(invitationInput.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(presenter.getUser().getAvatar_url())) {
            // A web URL needs no upload; a local path is uploaded first, and uploadAvatar then
            // submits.
            if (presenter.getUser().getAvatar_url().startsWith("http://") || presenter.getUser().getAvatar_url().startsWith("https://")) {
                // 网络图片，直接提交
                presenter.submitProfile();
            } else {
                // 上传图片到云存储
                presenter.uploadAvatar();
            }
        } else {
            // No avatar at all, so submit without uploading.
            presenter.submitProfile();
        }

    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BeltaZoPresenter(this);
        }
        // The loader is replaced on every call, while the presenter is kept once made.
        avatarLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * 默认的选择头像
     * 其他的需要重写
     */
    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    /**
     * onActivityResult
     * 默认的上传头像
     * 其他的需要重写
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 15 with RESULT_OK is handled; other results are dropped.
            switch (requestCode) {
                case 15:
                    for (LocalMedia localMedia : PictureSelectUtil.getSelectResult(data)) {
                        String path = localMedia.eB0();
                        // AJ2, when not empty, replaces eB0 as the image path.
                        if (!TextUtils.isEmpty(localMedia.AJ2())) {
                            path = localMedia.AJ2();
                        }
                        MLog.i("ansen", "图片路径:" + path);
                        // 加载tip图片
                        avatarLoader.load(path, avatarView);
                        // Each selected item overwrites the avatar, so with several the last one
                        // wins.
                        presenter.getUser().setAvatar_url(path);
                    }
                    break;
            }
        }
    }

    private void showAgePicker() {
        String[] agesString = getResources().getStringArray(R.array.array_age_string);
        ArrayList<String> data = new ArrayList<>(Arrays.asList(agesString));
        SinglePicker<String> picker = new SinglePicker<>(mActivity, data);
        // The picker index is age minus 18: a stored age of "25" selects index 7, and no stored
        // age selects the first entry.
        if (!TextUtils.isEmpty(presenter.getUser().getAge())) {
            picker.setSelectedIndex(Integer.parseInt(presenter.getUser().getAge()) - 18);
        } else {
            picker.setSelectedIndex(0);
        }

        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xFFAEAEAE);
        picker.setCancelTextColor(0xFF757575);
        picker.setCancelVisible(true);
        picker.setCancelTextSize(16);
        picker.setCancelText("取消");
        picker.setTitleText("年龄");
        picker.setTitleTextColor(Color.BLACK);
        picker.setTitleTextSize(16);
        picker.setSubmitTextColor(0xFF0071FB);
        picker.setSubmitText("确定");
        picker.setSubmitTextSize(16);
        picker.setTextColor(0xFF333333);
        picker.setTextSize(18);

        picker.setTopLineVisible(false);
        picker.setTopLineColor(0xFF999999);
        picker.setDividerConfig(
                new WheelView.DividerConfig().setThick(1).setColor(0xFF999999).setRatio(0f));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                onAgeSelected(index, item);
            }

            public void onAgeSelected(int index, String item) {
                // Reverses the mapping above: index 7 stores age "25", while the label shown is
                // the picked item's own text.
                int age = index + 18;
                presenter.getUser().setAge(age + "");
                ageText.setText(item);
                MLog.d("shizhe", "index" + index);
                MLog.d("shizhe", "age" + age);
                MLog.d("shizhe", "item" + item);

            }

        });
        picker.show();
    }
}
