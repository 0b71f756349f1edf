package com.app.views.guideview.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.app.views.GuideHelper;
import com.app.views.guideview.GuideStyle;
import com.app.views.guideview.ViewInfo;

/**
 * Tip placed below the target and centered horizontally on it.
 */
public class CenteredTip extends GuideStyle {

    /**
     * Constructor
     *
     * @param layoutId Resource ID of the tooltip layout
     */
    public CenteredTip(int layoutId) {
        super(layoutId);
    }

    @Override
    public void showAt(final ViewInfo info, ViewGroup parent) {
        if (view == null) {
            // Inflating against parent gives the view parent's layout params; the listener casts
            // them to FrameLayout.LayoutParams, so parent must be a FrameLayout.
            view = LayoutInflater.from(parent.getContext()).inflate(gravity, parent, false);
        }

        // Initialize the view
        GuideHelper.initView(view);

        // First add the view to parent with INVISIBLE state
        parent.addView(view);
        // INVISIBLE rather than GONE, so the view is still measured and getWidth returns its real
        // width.
        view.setVisibility(View.INVISIBLE);

        // Wait for layout to be calculated so we know view's dimensions
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove listener to avoid multiple calls
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Get layout parameters
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

                // Calculate horizontal center position
                int viewWidth = view.getWidth();
                // Example: target left 100, width 300, tip width 200 gives 100 + 50 = 150. Integer
                // division drops an odd pixel. A tip wider than the target extends equally past
                // both sides.
                lp.leftMargin = info.left + (info.width - viewWidth) / 2;

                // Position below target
                lp.topMargin = info.top + info.height + offset;

                // Apply changes to layout
                view.requestLayout();

                // Ensure view is visible after layout recalculation
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The margins only take effect on the next layout, so the tip stays hidden
                    // until then.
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
