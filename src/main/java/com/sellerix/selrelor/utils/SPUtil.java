/*
 * Stores and reads single values in the private "config" preferences file, where login state lives
 * as the "Token" string and the "UserId" long. put chooses the stored type from the value and get
 * chooses the read type from the default, so each key must be read with the type it was written
 * with.
 */
package com.sellerix.selrelor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** SharedPreferences 存取 (文件 config) */
public class SPUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Integer, Long and Boolean keep their types; any other value, Float and null included, is
        // stored as its String.valueOf text, so null becomes "null".
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, String.valueOf(value));
        // apply updates memory at once and writes the file in the background.
        editor.apply();
    }

    /** 按默认值的类型读取 */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = sp(context);
        if (defValue instanceof Integer) return sp.getInt(key, (Integer) defValue);
        if (defValue instanceof Long) return sp.getLong(key, (Long) defValue);
        if (defValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defValue);
        // Any other default type falls through to the String cast, so defValue must be Integer,
        // Long, Boolean, String or null.
        return sp.getString(key, (String) defValue);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static String getToken(Context context) {
        return getString(context, "Token");
    }

    public static long getUserId(Context context) {
        return getLong(context, "UserId");
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }
}
