// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.scheduler;

import android.location.Location;
import android.util.Log;

import com.baidu.location.core.LocationRequest;
import com.baidu.location.core.LocationSource;

/**
 * Stand-in for a part of the Baidu location SDK's scheduler: reports a result. The SDK's upload
 * to its location service is not rebuilt; the report goes to the log.
 */
public class LocationReporter {

    private static final String TAG = "LocationReporter";
    private static final LocationReporter INSTANCE = new LocationReporter();

    public static LocationReporter getInstance() {
        return INSTANCE;
    }

    public static void report(LocationSource result, LocationRequest request, Location location, String description) {
        String type = result == null ? LocationSource.TYPE_UNKNOWN : result.getType();
        Log.i(TAG, "type=" + type + " description=" + description
                + (location == null ? " no fix" : " lat=" + location.getLatitude() + " lng=" + location.getLongitude())
                + (request == null ? "" : " interval=" + request.intervalMs));
    }

    /** Reports what {@link LocationStore} holds now. */
    public void reportCurrent() {
        report(LocationStore.getLastResult(), null, LocationStore.getLastLocation(),
                DescriptionProvider.getInstance().getDescription());
    }
}
