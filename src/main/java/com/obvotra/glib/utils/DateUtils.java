/*
 * Returns the current wall-clock time in milliseconds since the Unix epoch.
 */
package com.obvotra.glib.utils;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 当前时间戳（毫秒）
     */
    public static long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }
}
