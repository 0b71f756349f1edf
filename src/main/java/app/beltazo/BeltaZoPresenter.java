/*
 * Drives the profile-completion flow for a BeltaZoView. The view first hands in a User with
 * setCurrentUser. The presenter can then upload a local avatar, submit the profile through
 * UserApi, or fetch a nickname, and reports each result back to the view. uploadAvatar always ends
 * by calling submitProfile, whether or not the upload returned a URL. submitProfile,
 * updateNickname and uploadAvatar all read currentUser, so setCurrentUser must run before them.
 */
package app.beltazo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.callback.DownloadCallback;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;

public class BeltaZoPresenter extends BasePresenter2 {

    private BeltaZoView view;

    private UserApi dataController;
    /**
     * The profile being edited. The widget changes its fields directly through getCurrentUser
     * before it calls submitProfile or uploadAvatar.
     */
    private User currentUser;

    public BeltaZoPresenter(BeltaZoView view) {
        this.view = view;
        dataController = ServiceHub.getUserApi();
    }

    /**
     * 提交用户资料
     */
    public void submitProfile() {
        String avatarUrl = "";
        if (currentUser.getAvatar_url() != null && !currentUser.getAvatar_url().startsWith("http://") && !currentUser.getAvatar_url().startsWith("https://")) {
            avatarUrl = currentUser.getAvatar_url();
        } else {
            // Any progress already open, such as the one shown by uploadAvatar, is hidden before
            // this one is shown.
            view.hideProgress();
            view.showProgress(R.string.loading, true, true);
        }
        dataController.processRequest(currentUser, avatarUrl, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onAvatarSubmitted((User) obj);
            }

            public void onAvatarSubmitted(User user) {
                // Called before checkResponse, so it runs whatever the response holds.
                view.requestDataFinish();
                if (checkResponse(user, true)) {
                    // Error 0 counts as success and goes to onProfileSaved. Any other code shows
                    // the server's error_reason.
                    if (user.getError() == 0)
                        view.onProfileSaved();
                    else {
                        view.showToast(user.getError_reason());
                    }
                }

            }
        });

    }

    public void updateNickname() {
        dataController.fetchDetail(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onNicknameUpdated((User) obj);
            }

            public void onNicknameUpdated(User user) {
                if (checkResponse(user, true)) {
                    if (user.getError() == 0) {
                        // Written into currentUser as well as shown, so later reads of the shared
                        // User see the fetched name.
                        currentUser.setNickname(user.getNickname());
                        view.showNickname(user.getNickname());
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadAvatar() {
        view.showProgress(R.string.loading, false, true);
        // Uploads whatever avatar_url currently holds. The callback calls submitProfile on both
        // success and failure.
        ServiceHub.getAppApi().uploadImage(currentUser.getAvatar_url(), "user", new DownloadCallback() {
            @Override
            public void weexCallback(String url, JSONObject item) {
                if (!TextUtils.isEmpty(url)) {
                    // On an empty URL the local path stays in avatar_url, so submitProfile then
                    // sends that path as avatarUrl.
                    currentUser.setAvatar_url(url);
                } else {
                    MLog.i("mika", "阿里云上传失败");
                }
                submitProfile();
            }
        }, null);
    }


    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
