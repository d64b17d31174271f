/*
 * Hands out the application context, and strings from it, through RecordVideoActivity.sContext,
 * which must be set before either call.
 */
package com.selrelor.svideo.utils;

import android.content.Context;

import com.selrelor.svideo.record.RecordVideoActivity;

public class AppUtil {
    public static Context getApplicationContext() {
        return RecordVideoActivity.sContext.getApplicationContext();
    }

    public static String getString(int resId) {
        return getApplicationContext().getString(resId);
    }
}
