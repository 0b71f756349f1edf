/*
 * Scrolls the list by a fixed step about every 16 ms for as long as polling is on. A single
 * Runnable reposts itself to drive the loop. The polling flag is shared by start/stop and by the
 * attach/detach callbacks. Detaching only drops the pending post and keeps the flag, so
 * reattaching picks the loop up again.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动缓慢滚动的列表: startAutoPoll 后每帧滚动几个像素, stopAutoPoll 停止.
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * Delay between steps in milliseconds, roughly one frame at 60 fps.
     */
    private static final long FRAME = 16;
    /**
     * Pixels moved on both axes each step; RecyclerView.scrollBy drops the axis the layout manager
     * cannot scroll.
     */
    private static final int STEP = 2;

    private boolean polling;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // A run that was already queued when stopAutoPoll cleared the flag ends here instead
            // of reposting.
            if (!polling) {
                return;
            }
            scrollBy(STEP, STEP);
            postDelayed(this, FRAME);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startAutoPoll() {
        // Guards against queuing a second loop, which would double the scroll speed.
        if (polling) {
            return;
        }
        polling = true;
        postDelayed(pollRunnable, FRAME);
    }

    public void stopAutoPoll() {
        polling = false;
        // Clearing the flag alone would leave one pending run; removing it stops the loop at once.
        removeCallbacks(pollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (polling) {
            // Removed first so reattaching never leaves two copies of the runnable queued.
            removeCallbacks(pollRunnable);
            postDelayed(pollRunnable, FRAME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending steps are dropped while detached, but polling stays true for onAttachedToWindow
        // to check.
        removeCallbacks(pollRunnable);
        super.onDetachedFromWindow();
    }
}
