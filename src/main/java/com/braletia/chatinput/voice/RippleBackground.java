/*
 * Draws a set of concentric rings that grow outward and fade, one after another, behind whatever
 * sits in this RelativeLayout. init reads the styled attributes, falling back to resource or
 * literal defaults. It then sets up one shared Paint, adds the ring views centred in the layout,
 * and collects three looping animators per ring into a single AnimatorSet. startRippling shows the
 * rings and starts the set, and stopRippling ends it. The running flag makes a repeated start or
 * stop do nothing. In edit mode init returns at once, so no rings or animator set are built.
 */
package com.braletia.chatinput.voice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.braletia.chatinput.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {
    private Paint ripplePaint;
    /**
     * Holds every ring's animators. It stays null when init returns early in edit mode.
     */
    private AnimatorSet animatorSet;

    private float strokeWidth;
    private float radius;
    /**
     * Set by startRippling and cleared by stopRippling. isRippling reports this flag, not the
     * animators' own state.
     */
    private boolean running = false;

    /**
     * Each ring view added in init, kept so startRippling can make them visible.
     */
    private ArrayList<RippleCircle> ripples = new ArrayList<RippleCircle>();

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RippleBackground(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor no attributes are read and no child views or animators are created.
        if (isInEditMode()) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);

        int rippleColor = a.getColor(R.styleable.RippleBackground_rb_color, ContextCompat.getColor(context, R.color.ripple_color));
        strokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
        radius = a.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
        // Defaults when the attributes are absent: each ring animates for 3000 ms, rings are
        // staggered by 3000 ms, six rings, growing to twice their size.
        int rippleDurationTime = a.getInt(R.styleable.RippleBackground_rb_duration, 3000);
        int rippleDelay = a.getInt(R.styleable.RippleBackground_rb_delay, 3000);
        int rippleAmount = a.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
        float rippleScale = a.getFloat(R.styleable.RippleBackground_rb_scale, 2.0F);

        // Type 0 means filled rings; any other value draws outlined rings.
        final int rippleType = a.getInt(R.styleable.RippleBackground_rb_type, 0);

        // The TypedArray must not be read after recycle, so every value is copied out above first.
        a.recycle();

        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        if (rippleType == 0) {
            // A filled ring has no outline, so the stroke width is zeroed. Both the view size and
            // the drawn radius then reduce to plain radius.
            strokeWidth = 0f;
            ripplePaint.setStyle(Paint.Style.FILL);
        } else {
            ripplePaint.setStyle(Paint.Style.STROKE);
        }
        ripplePaint.setColor(rippleColor);

        // Each ring view is a square of side 2 * (radius + strokeWidth). For example, radius 40
        // and stroke 4 give an 88 px square.
        LayoutParams rippleParams = new LayoutParams((int) (2 * (radius + strokeWidth)),
                (int) (2 * (radius + strokeWidth)));
        // Centring every ring view in the parent makes all rings share one centre. This single
        // params object is reused for all of them.
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> animatorList = new ArrayList<Animator>();
        // Each ring gets three animators (scale X, scale Y, alpha), so the set holds 3 *
        // rippleAmount animators.
        for (int i = 0; i < rippleAmount; i++) {
            RippleCircle rippleCircle = new RippleCircle(context);
            addView(rippleCircle, rippleParams);
            ripples.add(rippleCircle);

            // Scales from normal size to rippleScale. A repeat count of -1 is
            // ValueAnimator.INFINITE, and RESTART jumps back to size 1 on each cycle.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleCircle, View.SCALE_X, 1.0f, rippleScale);
            scaleXAnimator.setRepeatCount(-1);
            scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
            // The start delay is i * rippleDelay. With the defaults, ring 0 starts at once, ring 1
            // after 3000 ms and ring 5 after 15000 ms. The delay applies only before the first
            // cycle.
            scaleXAnimator.setStartDelay(i * rippleDelay);
            scaleXAnimator.setDuration(rippleDurationTime);
            scaleXAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(scaleXAnimator);

            // Must use the same values as the X animator so the ring grows as a circle, not an
            // ellipse.
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleCircle, View.SCALE_Y, 1.0f, rippleScale);
            scaleYAnimator.setRepeatCount(-1);
            scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            scaleYAnimator.setDuration(rippleDurationTime);
            scaleYAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(scaleYAnimator);

            // Fades from opaque to transparent over the same duration, so a ring vanishes just as
            // it reaches full size.
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleCircle, View.ALPHA, 1.0f, 0f);
            alphaAnimator.setRepeatCount(-1);
            alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
            alphaAnimator.setStartDelay(i * rippleDelay);
            alphaAnimator.setDuration(rippleDurationTime);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(alphaAnimator);
        }

        // All animators start together when the set starts. Only their individual start delays
        // stagger the rings.
        animatorSet.playTogether(animatorList);
    }

    /**
     * An inner view that reads the outer radius, strokeWidth and ripplePaint when drawing. It
     * starts INVISIBLE so nothing shows until startRippling.
     */
    private class RippleCircle extends View {
        public RippleCircle(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The centre is the middle of the square view. The circle radius is radius -
            // strokeWidth, so with radius 40 and stroke 4 it is 36, and the 4 px stroke band spans
            // 34 to 38. In fill mode the circle fills the whole square.
            canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, radius - strokeWidth, ripplePaint);
        }
    }

    /**
     * Start the ripple animations
     */
    public void startRippling() {
        // The guard keeps a second call from restarting the set while it is already running.
        if (!isRippling()) {
            for (RippleCircle rippleCircle : ripples) {
                rippleCircle.setVisibility(VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    /**
     * Stop the ripple animations
     */
    public void stopRippling() {
        if (isRippling()) {
            // Only the animator set is ended here. The rings' visibility is not changed.
            animatorSet.end();
            running = false;
        }
    }

    public boolean isRippling() {
        return running;
    }

}
