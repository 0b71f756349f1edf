/*
 * Reads and updates the current user's video-goddess application through UserApi. loadUser shows
 * the cached user at once and then the server's answer. apply checks the cached user's state
 * before asking the server to set the status to 0.
 */
package m.q.j.y.videogoddess;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频女神入驻 - Presenter。video_goddess_status：0 审核中，1 已入驻，其它为未申请。
 * 申请前须通过真人认证。
 */
public class VideoGoddessPresenter extends BasePresenter2 {

    private VideoGoddessView view;
    private UserApi userController;

    public VideoGoddessPresenter(VideoGoddessView view) {
        this.view = view;
        userController = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUser() {
        // The cached user may be null; showStatus then returns without changing anything.
        view.showStatus(getCurrentUser());
        userController.submitRequest(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // A failed or error answer is dropped quietly, leaving the cached status on
                // screen.
                if (checkCallbackData(user, false) && user.isErrorNone()) {
                    view.showStatus(user);
                }
            }
        });
    }

    /**
     * 申请入驻，提交后进入审核中
     */
    public void apply() {
        User user = getCurrentUser();
        if (user == null) {
            return;
        }
        // Only status 0 is refused here; status 1 is not checked, and the widget disables the
        // button for it.
        if (user.getVideo_goddess_status() == 0) {
            view.showToast("入驻申请审核中，请耐心等待");
            return;
        }
        if (!user.isRealAuthPerson()) {
            view.showToast("请先完成真人认证");
            getAppController().openRealPersonAuth();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("video_goddess_status", "0");
        view.showProgress();
        userController.uploadData(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        view.showToast("申请已提交，请耐心等待审核");
                        // The returned user is shown, so the button changes to the under-review
                        // label when the server reports status 0.
                        view.showStatus(result);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }
}
