/*
 * Keeps the most recent location, its source, a timestamp and a description in static fields
 * shared across the process, which LocationHandler reads to build reports. Each setter overwrites
 * only its own field, so callers must set related fields together to keep them consistent.
 */
package com.baidu.location.scheduler;

import android.location.Location;
import com.baidu.location.core.LocationSource;

public class LocationStore {

    /**
     * Before any setter runs, the getters return null, or 0 for lastTime.
     */
    private static Location lastLocation;
    private static LocationSource lastResult;
    private static long lastTime;
    private static String lastDescription;

    public static LocationSource getLastResult() {
        return lastResult;
    }

    public static long getLastTime() {
        return lastTime;
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    public static String getLastDescription() {
        return lastDescription;
    }

    public static void setLastTime(long lastTime) {
        LocationStore.lastTime = lastTime;
    }

    public static void setLastLocation(Location lastLocation) {
        LocationStore.lastLocation = lastLocation;
    }

    public static void setLastResult(LocationSource lastResult) {
        LocationStore.lastResult = lastResult;
    }

    public static void setLastDescription(String lastDescription) {
        LocationStore.lastDescription = lastDescription;
    }
}
