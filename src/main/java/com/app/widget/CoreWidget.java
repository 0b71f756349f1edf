/*
 * An abstract FrameLayout base whose lifecycle, new-intent, activity-result and key hooks all do
 * nothing by default, so a subclass overrides only the ones it needs.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * A screen's body. The activity finds it in its layout and hands on the lifecycle to it.
 */
public abstract class CoreWidget extends FrameLayout {

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reports the key as not handled unless a subclass overrides this.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
