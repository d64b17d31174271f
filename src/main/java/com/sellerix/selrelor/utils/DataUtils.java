/*
 * Formats and compares calendar days as yyyy-MM-dd strings in the default time zone.
 */
package com.sellerix.selrelor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtils {
    /**
     * A new formatter is made per call, because a SimpleDateFormat instance keeps mutable state
     * and must not be shared across threads.
     */
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /** 今天的日期 yyyy-MM-dd */
    public static String getNowString() {
        return format().format(new Date());
    }

    /** day (yyyy-MM-dd) 是否今天 */
    public static boolean IsToday(String day) throws ParseException {
        SimpleDateFormat f = format();
        // Parsing and then formatting normalizes the input before the comparison; unparseable
        // input throws ParseException.
        return f.format(f.parse(day)).equals(getNowString());
    }
}
