/*
 * Looks up shape attributes by resource name in the app package and reads only those that exist
 * into fields the Ansen views may overwrite. It turns the fields into a StateListDrawable of
 * rounded GradientDrawables for the pressed, selected and normal states. apply sets that
 * background and, on a TextView, a selected text colour; clipCorners adds a rounded outline clip.
 * A null field means the value is not set, and build and buildBackground pick fallbacks from that.
 */
package com.braletia.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The shape of an Ansen view: corner radius, solid fill (normal, pressed, selected), stroke and a
 * left-to-right gradient, drawn as a GradientDrawable per state. The values come from the view's
 * XML attributes (the app's attrs of the names below, when the resources declare them) or from the
 * setters, and apply() puts them on the view. A view with no shape value keeps its own background.
 */
final class ShapeStyle {

    /**
     * Each name's position is its case number in the constructor's switch, so this order and the
     * switch must stay in step. The last entry falls to default.
     */
    private static final String[] NAMES = {"corner_radius", "solid_color", "pressed_solid_color",
            "selected_solid_color", "stroke_width", "stroke_color", "selected_stroke_color",
            "start_color", "end_color", "selected_start_color", "selected_end_color",
            "selected_text_color"};

    float cornerRadius;
    Integer solidColor;
    Integer pressedSolidColor;
    Integer selectedSolidColor;
    int strokeWidth;
    Integer strokeColor;
    Integer selectedStrokeColor;
    Integer startColor;
    Integer endColor;
    Integer selectedStartColor;
    Integer selectedEndColor;
    Integer selectedTextColor;

    ShapeStyle(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String pkg = context.getPackageName();
        int count = 0;
        long[] found = new long[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            // getIdentifier returns 0 when no attr of that name is declared, so missing names are
            // skipped.
            int id = context.getResources().getIdentifier(NAMES[i], "attr", pkg);
            if (id != 0) {
                // Packs the attr id into the high bits and the name index into the low 8 bits, so
                // sorting orders by id and still carries the index. For example, id 0x7f040010
                // with index 3 becomes 0x7f04001003.
                found[count++] = ((long) id << 8) | i;
            }
        }
        if (count == 0) {
            return;
        }
        // obtainStyledAttributes wants the attribute ids in ascending order.
        found = Arrays.copyOf(found, count);
        Arrays.sort(found);
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = (int) (found[i] >> 8);
        }
        // The TypedArray's indices follow ids, so index i lines up with found[i].
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        for (int i = 0; i < count; i++) {
            // An attribute not set on this view leaves its field null or 0.
            if (!a.hasValue(i)) {
                continue;
            }
            switch ((int) (found[i] & 0xFF)) {
                case 0: cornerRadius = a.getDimension(i, 0); break;
                case 1: solidColor = a.getColor(i, 0); break;
                case 2: pressedSolidColor = a.getColor(i, 0); break;
                case 3: selectedSolidColor = a.getColor(i, 0); break;
                case 4: strokeWidth = a.getDimensionPixelSize(i, 0); break;
                case 5: strokeColor = a.getColor(i, 0); break;
                case 6: selectedStrokeColor = a.getColor(i, 0); break;
                case 7: startColor = a.getColor(i, 0); break;
                case 8: endColor = a.getColor(i, 0); break;
                case 9: selectedStartColor = a.getColor(i, 0); break;
                case 10: selectedEndColor = a.getColor(i, 0); break;
                default: selectedTextColor = a.getColor(i, 0); break;
            }
        }
        a.recycle();
    }

    private boolean hasShape() {
        // Only colour fields count, so a corner radius or stroke width without any colour gives no
        // background.
        return solidColor != null || pressedSolidColor != null || selectedSolidColor != null
                || strokeColor != null || selectedStrokeColor != null || startColor != null
                || endColor != null || selectedStartColor != null || selectedEndColor != null;
    }

    private boolean hasSelected() {
        return selectedSolidColor != null || selectedStrokeColor != null
                || selectedStartColor != null || selectedEndColor != null;
    }

    private GradientDrawable build(Integer solid, Integer stroke, Integer start, Integer end) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        if (start != null || end != null) {
            // With only one end given, both ends use it: a red start and no end gives a flat red
            // gradient. A gradient takes precedence over the solid colour.
            int from = start != null ? start : end;
            int to = end != null ? end : start;
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(new int[]{from, to});
        } else if (solid != null) {
            drawable.setColor(solid);
        }
        // The stroke needs both a colour and a positive width.
        if (stroke != null && strokeWidth > 0) {
            drawable.setStroke(strokeWidth, stroke);
        }
        return drawable;
    }

    /** The drawable for the current values, or null when there is no shape to draw. */
    Drawable buildBackground() {
        if (!hasShape()) {
            return null;
        }
        GradientDrawable normal = build(solidColor, strokeColor, startColor, endColor);
        StateListDrawable states = new StateListDrawable();
        // The pressed drawable is a plain fill with the normal stroke and no gradient. A
        // StateListDrawable uses the first entry that matches, and this one is added before the
        // selected entry, so pressed wins when a view is both pressed and selected.
        if (pressedSolidColor != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, build(pressedSolidColor, strokeColor, null, null));
        }
        if (hasSelected()) {
            // If a selected gradient end is set, the selected ends are used. Otherwise a selected
            // solid colour replaces the normal gradient, and with neither the normal gradient
            // stays. Fill and stroke fall back to the normal values.
            boolean gradient = selectedStartColor != null || selectedEndColor != null;
            states.addState(new int[]{android.R.attr.state_selected}, build(
                    selectedSolidColor != null ? selectedSolidColor : solidColor,
                    selectedStrokeColor != null ? selectedStrokeColor : strokeColor,
                    gradient ? selectedStartColor : (selectedSolidColor != null ? null : startColor),
                    gradient ? selectedEndColor : (selectedSolidColor != null ? null : endColor)));
        }
        // The empty state set matches every state, so it must be added last as the fallback.
        states.addState(new int[]{}, normal);
        return states;
    }

    /** Puts the shape on the view as its background (and the selected text colour on a TextView). */
    void apply(View view) {
        Drawable background = buildBackground();
        if (background != null) {
            view.setBackground(background);
        }
        if (selectedTextColor != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            // The current default text colour becomes the unselected colour, so a text colour set
            // before apply is kept.
            int normal = textView.getTextColors().getDefaultColor();
            textView.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{selectedTextColor, normal}));
        }
    }

    /** Clips the view's content to the rounded corners (used by the image view). */
    void clipCorners(View view) {
        if (cornerRadius <= 0) {
            return;
        }
        final float radius = cornerRadius;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
