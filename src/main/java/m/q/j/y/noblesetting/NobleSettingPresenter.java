/*
 * Loads the current user for the noble settings screen in two steps and opens the noble page,
 * whether to open noble status or to renew it.
 */
package m.q.j.y.noblesetting;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

/**
 * 贵族设置 - Presenter：刷新自己的资料，打开贵族页面。
 */
public class NobleSettingPresenter extends BasePresenter2 {

    private NobleSettingView view;

    public NobleSettingPresenter(NobleSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUser() {
        // The cached user is shown at once, so the screen is filled before the request returns.
        view.showNoble(getCurrentUser());
        ServiceHub.getUserApi().submitRequest(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Only a reply that passes checkCallbackData and reports no error redraws the
                // screen; otherwise the cached state stays.
                if (checkCallbackData(user, false) && user.isErrorNone()) {
                    view.showNoble(user);
                }
            }
        });
    }

    /**
     * 打开贵族页面（开通或续费）
     */
    public void openNoble() {
        User user = getCurrentUser();
        // Without a user or a client url, the fixed route is opened instead.
        if (user == null || TextUtils.isEmpty(user.getNoble_client_url())) {
            getRouter().openUrl("url://m/users/my_noble");
            return;
        }
        getRouter().openUrl(user.getNoble_client_url());
    }
}
