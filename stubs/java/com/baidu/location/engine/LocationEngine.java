// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.engine;

/**
 * Stand-in for the Baidu location SDK's scanning engine state (a device; not served). There is no
 * positioning hardware, so it is never active.
 */
public class LocationEngine {

    public static boolean isActive() {
        return false;
    }
}
