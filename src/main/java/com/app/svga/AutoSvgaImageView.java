package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An SVGA view for badges and tags: it plays its animation while it is on screen, stops when it
 * leaves, and plays again when it comes back.
 */
public class AutoSvgaImageView extends SVGAImageView {

    public AutoSvgaImageView(Context context) {
        super(context);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVideoEntity() != null && !isAnimating()) {
            setVideoItem(getVideoEntity());
            startAnimation();
        }
    }
}
