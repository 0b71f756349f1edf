/*
 * Drives saving the profile being completed. It holds one User, set through setUser before any
 * request, sends it through the user API, and reports back through BeltaZoView. A locally picked
 * avatar goes first through uploadAvatar, which swaps the local path for the uploaded URL and then
 * calls submitProfile. An avatar that is already a web URL goes straight to submitProfile.
 * updateNickname fetches a nickname from the server and writes it into both the held User and the
 * view.
 */
package au.beltazo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.DownloadCallback;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseAppPresenter;
import com.app.util.MLog;
import com.app.iview.BaseView;

public class BeltaZoPresenter extends BaseAppPresenter {

    private BeltaZoView view;
    private UserApi controller;
    private User user;

    public BeltaZoPresenter(BeltaZoView view) {
        this.view = view;
        this.controller = ServiceHub.getUserApi();
    }

    /**
     * 提交用户资料
     */
    public void submitProfile() {
        // 网络图片不再上传，传入为空
        String file;
        if (user.getAvatar_url().startsWith("http://") || user.getAvatar_url().startsWith("https://")) {
            file = "";
            view.hideProgress();
            view.showProgress(R.string.loading, true, true);
        } else {
            file = user.getAvatar_url();
        }
        controller.processRequest(user, file, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                onProfileSaved(user);
            }

            // 接受数据
            public void onProfileSaved(User user) {
                // Called before the response is checked, so the view ends its request state
                // whatever the outcome.
                view.requestDataFinish();
                // When checkResponse does not accept the response nothing more runs; otherwise
                // error 0 means success and any other code shows the server's reason.
                if (!checkResponse(user, true)) {
                    return;
                }
                if (user.getError() == 0) {
                    // 完成提交后，跳转到指定页面
                    view.gotoNextPage();
                } else {
                    // 失败提示错误原因
                    view.showToast(user.getError_reason());
                }
            }
        });

    }

    /**
     * 更新昵称
     */
    public void updateNickname() {
        controller.fetchDetail(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                onNicknameSaved(user);
            }

            public void onNicknameSaved(User user) {
                if (!checkResponse(user, true)) {
                    return;
                }
                if (user.getError() == 0) {
                    // Writes into the held User rather than the response, so a later submitProfile
                    // sends the new nickname.
                    BeltaZoPresenter.this.user.setNickname(user.getNickname());
                    view.showNickname(user.getNickname());
                } else {
                    view.showToast(user.getError_reason());
                }
            }
        });
    }

    /**
     * 上传头像
     */
    public void uploadAvatar() {
        view.showProgress(R.string.loading, false, true);
        ServiceHub.getUploadController().uploadFile(user.getAvatar_url(), "user", new DownloadCallback() {
            @Override
            public void weexCallback(String url, JSONObject object) {
                if (!TextUtils.isEmpty(url)) {
                    // If no URL comes back, the avatar keeps its local path and submitProfile
                    // sends that path as the file; submitProfile runs in both cases.
                    BeltaZoPresenter.this.user.setAvatar_url(url);
                } else {
                    // 在阿里云服务器上传失败提示
                    MLog.i("ansen", "阿里云上传失败");
                }
                submitProfile();
            }
        }, null);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return this.user;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }
}
