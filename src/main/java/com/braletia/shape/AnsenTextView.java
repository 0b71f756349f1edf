package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws its shape background (see ShapeStyle). eB0() redraws the shape after a
 * change; eB0(selected, refresh) sets the selected state and, with refresh, redraws it.
 */
public class AnsenTextView extends AppCompatTextView {

    private final ShapeStyle shape;

    public AnsenTextView(Context context) {
        this(context, null);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new ShapeStyle(context, attrs);
        shape.apply(this);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = new ShapeStyle(context, attrs);
        shape.apply(this);
    }

    public void eB0() {
        shape.apply(this);
    }

    public void eB0(boolean selected, boolean refresh) {
        setSelected(selected);
        if (refresh) {
            eB0();
        }
    }
}
