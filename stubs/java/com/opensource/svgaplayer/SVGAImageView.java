// Stand-in for outside code: SVGAPlayer. Own code, not the library's.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for SVGAPlayer's {@code SVGAImageView}. The renderer is not rebuilt: the view records
 * the animation it was asked to play (an {@link SVGADrawable} set as its drawable, or an entity
 * given to {@link #setVideoItem}) and reports to its {@link SVGACallback} as a player would:
 * once started, each of its loops passes (one step each, with onRepeat between loops) and then it
 * finishes, on the main thread; with 0 loops it runs until stopped.
 */
public class SVGAImageView extends AppCompatImageView {

    private SVGACallback callback;
    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private SVGAVideoEntity playing;

    private final Runnable playThrough = new Runnable() {
        @Override
        public void run() {
            if (!animating || loops <= 0) {
                return;
            }
            for (int i = 0; i < loops; i++) {
                if (callback != null) {
                    callback.onStep(0, 1.0);
                    if (i < loops - 1) {
                        callback.onRepeat();
                    }
                }
                if (!animating) {
                    return;
                }
            }
            animating = false;
            if (clearsAfterStop) {
                setImageDrawable(null);
            }
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** How many times the animation plays; 0 plays it until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem, dynamicItem));
    }

    /** Plays the animation of the current {@link SVGADrawable}; without one there is nothing to play. */
    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        removeCallbacks(playThrough);
        playing = ((SVGADrawable) drawable).getVideoItem();
        animating = true;
        post(playThrough);
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops playing; clear also removes the animation from the view. */
    public void stopAnimation(boolean clear) {
        removeCallbacks(playThrough);
        boolean wasAnimating = animating;
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
        if (wasAnimating && callback != null) {
            callback.onPause();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    /** The animation last started, or null. */
    public SVGAVideoEntity getPlayingItem() {
        return playing;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation(clearsAfterStop);
        super.onDetachedFromWindow();
    }
}
