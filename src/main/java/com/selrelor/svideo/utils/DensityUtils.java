/*
 * Converts dp to whole pixels by system density, rounding positive values to nearest.
 */
package com.selrelor.svideo.utils;

import android.content.res.Resources;

public class DensityUtils {
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
