/*
 * Presenter for the teenager password widget; it returns its view and sends the teenager mode flag
 * to the user API.
 */
package app.teenagers.pwd;

import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

public class TeenagersPasswordPresenter extends BasePresenter2 {
    private TeenagersPasswordView view;

    public TeenagersPasswordPresenter(TeenagersPasswordView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setTeenagersMode(boolean on) {
        // The flag is sent as "1" for on and "0" for off.
        ServiceHub.getUserApi().loadUserById(on ? "1" : "0", new RequestDataCallback<>());
    }
}
