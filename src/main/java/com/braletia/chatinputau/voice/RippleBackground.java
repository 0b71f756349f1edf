/*
 * Draws pulsing ripples in its centre as several identical circle children that overlap, each
 * repeatedly growing and fading. init reads the styled attributes, builds one child per ripple
 * with three infinite animators each, and gathers every animator into one AnimatorSet. The
 * children start invisible and appear only when startRippleAnimation runs. The animationRunning
 * flag makes start and stop do nothing when the set is already in that state.
 */
package com.braletia.chatinputau.voice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import com.braletia.chatinputau.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {

    /**
     * One Paint is shared by every ripple child and is set to fill or stroke from rb_type.
     */
    private Paint paint;
    /**
     * Forced to 0 in fill mode, so the child size and the drawn radius then ignore any configured
     * stroke width.
     */
    private float strokeWidth;
    private float radius;
    /**
     * Holds every ripple's scale and alpha animators, so one start or end call drives them all; it
     * is built in init.
     */
    private AnimatorSet animatorSet;
    private ArrayList<RippleView> rippleViewList = new ArrayList<RippleView>();
    /**
     * Guards start and stop so that repeated calls do nothing.
     */
    private boolean animationRunning = false;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor preview nothing is built: no children, no paint and no animators.
        if (isInEditMode())
            return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RippleBackground);
        int rippleColor = typedArray.getColor(R.styleable.RippleBackground_rb_color,
                ContextCompat.getColor(context, R.color.ripple_color));
        strokeWidth = typedArray.getDimension(R.styleable.RippleBackground_rb_strokeWidth,
                getResources().getDimension(R.dimen.rippleStrokeWidth));
        radius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius,
                getResources().getDimension(R.dimen.rippleRadius));
        // Defaults apply when the attributes are absent: 3000 ms per cycle, 3000 ms stagger
        // between ripples, six ripples, growth to 2x, and type 0, which means fill.
        int rippleDuration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, 3000);
        int rippleDelay = typedArray.getInt(R.styleable.RippleBackground_rb_delay, 3000);
        int rippleAmount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
        float scale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, 2.0f);
        int type = typedArray.getInt(R.styleable.RippleBackground_rb_type, 0);

        // Recycling hands the TypedArray back once every value has been read, so it must not be
        // used afterwards.
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        if (type == 0) { //fill
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else {  // stroke
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(rippleColor);

        // One params object, shared by all children, sizes each child as a square that fits the
        // circle plus stroke. For example, radius 64 px and stroke 2 px give 2*(64+2)=132 px a
        // side, with fractions truncated. Centring makes all ripples overlap.
        LayoutParams rippleParams = new LayoutParams((int) (2 * (radius + strokeWidth)),
                (int) (2 * (radius + strokeWidth)));
        rippleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> animatorList = new ArrayList<Animator>();

        // Each ripple gets three animators with identical timing, so its growth and fade stay in
        // step.
        for (int i = 0; i < rippleAmount; i++) {
            final RippleView rippleView = new RippleView(context);
            addView(rippleView, rippleParams);
            rippleViewList.add(rippleView);
            // Grows from natural size to scale times that size about the default centre pivot, so
            // the circle spreads outward.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, View.SCALE_X, 1.0f, scale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // Only the first run waits i*rippleDelay ms, which staggers the ripples. With the
            // defaults, ripple 0 starts at once and ripple 5 after 15000 ms; after that each
            // repeats every rippleDuration ms.
            scaleXAnimator.setStartDelay(i * rippleDelay);
            scaleXAnimator.setDuration(rippleDuration);
            scaleXAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(scaleXAnimator);
            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, View.SCALE_Y, 1.0f, scale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            scaleYAnimator.setDuration(rippleDuration);
            scaleYAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(scaleYAnimator);
            // Fades from opaque to transparent over the same cycle, so each ripple vanishes as it
            // reaches full size.
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, View.ALPHA, 1.0f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * rippleDelay);
            alphaAnimator.setDuration(rippleDuration);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            animatorList.add(alphaAnimator);
        }
        // Playing together starts every animator at once, and each still honours its own start
        // delay.
        animatorSet.playTogether(animatorList);
    }

    /**
     * A single circle child. It starts invisible so nothing is drawn before the animation begins.
     */
    private class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle is drawn around the view's centre with radius minus stroke, so a stroked
            // edge stays inside the drawn radius.
            canvas.drawCircle(radius + strokeWidth, radius + strokeWidth, radius - strokeWidth, paint);
        }
    }

    /**
     * Start the ripple animation
     */
    public void startRippleAnimation() {
        // Ignored while already running, so a second start does not restart the set.
        if (!isRippleAnimationRunning()) {
            for (RippleView rippleView : rippleViewList) {
                // The children must be made visible first, because they are created invisible.
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    /**
     * Stop the ripple animation
     */
    public void stopRippleAnimation() {
        if (isRippleAnimationRunning()) {
            // Ends the animators only; the ripple children stay visible.
            animatorSet.end();
            animationRunning = false;
        }
    }

    /**
     * Reports the local flag, not the AnimatorSet's own running state.
     */
    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }
}
