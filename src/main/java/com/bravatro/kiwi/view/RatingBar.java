/*
 * A row of five 36 dp star images whose look follows a star value clamped to 0–5. A star is full
 * when the value reaches its number, half-transparent when the value only partly covers it, and
 * empty otherwise. Each star has its own click listener that checks the view's own clickable flag.
 * When allowed, it sets the value to that star's number and reports it to the listener.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的评分条. 可点击时点第几颗星就评几星, 并通知 OnRatingChangeListener.
 */
public class RatingBar extends LinearLayout {

    /**
     * 评分的最小单位: 一整颗星.
     */
    public enum StepSize {
        Full
    }

    private static final int STAR_COUNT = 5;

    /**
     * Current rating, kept within 0..5 by setStar.
     */
    private float star;
    private StepSize stepSize = StepSize.Full;
    /**
     * Separate from View's clickable state; setClickable writes here and does not call super.
     */
    private boolean starsClickable;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured so each listener knows its star number, which is index + 1.
            final int index = i;
            ImageView starView = new ImageView(context);
            starView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!starsClickable) {
                        return;
                    }
                    setStar(index + 1);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(star);
                    }
                }
            });
            addView(starView, new LayoutParams(size, size));
        }
        // Starts with all five stars empty.
        setStar(0);
    }

    public void setStar(float star) {
        // Out-of-range values are clamped; for example, 7 becomes 5 and -1 becomes 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView starView = (ImageView) getChildAt(i);
            // For 3.5, stars 1–3 are full (3.5 ≥ i+1), star 4 is half-transparent (3.5 > 3), and
            // star 5 is empty.
            if (this.star >= i + 1) {
                starView.setImageResource(android.R.drawable.btn_star_big_on);
                starView.setAlpha(1f);
            } else if (this.star > i) {
                starView.setImageResource(android.R.drawable.btn_star_big_on);
                starView.setAlpha(0.5f);
            } else {
                starView.setImageResource(android.R.drawable.btn_star_big_off);
                starView.setAlpha(1f);
            }
        }
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Clicks still reach the star listeners; this flag only decides whether they change the
        // rating.
        this.starsClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
