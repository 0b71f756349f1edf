/*
 * Formats a duration in seconds as a zero-padded clock string, growing from mm:ss to hh:mm:ss and
 * then to a day count followed by 天.
 */
package com.app.calldialog;

public class TimeFormatter {
    public static String formatDuration(long seconds) {
        String result = "";

        if (seconds < 60L) {
            result = padTwoDigits(0L) + ":" + padTwoDigits(seconds);
        } else if (seconds < 3600L) {
            result = padTwoDigits(seconds / 60L) + ":" + padTwoDigits(seconds % 60L);
        } else if (seconds < 86400L) {
            // For 3725, minutes is 62, so the result is "01:02:05".
            long minutes = seconds / 60L;
            result = padTwoDigits(minutes / 60L) + ":" + padTwoDigits(minutes % 60L) + ":" + padTwoDigits(seconds % 60L);
        } else if (seconds >= 86400L) {
            long minutes = seconds / 60L;
            long hours = minutes / 60L;
            // The day count is not capped, so 100 days prints "100" before 天.
            result = padTwoDigits(hours / 24L) + "天" + padTwoDigits(hours % 24L) + ":" + padTwoDigits(minutes % 60L) + ":" + padTwoDigits(seconds % 60L);
        } else {
            result = "--";
        }

        return result;
    }

    public static String padTwoDigits(long value) {
        String result = "";
        String strVal = String.valueOf(value);
        // Only one-character strings get a leading zero: 7 becomes "07", while 123 and -5 stay
        // unchanged.
        if (strVal.length() < 2) {
            result = "0" + value;
        } else {
            result = String.valueOf(value);
        }

        return result;
    }
}
