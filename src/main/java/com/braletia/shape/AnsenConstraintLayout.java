/*
 * Builds the layout's background from a ShapeStyle read from XML. The colour setters only change
 * the stored gradient ends, so nothing shows until eB0 rebuilds and reapplies the background.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that draws its shape background (see ShapeStyle). After setStartColor and
 * setEndColor, eB0() redraws the gradient.
 */
public class AnsenConstraintLayout extends ConstraintLayout {

    /**
     * Kept so later setters and eB0 work on the same values that were read at construction.
     */
    private final ShapeStyle shape;

    public AnsenConstraintLayout(Context context) {
        this(context, null);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeStyle(context, attrs);
        shape.apply(this);
    }

    public void setStartColor(int color) {
        shape.startColor = color;
    }

    public void setEndColor(int color) {
        shape.endColor = color;
    }

    public void eB0() {
        shape.apply(this);
    }
}
