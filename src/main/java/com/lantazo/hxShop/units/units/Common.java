/*
 * Static helpers for turning timestamps into date strings, trimming trailing zeros from
 * two-decimal prices, checking digits, converting dp to pixels, looking up installed packages and
 * taking a file name from a URL. Every date helper goes through format, which builds a new
 * SimpleDateFormat in the device's default time zone on each call, so no formatter is shared
 * between threads.
 */
package com.lantazo.hxShop.units.units;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 公共工具：时间格式、价格、尺寸、应用信息
 */
public class Common {

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒 → 年-月-日 时:分
     */
    public static String getTimeDay(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 毫秒 → 年-月-日 时:分:秒
     */
    public static String getTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getDate_gang(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * 毫秒 → 年-月-日，与 getmoutian 同一格式以便比较
     */
    public static String getDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 今天加 day 天的日期，0 为今天，-1 为昨天
     */
    public static String getmoutian(int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so -1 on a month's first day gives the
        // previous month's last day.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return format("yyyy-MM-dd", calendar.getTimeInMillis());
    }

    public static String getTimeByTimestamp(long time) {
        return format("HH:mm", time);
    }

    public static String getDayNoTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 秒 → 年-月-日
     */
    public static String timeToBirth(long time) {
        // The input is in seconds, so it is scaled to milliseconds before formatting.
        return format("yyyy-MM-dd", time * 1000L);
    }

    /**
     * 去掉两位小数中多余的0："12.50" → "12.5"，"12.00" → "12"
     */
    public static String getPrice(String price) {
        String[] strs = price.split("\\.");
        // Only a string with one dot, exactly two decimals and a last decimal of 0 is changed;
        // "12.5", "12" and "12.05" come back as given.
        if (strs.length != 2 || strs[1].length() != 2 || strs[1].charAt(1) != '0') {
            return price;
        }
        if (strs[1].charAt(0) == '0') {
            return strs[0];
        }
        // Here the first decimal is nonzero, so dropping the last char turns "12.50" into "12.5".
        return price.substring(0, price.length() - 1);
    }

    public static boolean isNumber(String str) {
        // The whole string must be digits, so "", "-1" and "1.5" all give false.
        return str.matches("[0-9]+");
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 20 dp at density 2.75 gives 55.5, which
        // becomes 55.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 是否安装了某个应用
     */
    public static boolean checkApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 当前版本名，如 "1.0.2"
     */
    public static String getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returned when looking up the app's own package throws.
            return "0";
        }
    }

    /**
     * 取地址最后一个 "/" 之后的文件名
     */
    public static String splitName(String url) {
        // With no "/" lastIndexOf gives -1, so the whole string comes back; a trailing "/" gives
        // "".
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
