/*
 * Drives the profile edit screen on top of the shared edit-info base widget. It loads its own
 * layout, binds otherUser into the presenter and attaches an EditInfoAdapter over the presenter's
 * rows. Row taps are dispatched by the row's type and key. Results from the image picker and from
 * the text screens are written back into the rows or into the presenter's upload params.
 * hasChanges and getEditedValues are read from those params, and saving uploads a picked avatar
 * before the profile.
 */
package app.editinfo.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.listener.ConfirmListener;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import m.q.j.y.m.editinfo.MqjyEditInfoBaseWidget;
import m.q.j.y.m.editinfo.R;

/**
 * 编辑资料: one's own profile is edited row by row and saved on the way back; another user's
 * profile is only shown. Nickname and occupation open their own screens, the avatar is picked
 * (and uploaded on save), the other rows are chosen from the server's options.
 */
public class MqjyEditInfoWidgetAuth extends MqjyEditInfoBaseWidget implements EditInfoView {

    /**
     * Both request codes return their new text under the "str" extra; see onActivityResult.
     */
    private static final int REQUEST_NICKNAME = 17;
    private static final int REQUEST_OCCUPATION = 19;

    private EditInfoPresenter presenter;
    private EditInfoAdapter adapter;

    public MqjyEditInfoWidgetAuth(Context context) {
        super(context);
    }

    public MqjyEditInfoWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyEditInfoWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_editinfo_mqjy_auth);
        setUpList(presenter.getCurrentUser());
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.bindUser(otherUser);
        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // Options are loaded only for one's own profile, the only case where rows can be edited.
        if (otherUser == null) {
            presenter.loadOptions();
        }
    }

    /** 保存资料; a new avatar is uploaded first. Nothing is sent without changes. */
    @Override
    public void saveInfo() {
        // Another user's profile is never saved. While the saving flag is set, a second save does
        // not start a second request.
        if (otherUser != null || saving || !hasChanges()) {
            return;
        }
        saving = true;
        if (presenter.hasAvatar()) {
            presenter.uploadAvatar();
        } else {
            presenter.saveProfile();
        }
    }

    @Override
    protected boolean hasChanges() {
        // A change counts when an avatar was picked, when any upload param was put (a picked
        // avatar's path is one of them), or when the presenter reports changes of its own.
        return presenter.hasAvatar() || !presenter.getUploadParams().isEmpty() || presenter.hasChanges();
    }

    @Override
    protected Map<String, String> getEditedValues() {
        return presenter.getUploadParams();
    }

    @Override
    public void onSelectPosition(int position) {
        EditInfoB item = presenter.getItem(position);
        // Taps are ignored on another user's profile, on a position with no row, and on rows not
        // marked editable.
        if (otherUser != null || item == null || !item.isEnableEdit()) {
            return;
        }
        if (item.getType() == 5) { // 头像
            MqjyAvatarTipDialogAuth dialog = new MqjyAvatarTipDialogAuth(getContext());
            dialog.setListener(new ConfirmListener() {
                @Override
                public void confirm(Dialog dialog) {
                    PictureSelectUtil.selectAvatar();
                }
            });
            dialog.show();
        } else if (TextUtils.equals("nickname", item.getKey())) {
            presenter.getRouter().openNickName(item.getContent());
        } else if (TextUtils.equals("occupation", item.getKey())) {
            // 职业界面从临时数据里取当前项和选项
            presenter.getAppController().putData("edit_info_item", item);
            // A missing option list is passed on as an empty one, so the occupation screen finds a
            // list either way.
            List<String> options = presenter.getOptionValues(item.getKey());
            presenter.getAppController().putData("edit_info_options", options == null ? new ArrayList<String>() : options);
            presenter.getRouter().openOccupation();
        } else if (item.getType() == 3 && !TextUtils.isEmpty(item.getKey())
                && !showPicker(item, presenter.getOptionValues(item.getKey()))) {
            // When showPicker returns false, the options are requested again so that a later tap
            // can find them.
            presenter.loadOptions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        EditInfoB item = presenter.getSelectedItem();
        if (requestCode == PictureSelectUtil.REQUEST_SELECT) {
            String path = pickedAvatarPath(data);
            if (path == null) {
                return;
            }
            // The selection is moved to the avatar row before the path is stored. The path then
            // goes into both the row and the "avatar" upload param, which makes hasChanges true.
            presenter.findAvatarIndex();
            EditInfoB avatarItem = presenter.getSelectedItem();
            if (avatarItem != null && avatarItem.getType() == 5 && !TextUtils.isEmpty(path)) {
                avatarItem.setContent(path);
                presenter.getUploadParams().put("avatar", path);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_NICKNAME || requestCode == REQUEST_OCCUPATION) {
            // An empty or missing value leaves the selected row unchanged.
            String value = data == null ? null : data.getStringExtra("str");
            if (!TextUtils.isEmpty(value)) {
                updateItem(item, value);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Audio held by the adapter is released before the base widget is torn down.
            adapter.releaseAudio();
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new EditInfoPresenter(this);
        }
        return presenter;
    }
}
