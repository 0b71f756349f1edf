package m.q.j.y.m.editinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.listener.ConfirmListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.presenter.BasePresenter;
import com.app.util.PictureSelectUtil;
import com.app.controller.ServiceHub;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Dialog;

import cn.qqtheme.framework.picker.SinglePicker;

/**
 * 编辑资料：自己的资料可逐项编辑后保存；他人的资料只读。
 * 头像（选图后随保存上传）、语音介绍、昵称、内心独白、职业、标签各自打开对应界面，
 * 其余的项从服务器给的选项里选。
 */
public class MqjyEditInfoWidget extends BaseWidget implements EditInfoView {

    private static final int REQUEST_MONOLOGUE = 16;
    private static final int REQUEST_NICKNAME = 17;
    private static final int REQUEST_TAG = 18;
    private static final int REQUEST_OCCUPATION = 19;

    private EditInfoPresenter presenter;
    private EditInfoAdapter adapter;
    private RecyclerView recyclerView;
    private User otherUser;
    private boolean saving;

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
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 打开时带的是别人的资料就只读；没带或者是自己就编辑自己的
        Object param = getParam();
        if (param instanceof User && presenter.getCurrentUser() != null
                && ((User) param).getId() != presenter.getCurrentUser().getId()) {
            otherUser = (User) param;
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        presenter.initItems(otherUser);
        adapter = new EditInfoAdapter(presenter);
        recyclerView.setAdapter(adapter);
        if (otherUser == null) {
            presenter.loadOptions();
        }
    }

    @Override
    protected void addViewAction() {
    }

    /** 他人的资料；编辑自己的资料时为 null */
    public User getOtherUser() {
        return otherUser;
    }

    /** 标题栏返回：有修改就保存（保存成功后关闭），否则直接关闭 */
    public void handleBack() {
        if (otherUser == null && hasChanges()) {
            saveInfo();
        } else {
            finish();
        }
    }

    /** 保存资料；有新头像时先上传头像。没有修改就直接关闭 */
    public void saveInfo() {
        if (otherUser != null) {
            finish();
            return;
        }
        if (saving) {
            return;
        }
        if (!hasChanges()) {
            finish();
            return;
        }
        saving = true;
        if (presenter.hasAvatar()) {
            presenter.uploadAvatarAndSave();
        } else {
            presenter.saveProfile();
        }
    }

    private boolean hasChanges() {
        return presenter.hasAvatar() || !presenter.getFormValues().isEmpty() || presenter.hasChanges();
    }

    @Override
    public void onSaveSuccess() {
        saving = false;
        showToast("保存成功");
        // 刷新自己的资料，返回给打开本界面的地方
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
        // 上传头像后在后台线程里保存，进度框要回到主线程显示
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showProgress(messageId, cancelable, touchOutside);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    MqjyEditInfoWidget.super.showProgress(messageId, cancelable, touchOutside);
                }
            });
        }
    }

    @Override
    public void showInformationProgress(String text) {
        setText(R.id.tv_information_progress, text);
        setVisibility(R.id.tv_information_progress, !TextUtils.isEmpty(text));
    }

    @Override
    public void openRealPersonAuth() {
        presenter.getAppController().openRealPersonAuth();
    }

    @Override
    public void onStepChanged(int step) {
        EditInfoB item = presenter.getCurrentItem();
        if (item == null || !item.isEnableEdit()) {
            return;
        }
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
        } else if (!TextUtils.isEmpty(item.getKey())) {
            showPicker(item);
        }
    }

    /** 职业、标签界面从临时数据里取当前项和选项 */
    private void openOptionsScreen(EditInfoB item) {
        presenter.getAppController().putData("edit_info_item", item);
        List<String> options = presenter.getOptionList(item.getKey());
        presenter.getAppController().putData("edit_info_options", options == null ? new ArrayList<String>() : options);
    }

    private void showPicker(final EditInfoB item) {
        final List<String> options = presenter.getOptionList(item.getKey());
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
            public void onItemPicked(int position, String value) {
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
        presenter.getFormValues().put(item.getKey(), value);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        EditInfoB item = presenter.getCurrentItem();
        String value = data == null ? null : data.getStringExtra("str");
        if (requestCode == PictureSelectUtil.REQUEST_SELECT) {
            List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
            if (medias == null || medias.isEmpty()) {
                return;
            }
            LocalMedia media = medias.get(0);
            String path = TextUtils.isEmpty(media.getCutPath()) ? media.getPath() : media.getCutPath();
            if (item != null && item.getType() == 5 && !TextUtils.isEmpty(path)) {
                item.setContent(path);
                presenter.getFormValues().put("avatar", path);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_MONOLOGUE) {
            if (item != null && item.getType() == 2) {
                // 录完语音介绍回来，重新读取自己的资料
                reloadUser();
            } else {
                updateItem(item, value);
            }
        } else if (requestCode == REQUEST_NICKNAME || requestCode == REQUEST_OCCUPATION) {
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
            item.getTagData().setList(TextUtils.isEmpty(value) ? new ArrayList<String>()
                    : new ArrayList<>(Arrays.asList(value.split(","))));
            updateItem(item, value);
        }
    }

    private void reloadUser() {
        ServiceHub.getDialogService().submitRequest(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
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
