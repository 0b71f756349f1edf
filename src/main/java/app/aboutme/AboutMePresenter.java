/*
 * Backs the about-me screen. Each public method sends one request through a service from
 * ServiceHub. Its callback then either hands the decoded response to the AboutMeView or shows the
 * error reason as a toast. Update checks go through getAppController(), channel loading through
 * the AppApi field, and UID lookup through UserListService. Results reach the view only when
 * checkResponse passes, so nothing is shown for a response it rejects.
 */
package app.aboutme;

import android.text.TextUtils;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.controller.UserListService;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

public class AboutMePresenter extends BasePresenter2 {

    private AboutMeView view;
    private AppApi appController;
    private UserListService userController;

	/**
	 * Both services are fetched once here and reused for every later request.
	 */
	public AboutMePresenter(AboutMeView view) {
		this.view = view;
        appController = ServiceHub.getAppApi();
        userController = ServiceHub.getUserListService();
	}

    /**
     * The no-argument form is the quiet check the widget runs on load, with showNoUpdateMessage
     * false.
     */
    public void checkUpdate() {
        checkUpdate(false);
    }

    /**
     * showNoUpdateMessage: a check the user asked for also says when the version is the newest.
     */
    public void checkUpdate(final boolean showNoUpdateMessage) {
        getAppController().checkUpdate(showNoUpdateMessage, new RequestDataCallback<UpdateP>() {
            @Override
            public void dataCallback(UpdateP updateP) {
                handleUpdate(updateP);
            }

            // Error 0 always reaches showUpdate, which decides from file_url whether a new version
            // is shown. The extra toast fires only for a check the user asked for, with an empty
            // file_url and a non-empty error reason. A non-zero error toasts its reason whatever
            // the flag.
            public void handleUpdate(UpdateP p) {
                if (checkResponse(p, true)) {
                    if (p.getError() == 0) {
                        view.showUpdate(p);
                        if (showNoUpdateMessage && TextUtils.isEmpty(p.file_url) && !TextUtils.isEmpty(p.getError_reason())) {
                            view.showToast(p.getError_reason());
                        }
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void loadServiceChannels() {
        appController.loadChannels(new RequestDataCallback<ProductChannels>() {
            @Override
            public void dataCallback(ProductChannels productChannels) {
                handleChannels(productChannels);
            }

            public void handleChannels(ProductChannels channels){
                if (checkResponse(channels, true)) {
                    if (channels.isErrorNone()) {
                        view.showServiceChannels(channels);
                    } else {
                        view.showToast(channels.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The UID text is passed on as given; the widget trims it before calling.
     */
    public void updateUid(String content){
        userController.updateUid(content, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleUser(user);
            }

            public void handleUser(User user){
                if (checkResponse(user, true)) {
                    if (user.isSuccess()) {
                        view.showUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

}
