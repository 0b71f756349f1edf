/*
 * A full-size overlay that darkens the screen and cuts see-through shapes at each ViewInfo's
 * bounds, while GuideStyle content is added to it as children. It draws either every target at
 * once (showAll) or only the target at currentIndex, which next() moves forward on each click
 * until the guide dismisses itself. Each shape is painted opaque white onto an offscreen layer
 * over the mask, then painted again with the XOR xfermode. XOR gives alpha Sa+Da-2·Sa·Da, which is
 * 1+1-2 = 0, so the shape becomes a hole.
 */
package com.app.views.guideview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.commonsdk.statistics.common.MLog;

import java.util.List;

public class GuideView extends FrameLayout implements View.OnClickListener {

    private Paint paint;
    /**
     * The default alpha is 204 out of 255, so the black mask is about 80% opaque.
     */
    private int maskColor;
    private int blurRadius;
    private int rectangleRadius;
    private BlurMaskFilter blurMaskFilter;
    private List<ViewInfo> viewInfos;
    private PorterDuffXfermode xfermode;
    /** 当前展示到第几个目标 */
    private int currentIndex;
    private DismissListener dismissListener;
    private ShapeType shape;
    private boolean autoNext;
    private boolean showAll;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public GuideView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    /**
     * This int overload changes only the mask's alpha; it does not change the view's own opacity.
     */
    public void setAlpha(int alpha) {
        this.maskColor = Color.argb(alpha, 0, 0, 0);
    }

    /**
     * BlurMaskFilter is not supported with hardware acceleration, so the view switches to a
     * software layer. OUTER draws the blur only outside each shape.
     */
    public void setBlur(int blurRadius) {
        this.blurRadius = blurRadius;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
    }

    public void setRectangleRadius(int radius) {
        rectangleRadius = radius;
    }

    public void setPorterDuffMode(PorterDuff.Mode mode) {
        xfermode = new PorterDuffXfermode(mode);
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public void setShape(ShapeType shape) {
        this.shape = shape;
    }

    public void enableShowAll() {
        showAll = true;
    }

    public void setViewInfos(List<ViewInfo> viewInfos) {
        this.viewInfos = viewInfos;
    }

    private List<GuideStyle> layoutStyles;

    public void setLayoutStyles(List<GuideStyle> layoutStyles) {
        this.layoutStyles = layoutStyles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layer keeps the XOR pass on the mask only; without it, the holes would also clear
        // what was drawn underneath.
        int saved = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG); //开始绘制一个新图层
        canvas.drawColor(maskColor);
        if (showAll) {
            // In showAll, every highlight is drawn first and every hole after that, so all holes
            // are cut in one pass.
            for (int i = 0; i < viewInfos.size(); i++) {
                ViewInfo viewInfo = viewInfos.get(i);
                drawHighlight(canvas, viewInfo);
            }
            paint.setXfermode(xfermode);
            for (int i = 0; i < viewInfos.size(); i++) {
                drawHole(canvas, viewInfos.get(i));
            }
        } else {
            ViewInfo viewInfo = viewInfos.get(currentIndex);
            drawHighlight(canvas, viewInfo);
            paint.setXfermode(xfermode);
            drawHole(canvas, viewInfo);
        }

        paint.setXfermode(null);//清空xfermode。用于后面绘制
        canvas.restoreToCount(saved); //合并图层

        // The blur is drawn after the layer is merged, so it adds a glow around each hole. It runs
        // only after setBlur was called with a positive radius.
        if (blurRadius > 0) {
            paint.setMaskFilter(blurMaskFilter);
            if (showAll) {
                for (int i = 0; i < viewInfos.size(); i++) {
                    drawBlur(canvas, viewInfos.get(i));
                }
            } else {
                drawBlur(canvas, viewInfos.get(currentIndex));
            }
            paint.setMaskFilter(null);
        }


    }

    private void init() {
        paint = new Paint();
        // Opaque white is needed so that XOR over the equally opaque highlight ends at zero alpha.
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        shape = ShapeType.Rectangle;
        maskColor = Color.argb(204, 0, 0, 0);

        if (xfermode == null)
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

        // FrameLayout skips onDraw by default, and making the view clickable stops taps from
        // reaching the activity below.
        setWillNotDraw(false);
        setClickable(true);
    }


    private void drawBlur(Canvas canvas, ViewInfo viewInfo) {
        MLog.i("GuideView","drawBlur "+viewInfo.shape);
        switch (viewInfo.shape) {
        case Rectangle:
            canvas.drawRect(viewInfo.left, viewInfo.top, viewInfo.left + viewInfo.width, viewInfo.top + viewInfo.height,
                paint);
            break;
        // The center's y and the radius both use width, which works because createViewInfo makes
        // Circle bounds square.
        case Circle:
            canvas.drawCircle(viewInfo.left + viewInfo.width / 2, viewInfo.top + viewInfo.width / 2, viewInfo.width / 2,
                paint);
            break;
        case Oval:
            RectF r = new RectF(viewInfo.left, viewInfo.top, viewInfo.left + viewInfo.width, viewInfo.top + viewInfo.height);
            canvas.drawOval(r, paint);
            break;
            case NOLIGHT:
                paint.setColor(0x1FFFFFF);
                canvas.drawRect(viewInfo.left, viewInfo.top, viewInfo.left + viewInfo.width, viewInfo.top + viewInfo.height,
                        paint);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With autoNext, touches never reach the child views; they go to this view's own click
        // handling, which calls next().
        if (autoNext) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void drawHighlight(Canvas canvas, ViewInfo viewInfo) {
        ShapeType shape = viewInfo.shape;
        MLog.i("GuideView","viewInfo--"+viewInfo.shape);
        // The color is reset on every call because the NOLIGHT branches here and in drawBlur
        // change it.
        paint.setColor(0xFFFFFFFF);
        switch (shape) {
        case Rectangle:
            canvas.drawRoundRect(viewInfo.left, viewInfo.top, viewInfo.left + viewInfo.width, viewInfo.top + viewInfo.height,
                rectangleRadius, rectangleRadius, paint);
            break;
        case Circle:
            canvas.drawCircle(viewInfo.left + viewInfo.width / 2, viewInfo.top + viewInfo.width / 2, viewInfo.width / 2,
                paint);
            break;
        case Oval:
            RectF r = new RectF(viewInfo.left, viewInfo.top, viewInfo.left + viewInfo.width, viewInfo.top + viewInfo.height);
            canvas.drawOval(r, paint);
            break;
            case NOLIGHT:
                paint.setColor(0x1FFFFFF);
                canvas.drawRect(viewInfo.left, viewInfo.top, viewInfo.left + viewInfo.width, viewInfo.top + viewInfo.height,
                        paint);
            break;
        }
    }

    /**
     * The same shape is drawn a second time, now with the xfermode set, which turns it into a
     * hole.
     */
    private void drawHole(Canvas canvas, ViewInfo viewInfo) {
        drawHighlight(canvas, viewInfo);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        next();
    }

    public void next() {
        // In showAll mode, or once the last target is shown, a tap dismisses the guide; otherwise
        // it moves to the next target.
        if (showAll || currentIndex == viewInfos.size() - 1) {
            dismiss();
        } else {
            showNext();
        }
    }

    public void dismiss() {
        // After removal the parent is null, so a second call does nothing and the listener fires
        // at most once per attachment.
        if (((ViewGroup) getParent()) != null) {
            ((ViewGroup) getParent()).removeView(GuideView.this);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    public void showNext() {
        // The previous style's children are cleared before the next style adds its own.
        // layoutStyles is set only in GuideBuilder's one-at-a-time path.
        removeAllViews();
        currentIndex++;
        layoutStyles.get(currentIndex).showAt(viewInfos.get(currentIndex), this);
    }
}
