package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView with a shape background (see ShapeStyle) whose picture is clipped to the shape's
 * rounded corners.
 */
public class AnsenImageView extends AppCompatImageView {

    public AnsenImageView(Context context) {
        this(context, null);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ShapeStyle shape = new ShapeStyle(context, attrs);
        shape.apply(this);
        shape.clipCorners(this);
    }
}
