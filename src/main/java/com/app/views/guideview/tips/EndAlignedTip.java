/*
 * Shows a tip view under a target area with its right edge lined up with the target's right edge.
 * The tip is added hidden, its margins are set once the first layout pass gives its width, and it
 * is shown after the next pass applies them.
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

public class EndAlignedTip extends GuideStyle {
    public EndAlignedTip(int layoutId, int offset) {
        super(layoutId, offset);
    }

    public EndAlignedTip(int gravity) {
        super(gravity);
    }

    @Override
    public void showAt(final ViewInfo info, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(gravity, parent, false);
        }
        GuideHelper.initView(view);
        parent.addView(view);
        view.setVisibility(View.INVISIBLE);
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Example: target left 100 and width 200 with a tip 150 wide give leftMargin 150,
                // so the tip's right edge lands on 300, the same as the target's. A tip wider than
                // the target extends past the target's left edge.
                lp.leftMargin = info.left + (info.width - view.getWidth());
                // The tip starts offset pixels below the target's bottom edge, for example top
                // 500, height 80 and offset 10 give 590.
                lp.topMargin = info.top + info.height + offset;
                view.requestLayout();

                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        view.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
