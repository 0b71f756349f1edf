// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.scheduler;

import android.content.Context;

import com.baidu.location.core.LocationSource;

import java.util.concurrent.Executor;

/**
 * Stand-in for a part of the Baidu location SDK's scheduler: scans for the device's position.
 * There is no positioning hardware behind it: a scan yields a result of unknown type without a
 * fix, stored in {@link LocationStore}.
 */
public class LocationScanner {

    private static final LocationScanner INSTANCE = new LocationScanner();

    public static LocationScanner getInstance() {
        return INSTANCE;
    }

    /** Whether the device moved enough to scan again; with no sensors to tell, it has not. */
    public boolean checkTransitionRelationForScanner(Context context) {
        return false;
    }

    public void scan(Executor executor) {
        executor.execute(new ScanRunnable(this));
    }

    public void performScan() {
        LocationStore.setLastResult(LocationSource.unknown());
        LocationStore.setLastDescription(LocationSource.TYPE_UNKNOWN);
        LocationStore.setLastTime(System.currentTimeMillis());
    }
}
