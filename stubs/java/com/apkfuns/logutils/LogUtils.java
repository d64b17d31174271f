// Stand-in for the LogUtils library (com.apkfuns.logutils): logs through android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {
    public static void e(Object msg) {
        Log.e("LogUtils", String.valueOf(msg));
    }
}
