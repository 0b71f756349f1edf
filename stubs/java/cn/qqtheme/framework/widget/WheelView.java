// Stand-in for outside code: qqtheme AndroidPicker. Own code, not the library's.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Stand-in for the qqtheme AndroidPicker library's {@code widget.WheelView} (not served): a wheel
 * of text items, one of them selected, built on the platform's NumberPicker.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setItems(List<String> items) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            setDisplayedValues(items.toArray(new String[0]));
        }
        setWrapSelectorWheel(false);
    }

    /** Selects the item at index, kept within the list. */
    public void setSelectedIndex(int index) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), index)));
    }

    public int getSelectedIndex() {
        return getValue();
    }

    /** Text colour and size (sp) of the items, where the platform allows setting them. */
    public void setTextStyle(int color, float sizeSp) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                    getResources().getDisplayMetrics()));
        }
    }

    public void setDividerConfig(DividerConfig config) {
        if (config == null || Build.VERSION.SDK_INT < 29) {
            return;
        }
        setSelectionDividerHeight(Math.round(config.thick));
    }

    /**
     * How the lines around the selected item look. The platform wheel draws the lines in its own
     * colour and full width, so only the thickness takes effect.
     */
    public static class DividerConfig {
        int color = 0xFF83CDE6;
        float thick = 1;
        float ratio;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }

        /** Share of the width left out at each end of the line, 0 to 1. */
        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }
    }
}
