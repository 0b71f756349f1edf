package com.app.presenter;

import com.app.controller.AppNavigator;
import com.app.controller.ServiceFactory;
import com.app.iview.BaseView;

/**
 * The base of every presenter: it knows its view.
 */
public abstract class BasePresenter {

    public abstract BaseView getView();

    /** Called when the view starts with this presenter. */
    public void attach(BaseView view) {
        onInit();
    }

    protected void onInit() {
    }

    public AppNavigator getServiceManager() {
        return ServiceFactory.getNavigator();
    }

    public void onDestroy() {
    }
}
