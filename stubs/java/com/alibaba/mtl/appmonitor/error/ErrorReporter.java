// Stand-in for outside code: Alibaba app-monitor SDK. Own code, not the library's.
package com.alibaba.mtl.appmonitor.error;

import android.util.Log;

/**
 * Stand-in for the error reporter of Alibaba's app-monitor SDK. The SDK's upload is an analytics
 * service and is not rebuilt: the error goes to the log only.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(Throwable error) {
        if (error == null) {
            return;
        }
        Log.w(TAG, "reported error", error);
    }
}
