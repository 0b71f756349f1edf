/*
 * Builds a guide overlay from target views paired with GuideStyle objects; the two lists are
 * matched by index. On show, each target's on-screen bounds, widened by padding, are stored in a
 * ViewInfo, and the list goes to GuideView. Each style then places its own content on the overlay.
 * Last, the overlay is added to the window's decor view at full size. A target's shape comes from
 * a tag stored under that view's own id, or else from the builder-wide shape.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    private Context context;
    private ViewGroup decorView;
    private boolean showing = false;
    private GuideView guideView;
    /**
     * Filled in showGuide, in the same order as targetViews and styles, so index i refers to the
     * same target in all three lists.
     */
    private List<ViewInfo> viewInfos;
    private List<View> targetViews;
    private List<GuideStyle> styles;
    private ShapeType shape = ShapeType.Rectangle;
    private int padding;
    private int offset;

    /**
     *
     * @param activity 用于获取decor
     */
    public GuideBuilder(Activity activity) {
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        context = activity;
        guideView = new GuideView(context);
        viewInfos = new ArrayList<ViewInfo>();
        targetViews = new ArrayList<View>();
        styles = new ArrayList<GuideStyle>();
    }

    /**
     * 会自动添加形状
     * @param targetView
     * @param layoutStyle
     */
    public GuideBuilder addTarget(View targetView, GuideStyle layoutStyle) {
        targetViews.add(targetView);
        styles.add(layoutStyle);
        return this;
    }

    /**
     * 在tag时就指定 形状
     * @param targetView
     * @param layoutStyle
     * @param shapeType
     * @return
     */
    public GuideBuilder addTargetWithShape(View targetView, GuideStyle layoutStyle, ShapeType shapeType) {
        // createViewInfo reads the shape back with the same key, and it then overrides the
        // builder-wide shape for this target only.
        targetView.setTag(targetView.getId(), shapeType);
        targetViews.add(targetView);
        styles.add(layoutStyle);
        return this;
    }

    /**
     * Sets both the fallback shape for untagged targets and the overlay's own shape field.
     */
    public GuideBuilder setShape(ShapeType shape) {
        this.shape = shape;
        guideView.setShape(shape);
        return this;
    }

    public GuideBuilder setDismissListener(GuideView.DismissListener dismissListener) {
        guideView.setOnDismissListener(dismissListener);
        return this;
    }

    /**
     * The overlay listens to its own clicks. With autoNext, its onInterceptTouchEvent takes every
     * touch from child views, so each tap calls next().
     */
    public GuideBuilder enableAutoNext() {
        guideView.setOnClickListener(guideView);
        guideView.setAutoNext(true);
        return this;
    }

    /**
     * show() always passes true, so all targets are highlighted at once and the first tap
     * dismisses the guide.
     */
    public void show() {
        showGuide(true);
    }

    /**
     * Screen coordinates are read here, so targets must already be laid out; before layout, the
     * location and size are zero.
     */
    private ViewInfo createViewInfo(View targetView) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        ViewInfo info = new ViewInfo();
        if (targetView.getTag(targetView.getId()) == null) {
            info.shape = shape;
        } else {
            info.shape = (ShapeType) targetView.getTag(targetView.getId());
        }

        switch (info.shape) {
        case Rectangle:
        case Oval:
        case NOLIGHT:
        case CUSTOM:
            // Rectangle-based shapes grow by padding on every side. For example, a 50x30 target at
            // (100,200) with padding 10 gives left 90, top 190, width 70 and height 50.
            info.left = location[0] - padding;
            info.top = location[1] - padding;
            info.width = targetView.getWidth() + padding * 2;
            info.height = targetView.getHeight() + padding * 2;
            break;
        case Circle:
            // The circle is a square of the larger side, shifted up and left to centre it. Example:
            // target 200x100, padding 0 gives length 200 and top y-(100-50)=y-50.
            int length = Math.max(targetView.getWidth() + padding * 2, targetView.getHeight() + padding * 2);
            info.width = length;
            info.height = length;
            info.left = location[0] - padding - (length / 2 - targetView.getWidth() / 2 - padding);
            info.top = location[1] - padding - (length / 2 - targetView.getHeight() / 2 - padding);
            break;
        }
        return info;
    }

    /**
     * 如果展示方式是矩形的话，可以调整圆角弧度，不设置的话，默认是0
     * @param radius
     * @return
     */
    public GuideBuilder setRectangleRadius(int radius) {
        guideView.setRectangleRadius(radius);
        return this;
    }

    private void showGuide(boolean showAll) {

        for (View targetView : targetViews) {
            viewInfos.add(createViewInfo(targetView));
        }

        guideView.setViewInfos(viewInfos);
        // The offset must reach every style before showAt, because styles position their content
        // during that call.
        if (offset != 0) {
            for (GuideStyle style : styles) {
                style.addOffset(offset);
            }
        }

        // In the showAll path every style is shown at once. In the other path only the first style
        // is shown, and the list is handed to GuideView so showNext can show the rest one by one.
        if (showAll) {
            guideView.enableShowAll();
            for (int i = 0; i < styles.size(); i++) {
                styles.get(i).showAt(viewInfos.get(i), guideView);
            }
        } else {
            styles.get(0).showAt(viewInfos.get(0), guideView);
            guideView.setLayoutStyles(styles);
        }

        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        // The overlay is attached only after every style has added its children, and it fills the
        // whole decor view.
        decorView.addView(guideView, fp);
        showing = true;
    }

    /**
     * GuideView.dismiss removes the overlay from its parent and calls the dismiss listener, if one
     * is set.
     */
    public void dismiss() {
        showing = false;
        guideView.dismiss();
    }
}
