/*
 * Hands out two lazily built, shared thread pools from one process-wide instance: a two-thread
 * fixed pool and a single-thread pool. A pool that is missing or already shut down is replaced on
 * the next getter call, so calling shutdown() and then a getter gives a new pool rather than a
 * dead one.
 */
package com.baidu.location.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

    private ExecutorService singlePool;

    private ExecutorService fixedPool;

    private static class InstanceHolder {
        private static ExecutorManager instance = new ExecutorManager();
    }

    private ExecutorManager() {

    }

    public static ExecutorManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized ExecutorService getFixedExecutor() {

        // Getters are synchronized, so concurrent first calls create only one pool.
        if (fixedPool == null || fixedPool.isShutdown()) {
            fixedPool = null;
            fixedPool = Executors.newFixedThreadPool(2);
        }

        return fixedPool;
    }

    public synchronized ExecutorService getSingleExecutor() {

        if (singlePool == null || singlePool.isShutdown()) {
            singlePool = null;
            singlePool = Executors.newSingleThreadExecutor();
        }

        return singlePool;
    }

    /**
     * Not synchronized; this only stops accepting new tasks, and queued tasks still run.
     */
    public void shutdown() {
        if (singlePool != null) {
            singlePool.shutdown();
        }

        if (fixedPool != null) {
            fixedPool.shutdown();
        }
    }
}
