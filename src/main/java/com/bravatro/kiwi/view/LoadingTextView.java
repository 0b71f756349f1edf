/*
 * Shows a loading animation by cycling zero to three trailing dots after a saved copy of the text
 * every 400 ms, driven by a self-reposting Runnable. stopLoading restores the saved text. The
 * loading flag and baseText are shared by the runnable, start/stop and the attach callbacks.
 * Detaching only removes the pending post, and reattaching restarts it if loading is still on.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 加载中的文字: startLoading 后在当前文字后面循环显示 "." ".." "...", stopLoading 恢复原文字.
 */
public class LoadingTextView extends AppCompatTextView {

    private static final long STEP = 400;

    private CharSequence baseText;
    private int dots;
    private boolean loading;

    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                return;
            }
            // Cycles 0, 1, 2, 3, 0: with base text "Loading" the view shows "Loading.",
            // "Loading..", "Loading...", then "Loading".
            dots = (dots + 1) % 4;
            StringBuilder text = new StringBuilder(baseText);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            LoadingTextView.super.setText(text, BufferType.NORMAL);
            postDelayed(this, STEP);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        if (loading) {
            return;
        }
        loading = true;
        // Saved as a String, so any spans on the current text are not part of what stopLoading
        // puts back.
        baseText = getText().toString();
        dots = 0;
        // The first dot appears after one full step, not immediately.
        postDelayed(stepRunnable, STEP);
    }

    public void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        removeCallbacks(stepRunnable);
        // Replaces whatever dotted frame was last shown with the text saved at start.
        super.setText(baseText, BufferType.NORMAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stepRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the dot cycle only if stopLoading was not called while detached.
        if (loading) {
            removeCallbacks(stepRunnable);
            postDelayed(stepRunnable, STEP);
        }
    }
}
