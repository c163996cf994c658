/*
 * Formats millisecond times either as a dotted date or as the time left until a moment.
 */
package com.welvavan.sdk.framework.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsText {

    /**
     * Millisecond lengths that split the remaining time into days, hours and minutes.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 毫秒时间转为日期, 如 2026.12.17
     */
    public static String smartTime(long time) {
        // A new formatter is made on each call, so no instance is shared between threads; it uses
        // the device's default time zone.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 距离time还剩的时间, 如 3天5小时, 2小时10分钟, 已过去时为 0分钟
     */
    public static String targetTillTimeFormat(long time) {
        // A past moment clamps to zero. For example, 5,400,000 ms left is at least one hour, which
        // gives 1小时30分钟; the unit below the second one shown is dropped.
        long left = Math.max(0, time - System.currentTimeMillis());
        if (left >= DAY) {
            return left / DAY + "天" + left % DAY / HOUR + "小时";
        }
        if (left >= HOUR) {
            return left / HOUR + "小时" + left % HOUR / MINUTE + "分钟";
        }
        return left / MINUTE + "分钟";
    }
}
