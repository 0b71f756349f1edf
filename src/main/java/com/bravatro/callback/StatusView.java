/*
 * Screen callback with hooks for refresh, for an error with a message and code, and for
 * completion.
 */
package com.bravatro.callback;

import com.app.iview.BaseView;

public interface StatusView extends BaseView {
    void onRefresh();
    void onError(String error,int errorCode);
    void onComplete();
}
