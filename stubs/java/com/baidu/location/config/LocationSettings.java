// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.config;

/**
 * Stand-in for the Baidu location SDK's scheduling settings (not served).
 */
public class LocationSettings {

    /** Delay between two checks of the location engine, in ms. */
    public static long checkInterval = 60_000L;

    /** Delay before the first check after the upload thread starts, in ms. */
    public static long uploadDelay = 5_000L;

    private static volatile boolean paused;

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean value) {
        paused = value;
    }
}
