/*
 * Shows and hides a single full-screen overlay window holding a HighlightView that dims all but
 * the selected area. State lives in static fields: selectAreaHight builds the view, adds it
 * through the window manager and records both, and hideHightlightArea removes that same view with
 * the stored manager. A second show while one is visible is ignored, and hiding when nothing is
 * shown does nothing.
 */
package com.renvavan.mediaplayer.screencapture.screenrecord;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.renvavan.mediaplayer.screencapture.bean.PositionBean;

public class WindowHightlightUtils {

    private static final String LOG_TAG = "WindowHightlightUtils";
    /**
     * Guards both methods so only one overlay is added at a time.
     */
    private static boolean isShownHightlight = false;
    private static Context mContext = null;
    private static WindowManager mWindowManager = null;
    private static View mHightlightView = null;

    public static void hideHightlightArea(){
        if(isShownHightlight && null != mHightlightView) {
            Log.i(LOG_TAG, "hideHightlightArea");
            // Relies on the manager stored by the last successful show.
            mWindowManager.removeView(mHightlightView);
            isShownHightlight = false;
        }
    }

    public static  void selectAreaHight(Context context, PositionBean selectArea){
        if(isShownHightlight){
            Log.i(LOG_TAG, "return cause already shown");
            return;
        }
        // The flag is set only after addView succeeds, so a failed add leaves later calls free
        // to try again.


        Log.i(LOG_TAG, "selectAreaHight");
        // Only the application context is kept in the static field; the view itself is still built
        // with the caller's context.
        mContext = context.getApplicationContext();


        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        mHightlightView = setHightlightView(context, selectArea);

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // From Android O apps must use TYPE_APPLICATION_OVERLAY; older releases use the system
        // overlay type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }
        // The window never takes focus or touches, so input reaches the apps beneath it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        wmParams.format = PixelFormat.TRANSLUCENT; // 背景透明
        // Covering the full window lets the highlight rectangle be given in that window's
        // coordinates.
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.CENTER;

        mWindowManager.addView(mHightlightView, wmParams);
        isShownHightlight = true;

        Log.i(LOG_TAG, "add view");
    }

    private static View setHightlightView(Context context, PositionBean selectArea){
        Log.i(LOG_TAG, "setHightlightView");

        HighlightView view = new HighlightView(context);
        view.setSelectArea(selectArea);

        return view;
    }

}
