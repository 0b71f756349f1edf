package com.bravatro.kiwi.helper;

import android.view.View;

/**
 * 同 com.bravatro.kiwi.util.ScrollHelper.
 */
public class ScrollHelper extends com.bravatro.kiwi.util.ScrollHelper {

    public static void postDelayed(View view, Runnable action, long delayMillis) {
        scrollAfterDelay(view, action, delayMillis);
    }
}
