/*
 * Shows a short toast, from either a string resource id or plain text, using the given context.
 */
package com.selrelor.svideo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
