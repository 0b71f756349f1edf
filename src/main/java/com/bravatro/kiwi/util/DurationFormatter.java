package com.bravatro.kiwi.util;

/**
 * 时长格式化, 同 TimeUtil.
 */
public class DurationFormatter extends TimeUtil {
}
