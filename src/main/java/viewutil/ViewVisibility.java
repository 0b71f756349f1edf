/*
 * Shows or hides a view and ignores null; hide uses GONE, so the view also gives up its layout
 * space.
 */
package viewutil;

import android.view.View;

/**
 * 显示/隐藏视图.
 */
public class ViewVisibility {

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
