/*
 * Builds one pill-shaped TextView per tag string inside a FlowLayout and recreates all of them
 * whenever the tags or any group colour changes. Each tag takes its colours from the TagStyle at
 * the same index when that value is present and parseable, otherwise from the group defaults. Each
 * tag gets a StateListDrawable background with a pressed state.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braletia.chatinput.tagflow.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组圆角标签, 一行放不下自动换行. 颜色统一由 set*Color 设置, 或由 TagStyle 逐个设置.
 */
public class TagGroup extends FlowLayout {

    /**
     * Group default colours as ARGB ints, used for any tag without a usable style value.
     */
    private int textColor = 0xFF666666;
    private int borderColor = 0xFFEEEEEE;
    private int tagBackgroundColor = 0xFFEEEEEE;
    private int pressedBackgroundColor = 0xFFDDDDDD;
    /**
     * The caller's items are copied in, so later edits to their list do not change the shown tags.
     */
    private final List<String> tags = new ArrayList<>();
    /**
     * Kept by reference; may be null or shorter than the tag list.
     */
    private List<TagStyle> tagStyles;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextColor(int color) {
        textColor = color;
        // Each colour setter rebuilds all tags at once, so setting several colours in a row
        // rebuilds several times.
        rebuild();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        rebuild();
    }

    /**
     * 标签的背景色 (不是整个标签组的背景).
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overridden, so this view's own background is not changed by this call; only the tag fill
        // changes.
        tagBackgroundColor = color;
        rebuild();
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
        rebuild();
    }

    public void setTags(List<String> tags) {
        setTags(tags, null);
    }

    public void setTags(List<String> tags, List<TagStyle> styles) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
        this.tagStyles = styles;
        rebuild();
    }

    private void rebuild() {
        // All tag views are recreated, so anything set on earlier children is lost.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tags.size(); i++) {
            // Styles match tags by position; tags past the end of the style list use the defaults.
            TagStyle style = tagStyles != null && i < tagStyles.size() ? tagStyles.get(i) : null;
            int text = style != null ? parse(style.textColor, textColor) : textColor;
            int back = style != null ? parse(style.backgroundColor, tagBackgroundColor) : tagBackgroundColor;
            int border = style != null ? parse(style.borderColor, borderColor) : borderColor;
            int pressed = style != null ? parse(style.pressedBackgroundColor, pressedBackgroundColor) : pressedBackgroundColor;

            TextView tagView = new TextView(getContext());
            tagView.setText(tags.get(i));
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagView.setTextColor(ColorStateList.valueOf(text));
            // 10 dp horizontal and 4 dp vertical padding; for example, 30 px and 12 px at density
            // 3.
            int padH = (int) (10 * density);
            int padV = (int) (4 * density);
            tagView.setPadding(padH, padV, padH, padV);
            StateListDrawable background = new StateListDrawable();
            // The pressed state is added first because StateListDrawable uses the first matching
            // entry, and the empty state set matches every state.
            background.addState(new int[]{android.R.attr.state_pressed}, shape(pressed, border, density));
            background.addState(new int[]{}, shape(back, border, density));
            tagView.setBackground(background);
            MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = (int) (4 * density);
            lp.setMargins(margin, margin, margin, margin);
            addView(tagView, lp);
        }
    }

    private static GradientDrawable shape(int fill, int border, float density) {
        GradientDrawable drawable = new GradientDrawable();
        // A radius far larger than a tag's height rounds the ends fully.
        drawable.setCornerRadius(100 * density);
        drawable.setColor(fill);
        // The border is at least 1 px; for example, density 0.75 truncates to 0 and is raised to
        // 1.
        drawable.setStroke(Math.max(1, (int) density), border);
        return drawable;
    }

    private static int parse(String color, int fallback) {
        // Null or empty uses the fallback, and so does any string that Color.parseColor rejects
        // with IllegalArgumentException.
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * 一个标签的颜色, 如 "#FFEEEE".
     */
    public static class TagStyle {
        /**
         * Each may be null, empty or unparseable, in which case rebuild uses the group colour for
         * that slot.
         */
        final String backgroundColor;
        final String textColor;
        final String borderColor;
        final String pressedBackgroundColor;

        public TagStyle(String backgroundColor, String textColor, String borderColor, String pressedBackgroundColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.borderColor = borderColor;
            this.pressedBackgroundColor = pressedBackgroundColor;
        }
    }
}
