/*
 * Styles the status bar by changing window flags and the decor view's system UI flags; the modes
 * combine, since flags only adds and removes bits on the current value.
 */
package com.sellerix.selrelor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * Clearing the translucent flag and adding the draw-backgrounds flag lets setStatusBarColor
     * take effect; every colour-setting mode goes through here.
     */
    private static Window window(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        return window;
    }

    private static void flags(Activity activity, int add, int clear) {
        View decor = activity.getWindow().getDecorView();
        // Bits are added first and then masked out, so a bit named in both add and clear ends up
        // cleared.
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() | add) & ~clear);
    }

    /** 透明状态栏, 内容延伸到状态栏下, 深色图标 */
    public static void setLightMode(Activity activity) {
        window(activity, Color.TRANSPARENT);
        flags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, 0);
    }

    /** 只改为深色图标 */
    public static void setLightMode1(Activity activity) {
        flags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, 0);
    }

    /** 浅色图标 */
    public static void setDarkMode(Activity activity) {
        flags(activity, 0, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** 状态栏颜色, alpha 为叠加的黑色透明度 (0-255) */
    public static void setColor(Activity activity, int color, int alpha) {
        // a scales each channel toward black: alpha 0 keeps the colour, alpha 255 gives black, and
        // alpha 51 gives a = 0.8, so red 200 becomes 160.
        float a = 1 - alpha / 255f;
        window(activity, Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
        // Clearing layout-fullscreen puts content back below the coloured bar.
        flags(activity, 0, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** 半透明状态栏, 内容延伸到状态栏下; needOffsetView 下移状态栏高度 */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        window(activity, Color.argb(alpha, 0, 0, 0));
        flags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, 0);
        if (needOffsetView != null) {
            // Adds the bar height to the current top padding, so calling this twice on one view
            // shifts it twice.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + getStatusBarHeight(activity),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing system dimension gives 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
