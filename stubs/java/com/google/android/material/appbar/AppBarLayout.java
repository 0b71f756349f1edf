// Stand-in for outside code: Material Components (AppBarLayout). Own code, not the library's.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for Material Components' {@code appbar.AppBarLayout} (served, but not on this build's
 * class path): a vertical bar at the top of a screen. Collapsing and expanding are done by a
 * CoordinatorLayout, which this build lacks, so the bar only keeps the state it was last set to.
 */
public class AppBarLayout extends LinearLayout {

    private boolean expanded = true;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
