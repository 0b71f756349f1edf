// Stand-in for outside code: qqtheme AndroidPicker. Own code, not the library's.
package cn.qqtheme.framework.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Stand-in for the qqtheme AndroidPicker library's {@code util.ScreenUtils} (not served).
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Keeps the screen on while the activity's window is shown. */
    public static void keepBright(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
