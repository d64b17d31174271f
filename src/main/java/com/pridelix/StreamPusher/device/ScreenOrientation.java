/*
 * Reads the current display rotation through the application context stored by StreamPushManager.
 */
package com.pridelix.StreamPusher.device;

import android.content.Context;
import android.view.WindowManager;

import com.pridelix.StreamPusher.StreamPushManager;

public class ScreenOrientation {
    /** The display rotation in degrees (0, 90, 180, 270); 0 before the SDK is initialised. */
    public static int getRotation() {
        Context context = StreamPushManager.appContext;
        if (context == null) return 0;
        // Surface rotation constants run from 0 to 3, so multiplying by 90 gives degrees.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
    }
}
