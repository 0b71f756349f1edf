// Stand-in for outside code: shortcut badger library. Own code, not the library's.
package com.shyc.shotcut.badger;

import android.util.Log;

/**
 * Stand-in for the shortcut-badger library's {@code BadgerManager} (not served): the count shown
 * on the launcher icon. Launcher badges are device-specific and not rebuilt; the manager keeps
 * the count and {@link #refresh} publishes it again (to the log).
 */
public class BadgerManager {

    private static final BadgerManager INSTANCE = new BadgerManager();

    private int count;

    public static BadgerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCount(int count) {
        this.count = Math.max(0, count);
        refresh();
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized void refresh() {
        Log.i("BadgerManager", "badge count " + count);
    }
}
