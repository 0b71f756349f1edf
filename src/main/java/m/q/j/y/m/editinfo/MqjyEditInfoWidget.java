/*
 * Full edit-profile screen built on the shared base: own profile items can be edited and saved,
 * while another user's profile is read-only. A tap on an item reaches onStepChanged, which routes
 * it by type or key to the avatar dialog, the voice screen, the tag, nickname, monologue or
 * occupation screens, or a picker of server options. Screens that return a value report back
 * through onActivityResult, which writes it into the current item and the edited values, and
 * saveInfo then uploads a new avatar first if there is one before saving the profile.
 */
package m.q.j.y.m.editinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.listener.ConfirmListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.app.controller.ServiceHub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Dialog;

/**
 * 编辑资料：自己的资料可逐项编辑后保存；他人的资料只读。
 * 头像（选图后随保存上传）、语音介绍、昵称、内心独白、职业、标签各自打开对应界面，
 * 其余的项从服务器给的选项里选。
 */
public class MqjyEditInfoWidget extends MqjyEditInfoBaseWidget implements EditInfoView {

    /**
     * Request codes matched against results in onActivityResult; each must stay unique among the
     * codes handled there.
     */
    private static final int REQUEST_MONOLOGUE = 16;
    private static final int REQUEST_NICKNAME = 17;
    private static final int REQUEST_TAG = 18;
    private static final int REQUEST_OCCUPATION = 19;

    private EditInfoPresenter presenter;
    private EditInfoAdapter adapter;

    public MqjyEditInfoWidget(Context context) {
        super(context);
    }

    public MqjyEditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyEditInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_editinfo_mqjy);
        // Relies on the presenter already existing, since it is only assigned in getPresenter.
        setUpList(presenter.getCurrentUser());
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Items are built after setUpList has settled otherUser, so read-only mode is known when
        // the list is created.
        presenter.initItems(otherUser);
        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // Options are only needed when editing, so another user's profile never fetches them.
        if (otherUser == null) {
            presenter.loadOptions();
        }
    }

    @Override
    protected void addViewAction() {
    }

    /** 保存资料；有新头像时先上传头像。没有修改就直接关闭 */
    @Override
    public void saveInfo() {
        if (otherUser != null) {
            finish();
            return;
        }
        // Ignores repeat taps while a save is running; the flag is cleared by onSaveSuccess or
        // requestDataFinish.
        if (saving) {
            return;
        }
        // Nothing changed means nothing to send, so the screen just closes.
        if (!hasChanges()) {
            finish();
            return;
        }
        saving = true;
        // A new avatar goes through the upload-and-save path, and any other change goes straight
        // to saving the profile.
        if (presenter.hasAvatar()) {
            presenter.uploadAvatarAndSave();
        } else {
            presenter.saveProfile();
        }
    }

    @Override
    protected boolean hasChanges() {
        // Counts as changed if there is a pending avatar, any edited form value, or a change the
        // presenter tracks itself.
        return presenter.hasAvatar() || !presenter.getFormValues().isEmpty() || presenter.hasChanges();
    }

    @Override
    protected Map<String, String> getEditedValues() {
        return presenter.getFormValues();
    }

    @Override
    public void showInformationProgress(String text) {
        setText(R.id.tv_information_progress, text);
        // The progress text is hidden when empty rather than shown blank.
        setVisibility(R.id.tv_information_progress, !TextUtils.isEmpty(text));
    }

    @Override
    public void openRealPersonAuth() {
        presenter.getAppController().openRealPersonAuth();
    }

    @Override
    public void onStepChanged(int step) {
        EditInfoB item = presenter.getCurrentItem();
        // Read-only or non-editable items ignore taps.
        if (item == null || !item.isEnableEdit()) {
            return;
        }
        // Type checks come before the key checks below, so an item of one of these types never
        // reaches the nickname, monologue or occupation branches.
        if (item.getType() == 5) { // 头像
            MqjyAvatarTipDialog dialog = new MqjyAvatarTipDialog(getContext());
            dialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void confirm(Dialog dialog) {
                    PictureSelectUtil.selectAvatar();
                }
            });
            dialog.show();
        } else if (item.getType() == 2) { // 语音介绍
            presenter.getRouter().openAudioTag();
        } else if (item.getType() == 4) { // 标签
            openOptionsScreen(item);
            presenter.getRouter().openTag();
        } else if (TextUtils.equals("nickname", item.getKey())) {
            presenter.getRouter().openNickName(item.getContent());
        } else if (TextUtils.equals("monologue", item.getKey())) {
            presenter.getRouter().openMonologue(item.getContent());
        } else if (TextUtils.equals("occupation", item.getKey())) {
            openOptionsScreen(item);
            presenter.getRouter().openOccupation();
        } else if (!TextUtils.isEmpty(item.getKey()) && !showPicker(item, presenter.getOptionList(item.getKey()))) {
            // Fetches the options when the picker had none, so a later tap can show them.
            presenter.loadOptions();
        }
    }

    /** 职业、标签界面从临时数据里取当前项和选项 */
    private void openOptionsScreen(EditInfoB item) {
        // Stored before the router opens the screen so the item and options are ready when that
        // screen reads them.
        presenter.getAppController().putData("edit_info_item", item);
        List<String> options = presenter.getOptionList(item.getKey());
        // Always stores a list, even an empty one, so the receiving screen is never given null
        // options.
        presenter.getAppController().putData("edit_info_options", options == null ? new ArrayList<String>() : options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EditInfoB item = presenter.getCurrentItem();
        // Checked before the RESULT_OK test, so the profile is reloaded even when the user backs
        // out of that screen.
        if (requestCode == REQUEST_MONOLOGUE && item != null && item.getType() == 2) {
            // 语音介绍界面自己保存、不回传结果：回来后重新读取自己的资料
            reloadUser();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Each returning text screen passes its value under the same extra key.
        String value = data == null ? null : data.getStringExtra("str");
        if (requestCode == PictureSelectUtil.REQUEST_SELECT) {
            String path = pickedAvatarPath(data);
            if (item != null && item.getType() == 5 && !TextUtils.isEmpty(path)) {
                item.setContent(path);
                // The chosen path is stored both on the item, so the list shows it, and in the
                // form values, so hasChanges sees the pending avatar.
                presenter.getFormValues().put("avatar", path);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_MONOLOGUE) {
            // Unlike nickname and occupation, an empty string is accepted here, which allows the
            // text to be cleared.
            updateItem(item, value);
        } else if (requestCode == REQUEST_NICKNAME || requestCode == REQUEST_OCCUPATION) {
            // An empty nickname or occupation is ignored.
            if (!TextUtils.isEmpty(value)) {
                updateItem(item, value);
            }
        } else if (requestCode == REQUEST_TAG) {
            if (item == null || value == null) {
                return;
            }
            if (item.getTagData() == null) {
                item.setTagData(new UserTag());
            }
            // Splits the returned comma-separated tags. For example, a,b becomes a two-item list,
            // and an empty string becomes an empty list.
            item.getTagData().setList(TextUtils.isEmpty(value) ? new ArrayList<String>()
                    : new ArrayList<>(Arrays.asList(value.split(","))));
            // The raw comma-joined string is also recorded as the item's content and edited value.
            updateItem(item, value);
        }
    }

    private void reloadUser() {
        ServiceHub.getUserApi().submitRequest(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // 列表显示的是打开时的资料，把新的语音介绍带过去
                if (user != null && user.isErrorNone() && presenter.getUser() != null) {
                    // Only the three voice fields are copied, so other unsaved edits held in the
                    // list are left untouched.
                    presenter.getUser().setAudio_url(user.getAudio_url());
                    presenter.getUser().setAudio_duration(user.getAudio_duration());
                    presenter.getUser().setAudio_status(user.getAudio_status());
                }
                // The list is redrawn even when the reload failed.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Releases the adapter's audio before the base teardown runs.
            adapter.releaseAudio();
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused by every later call.
        if (presenter == null) {
            presenter = new EditInfoPresenter(this);
        }
        return presenter;
    }
}
