/*
 * Accepted clicks are forwarded to onViewClick; passing false to the constructor forwards every
 * click.
 */
package com.app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击监听：默认忽略 500ms 内的重复点击，再交给 onViewClick。
 */
public abstract class ViewClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;

    private final boolean ignoreFastClick;
    /**
     * Starts at -500 so the first click always passes, because elapsedRealtime is never negative.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public ViewClickListener() {
        this(true);
    }

    /**
     * @param ignoreFastClick false 时每次点击都处理
     */
    public ViewClickListener(boolean ignoreFastClick) {
        this.ignoreFastClick = ignoreFastClick;
    }

    @Override
    public void onClick(View view) {
        if (ignoreFastClick) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastClickTime < MIN_CLICK_INTERVAL) {
                return;
            }
            // Only accepted clicks move the timer. For example, clicks at 0, 300 and 600 ms: 300
            // is dropped and 600 passes.
            lastClickTime = now;
        }
        onViewClick(view);
    }

    public void onViewClick(View view) {
    }

    public void onLongClick(View view) {
    }
}
