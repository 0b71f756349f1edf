package com.app.presenter;

import android.app.Activity;

/**
 * The base of the Au profile-completion presenters: the page after the last step is the main
 * screen.
 */
public abstract class BaseAppPresenter extends BasePresenter2 {

    public Class<? extends Activity> getNextPage() {
        return getMainActivity();
    }
}
