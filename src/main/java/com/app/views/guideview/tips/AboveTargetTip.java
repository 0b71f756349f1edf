/*
 * Shows a tip view above a target area. The layout is inflated once and kept in view, then added
 * to parent hidden. The first layout pass gives the tip's real height, which sets margins that put
 * its bottom edge offset pixels above the target's top; the tip is shown after the next pass.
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

public class AboveTargetTip extends GuideStyle {

    public AboveTargetTip(int gravity, int offset) {
        super(gravity, offset);
    }

    @Override
    public void showAt(final ViewInfo info, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(gravity, parent, false);
        }
        GuideHelper.initView(view);
        parent.addView(view);
        view.setVisibility(View.INVISIBLE);
        // Margins depend on view.getHeight(), which is zero until the tip has been measured, so
        // positioning waits for a global layout callback.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The cast needs the params to be FrameLayout.LayoutParams, as they are when
                // parent is a FrameLayout.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                lp.leftMargin = info.left;
                // Example: target top 500, tip height 120 and offset 20 give topMargin 360, so the
                // tip spans 360 to 480, leaving a 20 pixel gap above the target.
                lp.topMargin = info.top - view.getHeight() - offset;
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
