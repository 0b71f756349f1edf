/*
 * Each constructor passes through to the three-argument one, which reads a ShapeStyle from the XML
 * attributes and applies it once. A layout with no shape attributes keeps its normal background.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws its shape background (see ShapeStyle).
 */
public class AnsenLinearLayout extends LinearLayout {

    public AnsenLinearLayout(Context context) {
        this(context, null);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ShapeStyle(context, attrs).apply(this);
    }
}
