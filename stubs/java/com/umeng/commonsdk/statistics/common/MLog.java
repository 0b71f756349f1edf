// Stand-in for outside code: Umeng SDK. Own code, not the library's.
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

/**
 * Stand-in for the Umeng common SDK's {@code MLog}: its logger, writing to the platform log.
 */
public class MLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
