package com.dramedor.wantake.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器时间格式为 "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] OTHER_PATTERNS = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss"};

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * 时间字符串转毫秒；无法解析时返回 0（不抛异常）
     */
    public static long getStringToDate(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        time = time.trim();
        Date date = parse(time, PATTERN);
        for (int i = 0; date == null && i < OTHER_PATTERNS.length; i++) {
            date = parse(time, OTHER_PATTERNS[i]);
        }
        if (date == null) {
            // 例如 "11月30日 08:05"：没有年份，按今年算
            date = parse(time, "MM月dd日 HH:mm");
            if (date != null) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                c.setTime(date);
                c.set(Calendar.YEAR, year);
                if (c.getTimeInMillis() > System.currentTimeMillis()) {
                    c.set(Calendar.YEAR, year - 1);
                }
                return c.getTimeInMillis();
            }
        }
        return date == null ? 0 : date.getTime();
    }

    /**
     * 显示用时间：刚刚、N分钟前、N小时前、N天前，更早的显示日期
     */
    public static String getStandardDate(long time) {
        if (time <= 0) {
            return "";
        }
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

    private static Date parse(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
