package com.app.presenter;

import com.app.controller.impl.ChatServiceImpl;

/**
 * A presenter whose answers are checked with checkAuthResult and whose values are kept in the
 * data store.
 */
public abstract class AbstractPresenter extends BasePresenter2 {

    public boolean checkAuthResult(Object result, boolean showToast) {
        return checkResult(result, showToast);
    }

    public ChatServiceImpl getDataStore() {
        return getAppData();
    }
}
