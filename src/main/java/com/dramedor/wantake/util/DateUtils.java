/*
 * Converts between the server's date-time text, epoch milliseconds and relative labels for
 * display, all in the device's time zone.
 */
package com.dramedor.wantake.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器时间格式为 "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒；无法解析时返回 0（不抛异常）
     */
    public static long getStringToDate(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // Text that cannot be parsed yields 0, which getStandardDate treats as no time and
            // shows as an empty string.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 显示用时间：刚刚、N分钟前、N小时前、N天前，更早的显示日期
     */
    public static String getStandardDate(long time) {
        if (time <= 0) {
            return "";
        }
        // Integer division truncates: a time 90 minutes ago gives 1小时前, and one 29 days and 23
        // hours ago gives 29天前. A time in the future has a negative diff and shows as 刚刚.
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
