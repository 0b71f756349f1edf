/*
 * Adapts the owner's performScan to Runnable so a scan can be posted or scheduled.
 */
package com.baidu.location.scheduler;

class ScanRunnable implements Runnable {

    final LocationScanner owner;

    ScanRunnable(LocationScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.performScan();
    }
}
