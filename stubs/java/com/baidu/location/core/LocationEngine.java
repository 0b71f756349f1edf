// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.core;

/**
 * Stand-in for the Baidu location SDK's positioning engine (a device; not served). There is no
 * positioning hardware behind it: it never works, so no fix is ever taken.
 */
public class LocationEngine {

    private static final LocationEngine INSTANCE = new LocationEngine();

    private LocationRequest locationRequest;

    public static LocationEngine getInstance() {
        return INSTANCE;
    }

    public static boolean isWorking() {
        return false;
    }

    public synchronized void setLocationRequest(LocationRequest request) {
        this.locationRequest = request;
    }

    /** The last request made, or null. */
    public synchronized LocationRequest getLocationRequest() {
        return locationRequest;
    }
}
