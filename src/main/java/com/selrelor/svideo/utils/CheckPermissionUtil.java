/*
 * Reports whether RECORD_AUDIO is currently granted; it only checks and never asks the user for
 * it.
 */
package com.selrelor.svideo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckPermissionUtil {
    public static boolean isHasAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
