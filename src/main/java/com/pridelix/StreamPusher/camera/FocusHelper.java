/*
 * Derives a frame width from a resolution preset and an aspect ratio.
 */
package com.pridelix.StreamPusher.camera;

import android.content.Context;

import com.pridelix.StreamPusher.sdk.SPManager;

public class FocusHelper {
    /**
     * The long side for a preset's short side and the ratio, rounded up to a multiple of 16
     * (360 at 16:9 gives 640, 480 gives 864).
     */
    public static int calculateWidth(Context context, SPManager.VideoResolution resolution, SPManager.VideoRatio ratio) {
        int width = resolution.getWidth() * ratio.numerator / ratio.denominator;
        // Adding 15 and then clearing the low four bits rounds up to a multiple of 16: 853 becomes
        // 864 and 640 stays 640.
        return (width + 15) & ~15;
    }
}
