/*
 * Screen callback notified when loading finishes, carrying no result data.
 */
package com.bravatro.callback;

import com.app.iview.BaseView;

public interface LoadingView extends BaseView {
    void onLoadFinished();
}
