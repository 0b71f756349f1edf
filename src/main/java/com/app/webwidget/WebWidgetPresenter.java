/*
 * A presenter whose attach, getView and onInit do nothing, with getView returning null; its only
 * use is getController, which returns the account service from the service manager.
 */
package com.app.webwidget;

import com.app.controller.AccountService;
import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

public class WebWidgetPresenter extends BasePresenter {
    @Override
    public void attach(BaseView view) {

    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onInit() {

    }

    public AccountService getController(){
        return getServiceManager().getAccountService();
    }
}
