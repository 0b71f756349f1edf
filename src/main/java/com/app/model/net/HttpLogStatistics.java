/*
 * Keeps running totals across every request HTTPCaller logs, plus a rolling text list of the
 * latest ones. Every method is synchronized on the single instance, since records arrive from
 * several pool threads and sync callers at once.
 */
package com.app.model.net;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Counts the requests HTTPCaller makes: totals, failures, times, and the last few requests for the
 * network report screen.
 */
public class HttpLogStatistics {
    /**
     * When a 21st record arrives the oldest is removed, so getDetails shows at most 20 lines.
     */
    private static final int MAX_RECORDS = 20;
    private static final HttpLogStatistics instance = new HttpLogStatistics();

    private final List<String> records = new ArrayList<>();
    private int total;
    private int failed;
    private long totalTime;
    private long maxTime;

    public static HttpLogStatistics instance() {
        return instance;
    }

    public synchronized void record(String url, int httpCode, long time, String error) {
        total++;
        totalTime += time;
        maxTime = Math.max(maxTime, time);
        // Only a logged exception counts as failed; an HTTP error status without an exception does
        // not.
        if (error != null) {
            failed++;
        }
        // Time of day only, in 24-hour form, so records from different days look alike.
        String when = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        records.add(when + " " + url + " " + httpCode + " " + time + "ms" + (error == null ? "" : " " + error));
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }

    public synchronized String getDetails() {
        StringBuilder sb = new StringBuilder();
        for (String record : records) {
            sb.append(record).append("\r\n");
        }
        return sb.toString();
    }

    public synchronized StatisticsReport getReport() {
        // Integer average, 0 with no requests: 100, 200 and 250 ms give 550 / 3 = 183.
        return new StatisticsReport(total, failed, total == 0 ? 0 : totalTime / total, maxTime);
    }

    public static class StatisticsReport {
        private final int total;
        private final int failed;
        private final long averageTime;
        private final long maxTime;

        StatisticsReport(int total, int failed, long averageTime, long maxTime) {
            this.total = total;
            this.failed = failed;
            this.averageTime = averageTime;
            this.maxTime = maxTime;
        }

        public String getReport() {
            return "请求: " + total + "  失败: " + failed + "  平均耗时: " + averageTime + "ms  最长耗时: " + maxTime + "ms";
        }
    }
}
