/*
 * Rotates through a list of strings in one TextView: setTextList copies the list into textList and
 * shows the first entry, and after startScroll a self-reposting runnable moves to the next entry
 * every INTERVAL ms, sliding it up from below. stopScroll, also called on detach, ends the cycle.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向轮播的文字: startScroll 后每隔几秒换下一条, 新文字从下往上滑入.
 */
public class VerticalScrollTextView extends AppCompatTextView {

    private static final long INTERVAL = 3000;
    private static final long ANIM_DURATION = 300;

    private final List<String> textList = new ArrayList<>();
    private int index;
    private boolean scrolling;

    private final Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            // A post left over from before stopScroll ends here; an empty list also ends the chain
            // until startScroll is called again.
            if (!scrolling || textList.isEmpty()) {
                return;
            }
            // Wraps around; with three entries the index goes 0, 1, 2, 0.
            index = (index + 1) % textList.size();
            showCurrent(true);
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalScrollTextView(Context context) {
        super(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextList(List<String> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        // Resetting to 0 keeps the index inside a new list that may be shorter than the old one.
        index = 0;
        showCurrent(false);
    }

    private void showCurrent(boolean animate) {
        setText(textList.isEmpty() ? "" : textList.get(index));
        if (animate) {
            // Moves from one view-height below back to 0, so the new line slides up into place.
            TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
            animation.setDuration(ANIM_DURATION);
            startAnimation(animation);
        }
    }

    public void startScroll() {
        // Removes any pending runnable first, so repeated starts do not run two chains at twice
        // the speed.
        stopScroll();
        scrolling = true;
        postDelayed(nextRunnable, INTERVAL);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(nextRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
