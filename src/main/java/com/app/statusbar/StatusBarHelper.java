/*
 * Reads the system status-bar height from the platform dimension resource and moves a title bar's
 * content down by that amount.
 */
package com.app.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * 内容画到透明状态栏下面时，把标题栏下移一个状态栏高度：上内边距加上状态栏高度，固定高度的标题栏同时加高。
 */
public class StatusBarHelper {
    private static final StatusBarHelper instance = new StatusBarHelper();

    public static StatusBarHelper getInstance() {
        return instance;
    }

    public void applyTitleBar(Activity activity, View titleBar) {
        if (activity == null || titleBar == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity.getResources());
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Only a fixed pixel height grows. MATCH_PARENT and WRAP_CONTENT are negative and keep
        // their mode, and a wrap-content bar grows through the padding instead. For example, a
        // 144px bar with a 72px status bar becomes 216px with 72px more top padding.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the height falls back to 0 and
        // nothing moves.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
