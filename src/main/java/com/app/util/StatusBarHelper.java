/*
 * Sets the status bar colour, and whether the activity content is drawn beneath the bar, by
 * changing window flags and the decor view's system UI visibility bits. Each call starts from the
 * bits already set and adds to them instead of replacing them.
 */
package com.app.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色与显示方式
 */
public class StatusBarHelper {

    /**
     * 内容铺到状态栏下面，状态栏透明
     */
    public static void fullScreen(Activity activity) {
        setStatusBarColor(activity, android.R.color.transparent, true);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes, true);
    }

    /**
     * @param layoutUnder true 时内容从屏幕顶端开始，画在状态栏下面
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean layoutUnder) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar flag would make the colour set below have no effect, so it is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw its system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decorView = window.getDecorView();
        // Starts from the current bits so that other flags, such as the light status bar bit, are
        // kept.
        int flags = decorView.getSystemUiVisibility();
        if (layoutUnder) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Only the fullscreen layout bit is cleared; LAYOUT_STABLE, if an earlier call set it,
            // stays.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 状态栏图标、文字改为深色（浅色背景时用）
     */
    public static void setStatusBarDarkMode(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Adds the light status bar bit on top of the existing ones; no method here clears it
        // again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
