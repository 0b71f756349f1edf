/*
 * Presenter for the settings widget that logs out through the user API and reports the outcome on
 * the view.
 */
package setting.mysetting;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

public class SettingPresenter extends BasePresenter2 {
    private SettingView view;
    private UserApi controller;

    public SettingPresenter(SettingView view) {
        this.view = view;
        controller = ServiceHub.getUserApi();
    }


    public void logout() {
        // Progress is shown before the request and cleared by requestDataFinish as soon as the
        // callback runs, whatever the result.
        view.showProgress();
        ServiceHub.getUserApi().uploadData(new RequestDataCallback() {
            @Override
            public void dataCallback(Object data) {
                final GeneralResultP generalResultP = (GeneralResultP) data;
                view.requestDataFinish();
                // A null result gets a fixed failure toast, and routing is skipped.
                if (generalResultP == null) {
                    view.showToast("退出登录失败");
                    return;
                }
                // On success afterLogout is called first; error_reason is then shown as a toast
                // for both successful and failed results.
                if (generalResultP.isSuccess()) {
                    getRouter().afterLogout();
                }
                view.showToast(generalResultP.getError_reason());
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
