/*
 * Adds a lenient string overload to TimeFormatter's seconds formatting, plus a calendar-day check.
 */
package com.bravatro.kiwi.util;

import com.app.calldialog.TimeFormatter;

import java.util.Calendar;

/**
 * 时长和时间的工具: 秒数格式化为 "mm:ss" (见 TimeFormatter), 以及判断是否已过了一天.
 */
public class TimeUtil extends TimeFormatter {

    /**
     * 字符串形式的秒数; 不是数字时按 0 秒.
     */
    public static String formatDuration(String seconds) {
        long value = 0;
        try {
            // Null becomes "" and spaces are trimmed: " 75 " parses to 75, while "1.5", "" or null
            // fall to 0.
            value = Long.parseLong(seconds == null ? "" : seconds.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        return formatDuration(value);
    }

    public static String format(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * now 和 last (毫秒) 不在同一天时为 true; 从未记录 (last 为 0) 也为 true.
     */
    public static boolean isTimeElapsed(long now, long last) {
        if (last <= 0) {
            return true;
        }
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(now);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(last);
        // Compares calendar days in the default time zone, not 24 hours: 23:55 and 00:05 of the
        // next day give true.
        return a.get(Calendar.YEAR) != b.get(Calendar.YEAR)
                || a.get(Calendar.DAY_OF_YEAR) != b.get(Calendar.DAY_OF_YEAR);
    }
}
