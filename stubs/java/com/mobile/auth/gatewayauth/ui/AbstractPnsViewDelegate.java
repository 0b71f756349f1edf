// Stand-in for outside code: Alibaba number-authentication (one-key login) SDK. Own code, not the library's.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Stand-in for the Alibaba number-authentication SDK's {@code ui.AbstractPnsViewDelegate}: sets up
 * a layout the app adds to the SDK's login page, once the page has inflated it.
 */
public abstract class AbstractPnsViewDelegate {

    private View rootView;

    /** Called with the inflated layout; {@link #findViewById} looks inside it from then on. */
    public abstract void onViewCreated(View view);

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
