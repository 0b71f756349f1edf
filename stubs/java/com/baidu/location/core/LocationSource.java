// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.core;

import android.location.Location;

/**
 * Stand-in for the Baidu location SDK's location result: a fix (or none) and what produced it.
 */
public class LocationSource {

    public static final String TYPE_UNKNOWN = "unknown";

    private final String type;
    private final Location location;

    public LocationSource(String type, Location location) {
        this.type = type;
        this.location = location;
    }

    /** A result without a fix, of unknown type: what this device's stand-in always produces. */
    public static LocationSource unknown() {
        return new LocationSource(TYPE_UNKNOWN, null);
    }

    public String getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }
}
