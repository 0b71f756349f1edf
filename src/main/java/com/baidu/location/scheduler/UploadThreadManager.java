/*
 * Runs upload work on its own HandlerThread by posting numbered messages to a LocationHandler
 * bound to that thread's looper. start() creates the thread, sends message 5 at once and message 4
 * after LocationSettings.uploadDelay. flush, requestUpload, requestReport and uploadLocation each
 * post one message. Every public method except the constructor and getInstance returns early
 * unless start() has run and stop() has not since; stop() clears pending messages and ends the
 * thread, so a later start() builds a new one.
 */
package com.baidu.location.scheduler;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.baidu.location.config.LocationSettings;

public class UploadThreadManager {

    private static Object lock = new Object();
    private static UploadThreadManager instance = null;
    private HandlerThread thread;
    Handler handler;
    /**
     * Toggled only by start() and stop(), without locking.
     */
    private boolean started = false;

    UploadThreadManager() {
    }

    public static UploadThreadManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new UploadThreadManager();
            }

            return instance;
        }
    }

    public void flush() {

        if (!started) {
            return;
        }

        try {
            if (handler != null) {
                handler.obtainMessage(2).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (!started) {
            return;
        }

        // The location controller is stopped before the handler's queue is cleared.
        LocationController.getInstance().stop();

        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With handler null, any later post is skipped by the null checks.
        handler = null;

        try {
            if (thread != null) {
                // quit() ends the looper without running messages still queued.
                thread.quit();
                thread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        thread = null;
        started = false;
    }

    public void requestUpload() {
        if (!started) {
            return;
        }

        try {
            if (handler != null) {
                handler.obtainMessage(3).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestReport() {
        if (!started) {
            return;
        }

        try {
            if (handler != null) {
                handler.obtainMessage(7).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {

        if (started) {
            return;
        }

        // Set before the thread exists, so a second start() returns at once even while setup runs.
        started = true;

        if (thread == null) {
            thread = new HandlerThread("LocUploadThreadManager");
            thread.start();

            if (thread != null) {
                // Messages are handled on this thread, not the caller's.
                handler = new LocationHandler(this, thread.getLooper());
            }
        }

        try {
            if (handler != null) {
                handler.obtainMessage(5).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (handler != null) {
                // The delay is measured in milliseconds from this call.
                handler.sendEmptyMessageDelayed(
                        4,
                        LocationSettings.uploadDelay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadLocation(Location location, int satnum) {
        if (!started) {
            return;
        }

        if (location == null) {
            return;
        }

        try {
            if (handler != null) {
                Message msg = handler
                        .obtainMessage(1);
                Bundle b = new Bundle();
                // A copy is queued, so changes the caller makes to its Location later do not reach
                // the handler.
                b.putParcelable("loc", new Location(location));
                b.putInt("satnum", satnum);
                msg.setData(b);
                msg.sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
