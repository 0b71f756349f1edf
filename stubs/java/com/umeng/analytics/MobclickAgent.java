// Stand-in for outside code: Umeng SDK. Own code, not the library's.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics' {@code MobclickAgent}. Analytics is not rebuilt: reported errors
 * go to the log only.
 */
public class MobclickAgent {

    public static void reportError(Context context, String error) {
        Log.w("MobclickAgent", "reportError: " + error);
    }
}
