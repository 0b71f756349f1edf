package com.app.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Helpers for the views of the first-run guide.
 */
public class GuideHelper {

    /**
     * Readies a tip view to be added to a guide: a tip shown before is taken out of its old parent
     * (a view can have only one).
     */
    public static void initView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
