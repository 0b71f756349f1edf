/*
 * Loads and saves the current user's per-minute video and audio call prices. loadFee shows the
 * locally held user at once, then shows the server's copy if submitRequest returns one without
 * error; a failed refresh leaves the first display. saveFee uploads both prices as given, with a
 * progress indicator, and reports success or the server's reason.
 */
package m.q.j.y.feesetting;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

/**
 * 计费设置 - Presenter：读取自己的资料里的视频、语音通话价格，保存时更新资料。
 */
public class FeeSettingPresenter extends BasePresenter2 {

    private FeeSettingView view;
    private UserApi userController;

    public FeeSettingPresenter(FeeSettingView view) {
        this.view = view;
        userController = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 加载自己的资料
     */
    public void loadFee() {
        // Immediate display from the local user, replaced if the request brings a newer one.
        view.showFee(getCurrentUser());
        userController.submitRequest(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // This refresh shows no progress and keeps the local display on any failure.
                if (checkCallbackData(user, false) && user.isErrorNone()) {
                    view.showFee(user);
                }
            }
        });
    }

    /**
     * 保存价格（每分钟的金币数）
     */
    public void saveFee(String videoPrice, String audioPrice) {
        Map<String, String> params = new HashMap<>();
        // Both keys are always sent, so saving one price resends the other too.
        params.put("video_price", videoPrice);
        params.put("audio_price", audioPrice);
        view.showProgress();
        userController.uploadData(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Progress ends on every callback, before the result is checked.
                view.requestDataFinish();
                if (checkCallbackData(user, true)) {
                    if (user.isErrorNone()) {
                        view.showToast("保存成功");
                        view.onSaveSuccess();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }
}
