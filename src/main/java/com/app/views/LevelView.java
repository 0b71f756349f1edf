/*
 * Builds a badge as a FrameLayout with an icon ImageView at vertical center and a white, shadowed
 * TextView centered on top of it. The other two constructors chain to the three-argument one,
 * which makes both children. Each setLevel overload first decides the badge's own visibility, then
 * hands the url to showIcon, which hides only the inner icon when the url is empty.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Level;
import com.app.presenter.ImageLoader;

/**
 * A level badge: the level's icon, with "Lv.n" written over it. Without a level the badge hides.
 */
public class LevelView extends FrameLayout {

    private final ImageView iconView;
    private final TextView levelText;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconView = new ImageView(context);
        iconView.setAdjustViewBounds(true);
        // Added before the text so the text draws over the icon; adjustViewBounds keeps the icon's
        // aspect ratio when its size is bounded.
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        levelText = new TextView(context);
        levelText.setTextColor(Color.WHITE);
        // Ten in scaled pixels, the unit the one-argument setTextSize uses.
        levelText.setTextSize(10);
        levelText.setShadowLayer(1, 0, 0, Color.DKGRAY);
        addView(levelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLevel(Level level) {
        if (level == null) {
            setVisibility(GONE);
            return;
        }
        // A Level with an empty icon url still shows the badge and its text, since showIcon hides
        // only the icon; level 5 with no url shows just "Lv.5".
        setVisibility(VISIBLE);
        showIcon(level.getLevel_icon_url());
        levelText.setText("Lv." + level.getLevel());
    }

    /** Only the icon at url, as for noble badges; an empty url hides the badge. */
    public void setLevel(String iconUrl) {
        // Cleared first, even on the hiding path, so text from an earlier setLevel(Level) does not
        // stay on a reused badge.
        levelText.setText("");
        if (TextUtils.isEmpty(iconUrl)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        showIcon(iconUrl);
    }

    private void showIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            // The old drawable is dropped, not just hidden.
            iconView.setImageDrawable(null);
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            imageLoader.displayImage(url, iconView);
        }
    }
}
