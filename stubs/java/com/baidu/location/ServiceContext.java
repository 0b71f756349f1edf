// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's service context holder (not served): the application
 * context the location parts use for system services.
 */
public class ServiceContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** The context given to {@link #init}, or null before that. */
    public static Context getServiceContext() {
        return context;
    }
}
