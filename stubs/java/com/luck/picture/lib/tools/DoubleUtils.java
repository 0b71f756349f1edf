// Stand-in for outside code: PictureSelector. Own code, not the library's.
package com.luck.picture.lib.tools;

import android.os.SystemClock;

/**
 * Stand-in for PictureSelector's {@code tools.DoubleUtils}: a debounce for taps.
 */
public class DoubleUtils {

    /** Taps closer together than this count as one. */
    private static final long INTERVAL_MS = 800;

    private static long lastClickTime;

    /**
     * True when the previous tap was less than {@link #INTERVAL_MS} ago, so the caller should
     * ignore this one. Each call that answers false starts a new interval.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
