/*
 * Forces subclasses to implement onViewClick, while the fast-click filtering inherited from
 * ViewClickListener still runs first.
 */
package com.app.listener;

import android.view.View;

/**
 * 只处理单击的 ViewClickListener
 */
public abstract class OnViewClickListener extends ViewClickListener {

    @Override
    public abstract void onViewClick(View view);
}
