package mqjy.accountsetting;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

/**
 * Presenter for the account and security screen. It binds Weixin and sends menu taps back to the
 * view.
 */
public class AccountSettingPresenter extends BasePresenter2 {

    private AccountSettingView view;

    private UserApi model;

    public AccountSettingPresenter(AccountSettingView view) {
        this.view = view;
        this.model = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /***
     * 绑定微信
     * @param access_token
     * @param appid
     * @param open_id
     */
    public void bindWeixin(String access_token, String appid, String open_id) {
        // On success the bound flag and the nickname are copied into the cached user, then the
        // list is redrawn so the Weixin row shows it.
        model.updateSettings(access_token, appid, open_id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onBindResult((User) obj);
            }

            public void onBindResult(User user) {
                // Once checkResult passes, the server's reason is shown whether or not the bind
                // succeeded.
                if (checkResult(user, true)) {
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
     * Goes through the presenter so the adapter needs no reference to the view.
     */
    public void forwardMenuClick(Menu url) {
        view.onMenuClick(url);
    }
}
