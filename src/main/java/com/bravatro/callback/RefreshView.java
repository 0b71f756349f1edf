/*
 * Screen callback signalled when a refresh finishes, carrying no result data.
 */
package com.bravatro.callback;

import com.app.iview.BaseView;

/**
 * 刷新界面
 */
public interface RefreshView extends BaseView {
    void onRefreshFinished();
}
