/*
 * Singleton whose showGuide hands the activity and the title view to
 * StatusBarHelper.applyTitleBar; it keeps no state of its own.
 */
package com.app.guide;

import android.app.Activity;
import android.view.View;

import com.app.statusbar.StatusBarHelper;

/**
 * 用户资料页顶部：页面画在透明状态栏下面，顶部标题区要让出状态栏的高度
 */
public class GuideManager {
    private static final GuideManager instance = new GuideManager();

    public static GuideManager getInstance() {
        return instance;
    }

    public void showGuide(Activity activity, View titleView) {
        StatusBarHelper.getInstance().applyTitleBar(activity, titleView);
    }
}
