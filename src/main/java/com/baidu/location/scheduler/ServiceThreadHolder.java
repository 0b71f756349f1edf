/*
 * Lazily starts one background-priority HandlerThread shared by all callers.
 */
package com.baidu.location.scheduler;

import android.os.HandlerThread;
import android.os.Process;

public class ServiceThreadHolder {

    private static HandlerThread thread;

    public synchronized static HandlerThread getThread() {

        if (thread == null) {
            try {
                thread = new HandlerThread(
                        "ServiceStartArguments",
                        Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
            } catch (Throwable t) {
                t.printStackTrace();
                thread = null;
            }

        }

        return thread;
    }
}
