/*
 * Moves a floating view down by the status-bar height by adding that height to the view's top
 * margin.
 */
package com.app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.statusbar.StatusBarHelper;

/**
 * 内容画到透明状态栏下面时，把浮在顶部的按钮下移一个状态栏高度（加上外边距）
 */
public class ViewHelper {
    private static final ViewHelper instance = new ViewHelper();

    public static ViewHelper getInstance() {
        return instance;
    }

    public void fitView(Activity activity, View view) {
        // Views whose layout params carry no margins are left untouched.
        if (activity == null || view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // For example, a 16px top margin with a 72px status bar becomes 88px.
        params.topMargin += StatusBarHelper.getStatusBarHeight(activity.getResources());
        view.setLayoutParams(params);
    }
}
