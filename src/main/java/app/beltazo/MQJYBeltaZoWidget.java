/*
 * Profile-completion screen. It fills nickname and sex from the runtime User, lets the user change
 * them, pick an avatar and enter an invitation code, and then submits through BeltaZoPresenter.
 * Every edit goes straight into the presenter's shared User via getCurrentUser, so the presenter
 * sends whatever the widget last wrote there. validateAndSubmit chooses the path: a local avatar
 * is uploaded first, and anything else is submitted directly. The presenter answers through
 * onProfileSaved, which opens the main activity on a fresh task, or through showNickname.
 */
package app.beltazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.HtmlTextView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class MQJYBeltaZoWidget extends BaseWidget implements BeltaZoView {

    protected AnsenImageView avatarView;
    protected EditText nicknameEdit, invitationCodeEdit;
    protected TextView manTextView;
    protected TextView womanTextView;
    protected HtmlTextView tipView;
    /**
     * Assigned only in getPresenter. Every handler reaches the shared User through it.
     */
    protected BeltaZoPresenter presenter;
    /**
     * Rebuilt with -1 on each getPresenter call and used to preview the picked avatar.
     */
    protected ImageLoader profileModel;

    private ConfirmDialog loadingDialog = null;

    public MQJYBeltaZoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MQJYBeltaZoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYBeltaZoWidget(Context context) {
        super(context);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_perfect_information_mqjy);
        avatarView = (AnsenImageView) findViewById(R.id.aiv_avatar);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        manTextView = (TextView) findViewById(R.id.tv_man);
        womanTextView = (TextView) findViewById(R.id.tv_woman);
        tipView = findViewById(R.id.tv_tip);
        invitationCodeEdit = findViewById(R.id.et_invitation_code);

        // Static HTML tip, set once when the content is created.
        tipView.setHtmlText("<font color='#D222FF'>真实的信息</font>可提高自身魅力和匹配到更多同城的异性<br>据系统统计<font color='#D222FF'>99%的用户</font>使用真实的本人图像都约会成功了");

    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without a runtime user there is nothing to edit, so the screen closes and skips the
        // rest.
        User user = BaseRuntimeData.getInstance().getUser();
        if (user == null) {
            finish();
            return;
        }
        // presenter is assigned only in getPresenter, so this line relies on that having run. The
        // User returned here becomes the presenter's shared state.
        presenter.setCurrentUser(user);
        nicknameEdit.setText(user.getNickname());
        nicknameEdit.requestFocus();
        // Puts the cursor after the existing nickname.
        nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
        updateSexSelection(user.getSex());
    }

    private void showSexToast() {
        // Any sex other than 1 gets the woman message. The click handler only calls this after
        // storing 0 or 1.
        if (presenter.getCurrentUser().getSex() == 1) {
            showToast(getString(R.string.perfectinfo_sex_man));
        } else {
            showToast(getString(R.string.perfectinfo_sex_woman));
        }
    }

    /**
     * 更新性别选择状态
     */
    private void updateSexSelection(int sex) {
        // 1 selects man and 0 selects woman. Any other value changes nothing, so an unset
        // (negative) sex shows no choice until the user taps one.
        if (sex == 1) {
            manTextView.setSelected(true);
            womanTextView.setSelected(false);
        } else if (sex == 0) {
            manTextView.setSelected(false);
            womanTextView.setSelected(true);
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_change_another_one) {
                presenter.updateNickname();
            } else if (id == R.id.aiv_avatar) {
                chooseAvatar();
            } else if (id == R.id.tv_finish) {
                validateAndSubmit();
            } else if (id == R.id.tv_man) {
                // Tapping the sex that is already chosen returns early, so the toast is not
                // repeated.
                if (presenter.getCurrentUser().getSex() == 1) return;
                updateSexSelection(1);
                presenter.getCurrentUser().setSex(1);
                // Must come after setSex, because showSexToast reads the stored value.
                showSexToast();
            } else if (id == R.id.tv_woman) {
                if (presenter.getCurrentUser().getSex() == 0) return;
                updateSexSelection(0);
                presenter.getCurrentUser().setSex(0);
                showSexToast();
            }
        }
    };

    @Override
    protected void addViewAction() {
        setViewOnClick(avatarView, clickListener);
        setViewOnClick(R.id.tv_change_another_one, clickListener);
        setViewOnClick(R.id.tv_finish, clickListener);
        setViewOnClick(R.id.tv_man, clickListener);
        setViewOnClick(R.id.tv_woman, clickListener);
    }

    @Override
    public void onProfileSaved() {
        // NEW_TASK combined with CLEAR_TASK drops the existing back stack so the main screen
        // starts a fresh task. The host activity is finished as well.
        mActivity.goTo(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.finish();
    }

    @Override
    public void showNickname(String nickName) {
        // An empty nickname from the server leaves the current text untouched.
        if (!TextUtils.isEmpty(nickName)) {
            nicknameEdit.setText(nickName);
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
        }
    }

    private void validateAndSubmit() {
        String nickname = nicknameEdit.getText().toString().trim();

        // Checks run sex first, then nickname. The first failure shows a toast and returns before
        // any field of the shared User is written.
        if (presenter.getCurrentUser().getSex() < 0) {
            showToast(R.string.please_check_sex);
            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.nickname_not_null);
            return;
        }
        // From here on the shared User is changed, even if the later request fails.
        presenter.getCurrentUser().setNickname(nickname);

        // An empty code leaves any earlier invitation_code in place rather than clearing it.
        if (!TextUtils.isEmpty(invitationCodeEdit.getText().toString().trim())) {
            presenter.getCurrentUser().setInvitation_code(invitationCodeEdit.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(presenter.getCurrentUser().getAvatar_url())) {
            if (presenter.getCurrentUser().getAvatar_url().startsWith("http://") || presenter.getCurrentUser().getAvatar_url().startsWith("https://")) {
                presenter.submitProfile();
            } else {
                presenter.uploadAvatar();
            }
        } else {
            presenter.submitProfile();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused on later calls.
        if (presenter == null) {
            presenter = new BeltaZoPresenter(this);
        }
        // A new ImageLoader replaces the previous one on every call, even when presenter already
        // exists.
        profileModel = new ImageLoader(-1);
        return presenter;
    }


    /**
     * 选择头像
     */
    public void chooseAvatar() {
        PictureSelectUtil.selectAvatar();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with request code 15 are handled; all other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 15:
                    List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                    // Each selected item overwrites both the preview and avatar_url, so when
                    // several are returned the last one wins.
                    for (com.luck.picture.lib.entity.LocalMedia media : selectList) {
                        String PictureImagePath = media.eB0();
                        // AJ2() replaces eB0() whenever it is non-empty.
                        if (!TextUtils.isEmpty(media.AJ2())) {
                            PictureImagePath = media.AJ2();
                        }
                        MLog.i("mika", "图片路径:" + PictureImagePath);
                        profileModel.loadImage(PictureImagePath, avatarView);
                        // The stored local path does not start with http, so validateAndSubmit
                        // will route it to uploadAvatar.
                        presenter.getCurrentUser().setAvatar_url(PictureImagePath);
                    }
                    break;

            }
        }


    }
}
