/*
 * Shows one full-screen translucent overlay window holding the layout with the ScreenCaptureView,
 * and removes it again. The window manager, the view and a shown flag live in static fields shared
 * by every caller. showPopupWindow returns early while isShown is true, so hidePopupWindow must
 * run before the overlay can be shown again.
 */
package com.renvavan.mediaplayer.sdk.widget.screenrecord;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvavan.mediaplayer.sdk.R;

public class WindowUtils {
    private static final String LOG_TAG = "WindowUtils";

    private static Context mContext;
    private static View mView;
    private static WindowManager mWindowManager;
    /**
     * Set only after addView returns, so an exception there leaves it false.
     */
    public static Boolean isShown = false;

    public static void showPopupWindow(Context context, ScreenCaptureView.SelectListener listener) {
        if (isShown) {
            Log.i(LOG_TAG, "return cause already shown");
            return;
        }
        Log.i(LOG_TAG, "showPopupWindow");
        // 获取应用的Context
        mContext = context.getApplicationContext();
        // 获取WindowManager
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context, listener);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay window type needs the draw-over-other-apps permission; without it, addView throws.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Without the focusable and not-touchable flags the window takes touches, which the
        // capture view needs.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        mWindowManager.addView(mView, params);
        isShown = true;
        Log.i(LOG_TAG, "add view");
    }

    public static void hidePopupWindow() {
        Log.i(LOG_TAG, "hide " + isShown + ", " + mView);
        // The null check on mView keeps removeView from running with no view added.
        if (isShown && null != mView) {
            Log.i(LOG_TAG, "hidePopupWindow");
            mWindowManager.removeView(mView);
            mView = null;
            isShown = false;
        }
    }

    private static View setUpView(Context context, ScreenCaptureView.SelectListener listener) {
        Log.i(LOG_TAG, "setUp view");
        // The layout must contain a ScreenCaptureView with this id; its listener is attached
        // before the window is added.
        View popupView = LayoutInflater.from(context).inflate(R.layout.activity_select_record_area, null);
        ScreenCaptureView view = (ScreenCaptureView)popupView.findViewById(R.id.screen_capture_view);
        view.setSelectListener(listener);
        return popupView;
    }

}
