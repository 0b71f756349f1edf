/*
 * Reads a ShapeStyle from the edit text's XML attributes and applies it in each constructor. No
 * reference is kept, so the shape cannot change after construction.
 */
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that draws its shape background (see ShapeStyle).
 */
public class AnsenEditText extends AppCompatEditText {

    public AnsenEditText(Context context) {
        this(context, null);
    }

    public AnsenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ShapeStyle(context, attrs).apply(this);
    }

    public AnsenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ShapeStyle(context, attrs).apply(this);
    }
}
