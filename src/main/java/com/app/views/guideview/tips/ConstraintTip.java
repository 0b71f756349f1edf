/*
 * Centers a tip vertically on a target area, then moves one marked child of the tip so its center
 * lands on the target's center. After the first layout pass, the tip's top margin is set from its
 * measured height. The child's screen center is then compared with the target center, and the
 * child's ConstraintLayout margins are shifted by the difference. The tip is shown once the
 * following layout pass has run.
 */
package com.app.views.guideview.tips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.views.GuideHelper;
import com.app.views.guideview.GuideStyle;
import com.app.views.guideview.ViewInfo;

public class ConstraintTip extends GuideStyle {
    /**
     * Id of a view inside the inflated tip layout whose center is moved onto the target; it must
     * exist in that layout.
     */
    private int targetId=0;
    public ConstraintTip(int gravity, int targetId) {
        super(gravity);
        this.targetId = targetId;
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
                // 确保它位于目标垂直中心
                lp.topMargin = info.top + (info.height / 2) - (view.getHeight() / 2);
                // Example: target top 400 and height 100 with tip height 60 give topMargin 420, so
                // the tip spans 420 to 480 around the target center 450.
                view.requestLayout();

                View targetView = view.findViewById(targetId);
                ViewGroup.LayoutParams param = targetView.getLayoutParams();
                 
                    // Only a child laid out by a ConstraintLayout is moved; any other child keeps
                    // its place and only the vertical centering applies.
                    if (param instanceof ConstraintLayout.LayoutParams) {
                        ConstraintLayout.LayoutParams lP = (ConstraintLayout.LayoutParams) param;
                        int[] location = new int[2];
                        View targetView1 = targetView;
                        // The position is read before the layout just requested has run, so it
                        // reflects where the child sits at this moment.
                        targetView1.getLocationOnScreen(location);
                        int leftX = location[0];                                 // View 左上角 X
                        int topY = location[1];
                        int x = leftX + targetView1.getWidth() / 2;            // View 中心点 X
                        int y = topY + targetView1.getHeight() / 2;      // View 中心点 Y

                        // Example: child center x 300 and target center x 250 give distX 50, so
                        // leftMargin drops by 50 and the child moves left onto the target; distY
                        // works the same way vertically.
                        int distX = x - (info.left + info.width / 2);
                        int distY = y - (info.top + info.height / 2);
                        lP.leftMargin = lP.leftMargin - distX;
                        lP.topMargin = lP.topMargin - distY;
                    }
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
