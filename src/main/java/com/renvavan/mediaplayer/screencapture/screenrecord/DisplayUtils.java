/*
 * Asks the WindowManager system service for the default display's real size, filling a new Point
 * on each call, with x as width and y as height in the current rotation.
 */
package com.renvavan.mediaplayer.screencapture.screenrecord;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DisplayUtils {
    /** The full size of the default display in pixels, system bars included. */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        return point;
    }
}
