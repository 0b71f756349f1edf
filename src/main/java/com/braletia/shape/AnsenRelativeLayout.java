/*
 * Gives the layout a ShapeStyle background read from XML. setPressedSolidColor only stores the
 * colour; eB0 rebuilds the state drawable so the pressed state uses it.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws its shape background (see ShapeStyle). After setPressedSolidColor,
 * eB0() redraws the shape.
 */
public class AnsenRelativeLayout extends RelativeLayout {

    private final ShapeStyle shape;

    public AnsenRelativeLayout(Context context) {
        this(context, null);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeStyle(context, attrs);
        shape.apply(this);
    }

    public void setPressedSolidColor(int color) {
        // A pressed colour alone is enough for hasShape, so eB0 then installs a background even if
        // the XML gave none.
        shape.pressedSolidColor = color;
    }

    public void eB0() {
        shape.apply(this);
    }
}
