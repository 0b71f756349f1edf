package com.app.activity;

import android.os.Bundle;

import com.app.controller.ServiceHub;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.session.SessionManager;
import com.bravatro.kiwi.router.BaseRouter;

/**
 * The launcher: with a kept session the user is loaded and the main screen opens, otherwise (or
 * when the server no longer knows the session) the login screen.
 */
public class LaunchActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().loadSession(this);
        if (!RuntimeData.getInstance().isLogin) {
            BaseRouter.getInstance().openLogin();
            finish();
            return;
        }
        ServiceHub.getUserApi().submitRequest(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user != null && user.isErrorNone() && user.getId() > 0) {
                    com.app.service.UserServiceFacade.getInstance().onUserLogin();
                    BaseRouter.getInstance().openMainActivity("");
                } else {
                    RuntimeData.getInstance().setLoginStatus(false);
                    SessionManager.getInstance().onLogout();
                    BaseRouter.getInstance().openLogin();
                }
                finish();
            }
        });
    }
}
