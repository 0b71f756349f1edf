/*
 * Holds the state of the profile-editing screen: the row list built from a User, the pending field
 * changes in uploadParams, the selected row and the option lists fetched from the server. The
 * adapter reads the rows and writes edits into uploadParams. saveProfile sends that map through
 * UserApi and reports the result to the view, while uploadAvatar first uploads the local image
 * files on a worker thread and then calls saveProfile. getOptionValues returns null until
 * loadOptions has succeeded.
 */
package app.editinfo.auth;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import m.q.j.y.m.editinfo.R;

public class EditInfoPresenter extends BasePresenter2 {

    private EditInfoView view;
    private UserApi controller;
    private User user;
    private UserOptionP options;

    /**
     * Maps field keys to new values, and saveProfile sends the whole map. Hashtable's methods are
     * synchronized, and uploadAvatar writes here from a worker thread.
     */
    private Hashtable<String, String> uploadParams = new Hashtable<>();

    private List<EditInfoB> items;
    private int currentIndex = -1;

    /**
     * Written both by selectPosition and by findAvatarIndex; getSelectedItem reads it.
     */
    public int selectedPosition;

    public EditInfoPresenter(EditInfoView view) {
        this.view = view;
        controller = ServiceHub.getUserApi();
        items = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * A null user, or one whose id matches the current user, makes the screen show the current
     * user; otherwise the given user is shown. The rows are appended to the existing list.
     */
    public void bindUser(User user){
        if(user == null || user.getId() == getCurrentUser().getId()) {
            this.user = getCurrentUser();
            buildItems(this.user);
        }else{
            this.user = user;
            buildItems(user);
        }
    }

    /**
     * 查找头像位置
     */
    public void findAvatarIndex() {
        // Selects the first avatar row; if there is none, selectedPosition keeps its earlier
        // value.
        for (int i = 0; i < items.size(); i++) {
            EditInfoB item = items.get(i);
            if(item.getType() == 5){
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * Rows are added in display order. Keyed type 3 rows are editable fields, and the sex row has
     * no key and carries the marker that the adapter colours. For height the extra argument is
     * "170cm" when sex is 1 and "160cm" otherwise.
     */
    private void buildItems(User user) {
        // 资料
        items.add(new EditInfoB(1, "资料", user.getSub_avatar_title()));
        // 头像
        items.add(new EditInfoB(5, "头像", "avatar", user.getAvatar_url(), true));
        // 昵称
        items.add(new EditInfoB(3, "昵称", "nickname", user.getNickname()));
        // 年龄
        items.add(new EditInfoB(3, "年龄", "age", user.getAge_text()));
        // 身高
        items.add(new EditInfoB(3, "身高", "height", user.getHeight_text(), user.getSex()==1?"170cm":"160cm"));
        // 职业
        items.add(new EditInfoB(3, "职业", "occupation", user.getOccupation()));
        // 情感状况
        items.add(new EditInfoB(3, "情感", "marriage", user.getMarriage()));
        // 性别
        items.add(new EditInfoB(3, "性别", user.getSex_text()+" (不可修改)", false, false, true));
        items.add(new EditInfoB(1, "内心独白"));
        items.add(new EditInfoB(8, "内心独白", "monologue", user.getMonologue()));
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<EditInfoB> getItems() {
        return items;
    }

    public EditInfoB getItem(int position) {
        // Positions outside the list give null rather than throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void loadOptions(){
        // options is replaced only when the response passes checkCallbackData and reports no
        // error; a failed request leaves the earlier value.
        controller.updateSettings("", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP p) {
                if(checkCallbackData(p, false)){
                    if(p.isErrorNone()) {
                        options = p;
                    }
                }
            }
        });
    }

    public UserOptionP getOptions(){
        return options;
    }

    public void selectPosition(int position){
        this.selectedPosition = position;
        view.onSelectPosition(position);
    }

    /**
     * Looks up a getter named "get" plus the capitalised key on the options object and calls it.
     * getDeclaredMethod searches only methods declared on that exact class. Any lookup or call
     * failure is printed and gives null.
     */
    public List<String> getOptionValues(String key) {
        if(options == null) return null;
        Class<?> clazz = options.getClass();
        String methodName = "get"+ StringUtil.capitalize(key);
        try {
            Method getMethod = clazz.getDeclaredMethod(methodName);
            return (List<String>) getMethod.invoke(options);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public Hashtable<String, String> getUploadParams() {
        return uploadParams;
    }

    /**
     * Progress is shown before the request. A checked response either reports success to the view
     * or shows its error reason as a toast.
     */
    public void saveProfile() {
        view.showProgress();
        controller.uploadData(uploadParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User t) {
                view.requestDataFinish();
                if (checkCallbackData(t, false)) {
                    if(t.isErrorNone()) {
                        view.onSaveSuccess();
                    }else{
                        view.showToast(t.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The "avatar" entry holds a local file path. It is uploaded first, and an empty result stops
     * the flow. The optional original image replaces its own entry only when its upload returns a
     * URL. saveProfile then runs on this worker thread.
     */
    public void uploadAvatar() {
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            public void run() {
                // 上传头像到阿里云
                String avatarUrl = ServiceHub.getAppApi().uploadFile(uploadParams.get("avatar") , "user");
                // An empty result is logged and reported to the view. Nothing is saved.
                if(TextUtils.isEmpty(avatarUrl)){
                    MLog.i("editinfo","阿里云上传失败");
                    onAvatarUploadFailed();
                    return;
                }

                // 原图
                String originalPath = uploadParams.get("avatar_original_oss_url");
                String originalUrl = "";
                if (!TextUtils.isEmpty(originalPath)) {
                    originalUrl = ServiceHub.getAppApi().uploadFile(originalPath , "user");
                    if (!TextUtils.isEmpty(originalUrl))
                        uploadParams.put("avatar_original_oss_url", originalUrl);
                    MLog.d("avatar_upload", "===========>" + originalUrl);
                }


                // 保存头像地址
                uploadParams.put("avatar_oss_url", avatarUrl);
                saveProfile();
            }
        }).start();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public EditInfoB getSelectedItem() {
        return getItem(selectedPosition);
    }

    public boolean hasAvatar() {
        // True once an avatar file path has been put under "avatar".
        String avatarUrl = uploadParams.get("avatar");
        return !TextUtils.isEmpty(avatarUrl);
    }

    public User getUser() {
        return user;
    }

    /**
     * Only rows with a key are checked, and the first changed row ends the scan.
     */
    public boolean hasChanges() {
        for(EditInfoB item : items){
            if(!TextUtils.isEmpty(item.getKey())){
                if(item.hasChnaged()){
                    return true;
                }
            }
        }
        return false;
    }

    public List<Album> getAlbums() {
        // When the first album entry is the avatar, it is removed from the list obtained from the
        // user before that list is returned.
        if(getCurrentUser() != null && getCurrentUser().getAlbums() != null){
            List<Album> albums = getCurrentUser().getAlbums();
            if(!albums.isEmpty() && albums.get(0).isAvatar()){
                albums.remove(0);
            }
            return albums;
        }
        return null;
    }
}
