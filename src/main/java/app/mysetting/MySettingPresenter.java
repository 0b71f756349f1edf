/*
 * Handles the settings screen's server requests: binding Weixin, logging out and checking for
 * plugin updates, each reporting back to the view through toasts or a refresh. Menu taps from the
 * adapter pass through openMenu to the view, which decides what to open.
 */
package app.mysetting;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

public class MySettingPresenter extends BasePresenter2 {
    private MySettingView view;
    private UserApi userController;

    public MySettingPresenter(MySettingView v) {
        this.view = v;
        this.userController = ServiceHub.getUserApi();
    }

    /**
     * The access token, appid and openid from Weixin login are sent to the server. On success,
     * the bound flag and the nickname are copied into the cached user before the list is redrawn.
     */
    public void bindWeixin(String token, String appid, String openid) {
        userController.updateSettings(token, appid, openid, new RequestDataCallback() {

            @Override
            public void dataCallback(Object responseBean) {
                onBindWeixinResult((User) responseBean);
            }

            public void onBindWeixinResult(User user) {
                // The server's reason text is shown whether or not the bind succeeded, but only a
                // success updates the cached user.
                if (checkCallbackData(user, true)) {
                    view.showToast(user.getError_reason());
                    if (user.isSuccess()) {
                        getUser().setIs_bind_weixin(user.isIs_bind_weixin());
                        getUser().setWeixin_nickname(user.getWeixin_nickname());
                        view.refresh();
                    }

                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The wait state starts before the request. In the callback, requestDataFinish runs first
        // on every result, including null.
        view.showProgress(R.string.please_wait, true, true);
        ServiceHub.getUserApi().uploadData(new RequestDataCallback() {

            @Override
            public void dataCallback(Object responseBean) {
                onLogoutResult((GeneralResultP) responseBean);
            }

            public void onLogoutResult(GeneralResultP result) {
                view.requestDataFinish();
                // A null result shows a fixed failure message. Otherwise a successful logout is
                // passed to the app controller, and the server's reason text is shown on success
                // or failure.
                if (result == null) {
                    view.showToast("退出登录失败");
                } else {
                    if (result.isSuccess()) {
                        getAppController().logout();
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Adapter row taps go through here so the view, not the adapter, decides what each menu url
     * opens.
     */
    public void openMenu(Menu menu) {
        view.handleMenu(menu);
    }

    public void checkPluginUpdate() {
        // The callback is built with this presenter, and the base handling in super.dataCallback
        // runs before the result is checked.
        userController.checkPluginUpdate("", new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object responseBean) {
                onPluginUpdateResult((PluginUpdateP) responseBean);
            }

            public void onPluginUpdateResult(PluginUpdateP result) {
                super.dataCallback(result);
                if (checkCallbackData(result, true)) {
                    // A non-empty reason text is passed to the app controller as the update data.
                    // An empty one means nothing happens.
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        getAppController().handlePluginUpdate(result.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
