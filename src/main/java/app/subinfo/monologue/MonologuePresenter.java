/*
 * Presenter for the monologue widget; it keeps the view for BasePresenter2 and obtains a UserApi
 * from ServiceHub at construction.
 */
package app.subinfo.monologue;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

public class MonologuePresenter extends BasePresenter2 {

    private UserApi controller;
    private MonologueView view;

    public MonologuePresenter(MonologueView monologueView) {
        this.view= monologueView;
        if (controller == null) {
            controller = ServiceHub.getUserApi();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
