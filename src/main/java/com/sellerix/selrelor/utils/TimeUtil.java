/*
 * Formats the current time and measures whole minutes between two timestamps, both with one
 * yyyy-MM-dd HH:mm:ss pattern.
 */
package com.sellerix.selrelor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String getNowTime() {
        return format.format(new Date());
    }

    /** 两个时间 (yyyy-MM-dd HH:mm:ss) 相差的分钟数, 解析失败为 0 */
    public long getTimeDifference(String startTime, String endTime) {
        try {
            // Integer division truncates: 10:00:00 to 10:02:59 is 179000 ms, giving 2; an end
            // earlier than the start gives a negative count.
            return (format.parse(endTime).getTime() - format.parse(startTime).getTime()) / (60 * 1000);
        } catch (ParseException e) {
            return 0;
        }
    }
}
