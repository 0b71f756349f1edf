package app.editinfo.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceHub;
import com.app.listener.ConfirmListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import cn.qqtheme.framework.picker.SinglePicker;
import m.q.j.y.m.editinfo.R;

/**
 * 编辑资料: one's own profile is edited row by row and saved on the way back; another user's
 * profile is only shown. Nickname and occupation open their own screens, the avatar is picked
 * (and uploaded on save), the other rows are chosen from the server's options.
 */
public class MqjyEditInfoWidgetAuth extends BaseWidget implements EditInfoView {

    private static final int REQUEST_NICKNAME = 17;
    private static final int REQUEST_OCCUPATION = 19;

    private EditInfoPresenter presenter;
    private EditInfoAdapter adapter;
    private RecyclerView recyclerView;
    private User otherUser;
    private boolean saving;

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
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Opened with another user's data, the screen only shows it.
        Object param = getParam();
        if (param instanceof User && presenter.getCurrentUser() != null
                && ((User) param).getId() != presenter.getCurrentUser().getId()) {
            otherUser = (User) param;
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.bindUser(otherUser);
        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
        if (otherUser == null) {
            presenter.loadOptions();
        }
    }

    /** 他人的资料; null while editing one's own. */
    public User getOtherUser() {
        return otherUser;
    }

    /** 标题栏返回: changes are saved (the screen closes when that succeeds), else it closes. */
    public void handleBack() {
        if (otherUser == null && hasChanges()) {
            saveInfo();
        } else {
            finish();
        }
    }

    /** 保存资料; a new avatar is uploaded first. Nothing is sent without changes. */
    public void saveInfo() {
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

    private boolean hasChanges() {
        return presenter.hasAvatar() || !presenter.getUploadParams().isEmpty() || presenter.hasChanges();
    }

    @Override
    public void onSaveSuccess() {
        saving = false;
        showToast("保存成功");
        // The own profile is read again, so the screens behind show the new values.
        ServiceHub.getDialogService().submitRequest(new RequestDataCallback<User>());
        if (getActivity() != null) {
            getActivity().setResult();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        saving = false;
    }

    @Override
    public void showProgress(final int messageId, final boolean cancelable, final boolean touchOutside) {
        // After the avatar upload the save runs on the upload thread; the progress goes back to
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showProgress(messageId, cancelable, touchOutside);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    MqjyEditInfoWidgetAuth.super.showProgress(messageId, cancelable, touchOutside);
                }
            });
        }
    }

    @Override
    public void onSelectPosition(int position) {
        EditInfoB item = presenter.getItem(position);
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
            presenter.getRouter().openOccupation();
        } else if (item.getType() == 3 && !TextUtils.isEmpty(item.getKey())) {
            showPicker(item);
        }
    }

    private void showPicker(final EditInfoB item) {
        List<String> options = presenter.getOptionValues(item.getKey());
        if (options == null || options.isEmpty()) {
            showToast("选项加载中，请稍后再试");
            presenter.loadOptions();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        SinglePicker<String> picker = new SinglePicker<>(getActivity(), options);
        picker.setTitleText(item.getTitle());
        String current = TextUtils.isEmpty(item.getContent()) ? item.getDefaultValue() : item.getContent();
        int index = options.indexOf(current);
        picker.setSelectedIndex(index < 0 ? 0 : index);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String value) {
                updateItem(item, value);
            }
        });
        picker.show();
    }

    private void updateItem(EditInfoB item, String value) {
        if (item == null || TextUtils.isEmpty(item.getKey()) || value == null) {
            return;
        }
        item.setContent(value);
        presenter.getUploadParams().put(item.getKey(), value);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        EditInfoB item = presenter.getSelectedItem();
        if (requestCode == PictureSelectUtil.REQUEST_SELECT) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            if (medias == null || medias.isEmpty()) {
                return;
            }
            LocalMedia media = medias.get(0);
            String path = TextUtils.isEmpty(media.getCutPath()) ? media.getPath() : media.getCutPath();
            presenter.findAvatarIndex();
            EditInfoB avatarItem = presenter.getSelectedItem();
            if (avatarItem != null && avatarItem.getType() == 5 && !TextUtils.isEmpty(path)) {
                avatarItem.setContent(path);
                presenter.getUploadParams().put("avatar", path);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_NICKNAME || requestCode == REQUEST_OCCUPATION) {
            String value = data == null ? null : data.getStringExtra("str");
            if (!TextUtils.isEmpty(value)) {
                updateItem(item, value);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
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
