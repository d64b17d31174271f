/*
 * Formats milliseconds as zero-padded minutes:seconds and drops the leftover ms; for example,
 * 125999 gives 02:05.
 */
package com.selrelor.svideo.utils;

import java.util.Locale;

public class StringUtil {
    /** 毫秒 -> mm:ss */
    public static String generateTimeFromSymbol(long millis) {
        long s = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
