/*
 * Shows a tip view under a target area in the same two-pass way as the other tips. It adds the tip
 * hidden, sets only its top margin once a layout pass has run, and shows it after the following
 * pass; the left margin keeps whatever the inflated layout gives it.
 */
package com.app.views.guideview.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.app.views.GuideHelper;
import com.app.views.guideview.GuideStyle;
import com.app.views.guideview.ViewInfo;

public class BelowTargetTip extends GuideStyle {
    public BelowTargetTip(int layoutId, int offset) {
        super(layoutId, offset);
    }

    public BelowTargetTip(int layoutId) {
        super(layoutId);
    }

    @Override
    public void showAt(final ViewInfo info, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(gravity, parent, false);
        }
        GuideHelper.initView(view);
        parent.addView(view);
        // Hiding the tip first keeps it from flashing at its inflated position before the margins
        // are set.
        view.setVisibility(View.INVISIBLE);
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The top margin is measured from the target's top edge, not its bottom: top 500
                // and offset 40 give 540.
                lp.topMargin = info.top + offset;
                view.requestLayout();

                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The second listener waits for the pass that applies the new margin, then
                        // shows the tip.
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
