/*
 * Date and time helpers: the difference between two millisecond times in a chosen unit, an expiry
 * check for timestamp strings, and the current local date, time and start of day. Each formatting
 * call makes its own SimpleDateFormat with the "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" pattern.
 */
package com.teldalio.weyue.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static long getTimeDiff(Long target, Long current, TimeUnit type) {
        // The difference is positive when target is after current. Division truncates toward zero,
        // so 90 minutes in HOURS gives 1 and −90 minutes gives −1. Units other than the five
        // handled return 0, and both arguments must be non-null to unbox.
        long diff = target - current;
        if (TimeUnit.DAYS.equals(type)) {
            return diff / 86400000;
        } else if (TimeUnit.HOURS.equals(type)) {
            return diff / 3600000;
        } else if (TimeUnit.MINUTES.equals(type)) {
            return diff / 60000;
        } else if (TimeUnit.SECONDS.equals(type)) {
            return diff / 1000;
        } else if (TimeUnit.MILLISECONDS.equals(type)) {
            return diff;
        }
        return 0;
    }

    /**
     * 判断时间是否过期
     *
     * @param time           进行比较的时间
     * @param retentionValue 需要添加单位的值
     * @param unit           需要添加的单位
     * @return true or false
     */
    public static boolean isTimeExpired(String time, int retentionValue, int unit) {
        boolean isTimeOver = false;

        try {
            // 给定时间
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dataFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // 现在时间
            Date nowDate = new Date();
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(nowDate);

            // unit is a Calendar field constant such as Calendar.DAY_OF_MONTH. A time three days
            // ago with a retention of 2 days ends one day ago, so it counts as expired.
            calendar.add(unit, retentionValue);

            if (calendar.compareTo(nowCalendar) < 0) {
                isTimeOver = true;
            }
        } catch (Exception e) {

        }
        return isTimeOver;
    }

    /**
     * 获取格式化的日期字符串
     *
     * @param date 要格式化的日期
     * @return 日期字符串
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dataFormat.format(date);
    }

    /**
     * 获取当前日期字符串（仅日期部分）
     *
     * @return 日期字符串 (yyyy-MM-dd)
     */
    public static String getCurrentDate() {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dataFormat.format(new Date());
    }

    /**
     * 获取当前日期时间字符串
     *
     * @return 日期时间字符串 (yyyy-MM-dd HH:mm:ss)
     */
    public static String getCurrentDateTimeString() {
        return formatDateTime(new Date());
    }

    /**
     * 获取当前时间毫秒数
     *
     * @return 当前时间的毫秒数
     */
    public static long getCurrentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * 获取今天开始的时间毫秒数
     *
     * @return 今天开始的毫秒数
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Clearing the time fields gives local midnight of today, in milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

}
