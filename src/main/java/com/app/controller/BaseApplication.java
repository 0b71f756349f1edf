/*
 * Hooks the CoreApplication lifecycle and calls super first in each override. On becoming active
 * it refreshes the current user, refreshes BadgerManager and syncs users. On going to the
 * background it shows a notification for a logged-in user and asks DaoManager to crop stored data.
 * reportAppStatus forwards the status to the user API, and for status "1" it also posts an event
 * and refreshes the user list.
 */
package com.app.controller;

import com.app.activity.CoreApplication;
import com.app.user.UserServiceFacade;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.shyc.shotcut.badger.BadgerManager;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void becomeActive() {
        super.becomeActive();
        UserServiceFacade.getInstance().refreshUser();
        BadgerManager.getInstance().refresh();
        UserServiceFacade.getInstance().syncUsers();
    }

    @Override
    public void enterBackground() {
        super.enterBackground();
        if (RuntimeData.getInstance().isLogin) {
            ServiceHub.getNavigator().getAccountService().showNotification(null);
        }
        // The callback ignores its int argument, so nothing here reacts to the crop's outcome.
        DaoManager.instance().cropData(new CustomerCallback() {
            @Override
            public void customerCallback(int preInstall) {

            }
        });
    }

    @Override
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
        ServiceHub.getUserApi().fetchDetail(status, callback);
        // "1".equals keeps a null status in the no-op branch. The local steps below run without
        // regard to the request's callback result.
        if ("1".equals(status)) {
            EventBus.getDefault().post(7);
            // Refreshes the user list only while DaoManager reports the database open.
            if (DaoManager.instance().isOpened()) {
                UserServiceFacade.getInstance().refreshUserList();
            }
        }
    }

}
