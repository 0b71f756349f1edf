// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.core;

/**
 * Stand-in for the Baidu location SDK's location request: how often a fix is wanted.
 */
public class LocationRequest {

    public final long intervalMs;

    public LocationRequest(long intervalMs) {
        this.intervalMs = intervalMs;
    }
}
