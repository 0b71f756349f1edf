/*
 * Wraps android.util.Log with a debug switch and keeps a bounded in-memory trail of report
 * entries. r() always logs at info level and appends a timestamped line to reportLog, dropping the
 * oldest once more than 50 are held. getReportLog joins the trail in order with CRLF line ends.
 * Both touch the deque only while holding its monitor, so several threads may log at once.
 */
package com.app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：d/i 只在 debug 时输出；e 总是输出；r 输出并记入最近的上报日志（网络检测页显示）。
 */
public class MLog {
    /**
     * Public and mutable; changing it affects every later d and i call.
     */
    public static boolean debug = false;

    private static final String TAG = "mqjy";
    private static final int MAX_REPORT_LINES = 50;
    private static final ArrayDeque<String> reportLog = new ArrayDeque<>();

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void r(String msg) {
        r(TAG, msg);
    }

    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        // The timestamp is taken before the lock, so lines from concurrent threads can be appended
        // slightly out of time order.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        synchronized (reportLog) {
            reportLog.addLast(time + " " + tag + ": " + msg);
            if (reportLog.size() > MAX_REPORT_LINES) {
                reportLog.removeFirst();
            }
        }
    }

    public static String getReportLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (reportLog) {
            for (String line : reportLog) {
                sb.append(line).append("\r\n");
            }
        }
        return sb.toString();
    }
}
