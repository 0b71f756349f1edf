// Stand-in for outside code: Baidu location SDK. Own code, not the library's.
package com.baidu.location.scheduler;

/**
 * Stand-in for a part of the Baidu location SDK's scheduler: starts a scan when the scanner may
 * run, on the shared fixed executor.
 */
public class ScanScheduler {

    private static final ScanScheduler INSTANCE = new ScanScheduler();

    public static ScanScheduler getInstance() {
        return INSTANCE;
    }

    public void startScan() {
        ExecutorManager.getInstance().getFixedExecutor().execute(new ScanRunnable2(LocationScanner.getInstance()));
    }
}
