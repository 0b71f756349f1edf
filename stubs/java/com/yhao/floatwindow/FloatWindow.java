// Stand-in for outside code: FloatWindow library. Own code, not the library's.
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the FloatWindow library's {@code FloatWindow} (not served): floating windows over
 * other apps, kept by tag. The app calls {@code FloatWindow.destroy(tag)} to remove one.
 */
public class FloatWindow {

    private static final Map<String, View> windows = new HashMap<>();

    /** Shows view as a floating window under tag, in place of any window already there. */
    public static synchronized void show(Context context, String tag, View view) {
        destroy(tag);
        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        manager.addView(view, params);
        windows.put(tag, view);
    }

    /** Removes the floating window shown under tag, if there is one. */
    public static synchronized void destroy(String tag) {
        View view = windows.remove(tag);
        if (view == null || view.getParent() == null) {
            return;
        }
        WindowManager manager = (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        manager.removeViewImmediate(view);
    }
}
