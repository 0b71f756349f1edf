// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.scheduler;

import android.location.Location;

import com.baidu.location.core.LocationSource;

/**
 * Stand-in for a part of the Baidu location SDK's scheduler: takes the fixes handed to the upload
 * thread and keeps the latest in {@link LocationStore} while running.
 */
public class LocationController {

    private static final LocationController INSTANCE = new LocationController();

    private boolean stopped;

    public static LocationController getInstance() {
        return INSTANCE;
    }

    public synchronized void onLocation(Location location) {
        if (stopped || location == null) {
            return;
        }
        String type = location.getProvider() == null ? LocationSource.TYPE_UNKNOWN : location.getProvider();
        LocationStore.setLastLocation(location);
        LocationStore.setLastResult(new LocationSource(type, location));
        LocationStore.setLastDescription(type);
        LocationStore.setLastTime(location.getTime());
    }

    /** Ignores fixes from now on. */
    public synchronized void stop() {
        stopped = true;
    }
}
