/*
 * Scans only when the location engine is active or the owner's transition check passes, and runs
 * the scan on the shared two-thread fixed pool.
 */
package com.baidu.location.scheduler;

import com.baidu.location.ServiceContext;

class ScanRunnable2 implements Runnable {

    final LocationScanner owner;

    ScanRunnable2(LocationScanner owner1) {
        owner = owner1;
    }

    @Override
    public void run() {
        if (com.baidu.location.engine.LocationEngine.isActive() || owner.checkTransitionRelationForScanner(ServiceContext.getServiceContext())) {
            owner.scan(ExecutorManager.getInstance().getFixedExecutor());
        }
    }
}
