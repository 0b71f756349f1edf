/*
 * Holds the User edited by the sex selection widget and hands it out through setUser and getUser.
 * getView returns the RenreVioView given at construction, and the user API is fetched once in the
 * constructor.
 */
package au.renrevio;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.protocol.bean.User;
import com.app.presenter.BaseAppPresenter;
import com.app.iview.BaseView;

public class RenreVioPresenter extends BaseAppPresenter {

    private RenreVioView view;
    private UserApi controller;
    private User user;

    public RenreVioPresenter(RenreVioView view) {
        this.view = view;
        this.controller = ServiceHub.getUserApi();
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
