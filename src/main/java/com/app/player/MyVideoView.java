package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.app.player.ikj.IjkVideoView;

/**
 * The shared player of a video page list: it moves into the page that shows, and starts only
 * while its callback allows playing.
 */
public class MyVideoView extends IjkVideoView {

    public interface Callback {
        boolean canPlay();
    }

    private Callback callback;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Moves the player into root, filling it, beneath root's other views. */
    public void setRootView(ViewGroup root) {
        if (root == null || getParent() == root) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        root.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void start() {
        if (callback != null && !callback.canPlay()) {
            return;
        }
        super.start();
    }
}
