/*
 * Base for the two edit-profile widgets. After the layout loads, setUpList decides from the
 * opening parameter whether the screen shows another user's profile read-only or the current
 * user's editable profile. Subclasses supply the map of edited values and the change check; picker
 * selections and other edits go through updateItem, which writes the value into both the item and
 * that map and redraws the list. The saving flag is set by subclasses when a save starts and is
 * cleared on success or whenever loading finishes, and progress dialogs are moved to the main
 * thread because saving may run on a background thread.
 */
package m.q.j.y.m.editinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;
import java.util.Map;

import cn.qqtheme.framework.picker.SinglePicker;

/**
 * 编辑资料两个版本（MqjyEditInfoWidget、MqjyEditInfoWidgetAuth）共用的部分：
 * 只读他人资料的判断、返回时保存、保存中的状态、选项选择器、改动的记录和选好的头像路径。
 */
public abstract class MqjyEditInfoBaseWidget extends BaseWidget {

    protected RecyclerView recyclerView;
    protected User otherUser;
    /**
     * True while a save is in progress; subclasses check it to ignore repeated save requests.
     */
    protected boolean saving;

    public MqjyEditInfoBaseWidget(Context context) {
        super(context);
    }

    public MqjyEditInfoBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MqjyEditInfoBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 改过的项（key -> 值），保存时提交 */
    protected abstract Map<String, String> getEditedValues();

    /**
     * Decides on back whether to save or just close.
     */
    protected abstract boolean hasChanges();

    public abstract void saveInfo();

    /** 载入布局后调用：打开时带的是别人的资料就只读；没带或者是自己就编辑自己的 */
    protected void setUpList(User currentUser) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Object param = getParam();
        // Only a User parameter with a different id from a known current user makes the screen
        // read-only. For example, parameter id 7 with current id 7 stays editable, and a null
        // current user always means editing one's own profile.
        if (param instanceof User && currentUser != null && ((User) param).getId() != currentUser.getId()) {
            otherUser = (User) param;
        }
    }

    /** 他人的资料；编辑自己的资料时为 null */
    public User getOtherUser() {
        return otherUser;
    }

    /** 标题栏返回：有修改就保存（保存成功后关闭），否则直接关闭 */
    public void handleBack() {
        // Another user's profile is never saved; the screen just closes.
        if (otherUser == null && hasChanges()) {
            saveInfo();
        } else {
            finish();
        }
    }

    public void onSaveSuccess() {
        // Cleared first so that a later save is allowed again.
        saving = false;
        showToast("保存成功");
        // 刷新自己的资料，返回给打开本界面的地方
        ServiceHub.getUserApi().submitRequest(new RequestDataCallback<User>());
        if (getActivity() != null) {
            // Tells the opening activity that the profile was changed.
            getActivity().setResult();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Any finished request, failed ones included, ends the saving state, so a failed save can
        // be retried.
        saving = false;
    }

    @Override
    public void showProgress(final int messageId, final boolean cancelable, final boolean touchOutside) {
        // 上传头像后在后台线程里保存，进度框要回到主线程显示
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showProgress(messageId, cancelable, touchOutside);
        } else {
            // post queues the call on this view's UI thread, and the outer class's super is named
            // because a plain super would refer to the Runnable's parent.
            post(new Runnable() {
                @Override
                public void run() {
                    MqjyEditInfoBaseWidget.super.showProgress(messageId, cancelable, touchOutside);
                }
            });
        }
    }

    /** 从服务器给的选项里选一个；选项还没载入时提示并返回 false */
    protected boolean showPicker(final EditInfoB item, List<String> options) {
        // Returning false lets the caller fetch the options again.
        if (options == null || options.isEmpty()) {
            showToast("选项加载中，请稍后再试");
            return false;
        }
        // Without an activity the picker cannot be shown, yet true is returned, so the caller does
        // not reload options.
        if (getActivity() == null) {
            return true;
        }
        SinglePicker<String> picker = new SinglePicker<>(getActivity(), options);
        picker.setTitleText(item.getTitle());
        // The current value falls back to the item's default when nothing has been entered yet.
        String current = TextUtils.isEmpty(item.getContent()) ? item.getDefaultValue() : item.getContent();
        int index = options.indexOf(current);
        // A value not in the list selects the first option. Example: with options A, B, C, empty
        // content and a default of B, index 1 is selected; a default of D would select index 0.
        picker.setSelectedIndex(index < 0 ? 0 : index);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int position, String value) {
                updateItem(item, value);
            }
        });
        picker.show();
        return true;
    }

    protected void updateItem(EditInfoB item, String value) {
        // Edits with no item, no key or a null value are ignored; an empty string is still
        // accepted.
        if (item == null || TextUtils.isEmpty(item.getKey()) || value == null) {
            return;
        }
        item.setContent(value);
        // Recorded by key, so picking twice for the same item keeps only the latest value.
        getEditedValues().put(item.getKey(), value);
        // The whole list is redrawn because the changed item's position is not known here.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** 选图返回的头像路径（有裁剪用裁剪后的）；没选时为 null */
    protected static String pickedAvatarPath(Intent data) {
        List<LocalMedia> medias = PictureSelectUtil.getSelectResult(data);
        if (medias == null || medias.isEmpty()) {
            return null;
        }
        LocalMedia media = medias.get(0);
        // Only the first selected image is used, and a cropped copy is preferred when one exists.
        return TextUtils.isEmpty(media.getCutPath()) ? media.getPath() : media.getCutPath();
    }
}
