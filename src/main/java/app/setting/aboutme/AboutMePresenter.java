/*
 * Presenter for the about page that fetches version-update data and product channel details and
 * hands the results to an AboutMeView. Each request's callback continues only when
 * checkCallbackData accepts the result, then either passes the payload to the view or shows its
 * error reason as a toast.
 */
package app.setting.aboutme;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.controller.UserListService;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.presenter.BasePresenter2;

public class AboutMePresenter extends BasePresenter2 {
    private AboutMeView view;
    /**
     * Both service objects are taken from ServiceHub once, at construction, and reused for every
     * request.
     */
    private AppApi userController;
    private UserListService channelController;

    public AboutMePresenter(AboutMeView view) {
        this.view = view;
        userController = ServiceHub.getAppApi();
        channelController = ServiceHub.getUserListService();
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        // The version check goes through the base presenter's getAppController(), with false as
        // its first argument, rather than through the fields set in the constructor.
        getAppController().checkVersion(false, new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP p) {
                handleUpdate(p);
            }

            private void handleUpdate(UpdateP p) {
                if (checkCallbackData(p, true)) {
                    // An error code of 0 counts as success; any other code shows the server's
                    // reason instead of update data.
                    if (p.getError() == 0) {
                        view.showUpdate(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }


    public void loadProductChannels() {
        userController.loadChannels(new RequestDataCallback<ProductChannels>() {
            @Override
            public void dataCallback(ProductChannels productChannels) {
                handleChannels(productChannels);
            }

            private void handleChannels(ProductChannels productChannels) {
                if (checkCallbackData(productChannels, true)) {
                    // Here success is read through isErrorNone() rather than by comparing
                    // getError() with 0.
                    if (productChannels.isErrorNone()) {
                        view.showProductChannels(productChannels);
                    } else {
                        view.showToast(productChannels.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        // Exposes the view to the base presenter.
        return view;
    }

}
