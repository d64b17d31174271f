/*
 * Static helpers that format epoch-millisecond timestamps with SimpleDateFormat in the default
 * time zone and locale, and turn second or millisecond durations into clock-style strings. Each
 * call builds its own formatter, so calls keep no shared state.
 */
package com.sellerix.selrelor.ui.view;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

public class TimeUtils {

    /**
     * 将时间戳转为字符串
     */
    public static String getFotmatTime(String cc_time) {
        if (TextUtils.isEmpty(cc_time)) {
            return "";
        } else {
            // The string must hold epoch milliseconds; non-numeric text throws
            // NumberFormatException.
            long time = Long.valueOf(cc_time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(new Date(time));
        }
    }


    /**
     * 将时间字符串转为时间戳
     */
    public static Long getLongTime(String cc_time) {
        SimpleDateFormat sdfss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sdt = null;
        try {
            // The pattern must match, for example "2020-01-02 03:04:05"; a shorter text throws
            // ParseException.
            sdt = sdfss.parse(cc_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Text that does not match gives null.
        return sdt == null ? null : sdt.getTime();
    }

    /**
     * 将毫秒数转为字符串 时分秒
     */
    public static String getCutTime(long cc_time) {
        // Hours are not capped. For example, 3725000 ms gives second=3725, s=5, m=2 and h=1, so
        // the result is "01:02:05".
        long second = cc_time / 1000;  //单位：秒
        long s = second % 60;          //单位：秒
        long m = (second / 60) % 60;   //单位：分
        long h = (second / 60) / 60;   //单位：时
        Formatter formatter = new Formatter();
        return formatter.format("%02d:%02d:%02d", h, m, s).toString();
    }


    /**
     * 将秒数转为字符串 时分秒，超过一天时带天数
     */
    public static String getCutTime(int cc_time) {
        String timeStr;
        // For example, 90061 gives 1 day with remainder 3661, so the result is "1天01:01:01". A
        // negative value falls into this branch.
        if (cc_time < 60) {
            timeStr = String.format("00:00:%02d", cc_time % 60);
        } else if (cc_time < 3600) {
            timeStr = String.format("00:%02d:%02d", cc_time / 60, cc_time % 60);
        } else if (cc_time < 86400) {
            timeStr = String.format("%02d:%02d:%02d", cc_time / 3600, cc_time % 3600 / 60, cc_time % 60);
        } else {
            timeStr = String.format("%d天%02d:%02d:%02d", cc_time / 86400, cc_time % 86400 / 3600,
                    cc_time % 3600 / 60, cc_time % 60);
        }
        return timeStr;
    }

    /**
     * 将秒数转为字符串 时分秒，小时最多显示到99
     */
    public static String getCutTime1(int cc_time) {
        String timeStr;
        if (cc_time < 60) {
            timeStr = String.format("00时00分%02d秒", cc_time % 60);
        } else if (cc_time < 3600) {
            timeStr = String.format("00时%02d分%02d秒", cc_time / 60, cc_time % 60);
        } else if (cc_time < 99 * 60 * 60) {
            timeStr = String.format("%02d时%02d分%02d秒", cc_time / 3600, cc_time % 3600 / 60, cc_time % 60);
        } else {
            timeStr = String.format("99时%02d分%02d秒", cc_time % 3600 / 60, cc_time % 60);
        }
        return timeStr;
    }

    /**
     * 将时间戳按指定格式转为字符串
     */
    public static String getFotmatTime(long cc_time, String striStyle) {
        // Zero is treated as no time and returns an empty string, not the epoch date.
        if (cc_time == 0) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(striStyle);
            return sdf.format(new Date(cc_time));
        }
    }

    /**
     * 将时间戳转为字符串
     */
    public static String getFotmatTime2Second(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            long time = Long.valueOf(str);
            // Hyphens separate the time fields, which keeps colons out of the result.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            return sdf.format(new Date(time));
        }
    }


    public final static String getTimeString(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    /**
     * 将秒数转为时长 mm:ss, 满一小时为 HH:mm:ss
     */
    public static String secToTime(int time) {
        // For example, 125 gives "02:05" and 3725 gives "01:02:05".
        if (time < 3600) {
            return String.format("%02d:%02d", time / 60, time % 60);
        }
        return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }

}
