/*
 * Obtains screen-capture permission and hands the resulting MediaProjection to
 * Manager.startRecordIndeed. startCapture registers a receiver and launches
 * SPScreenCaptureActivity; that activity stores itself in the static activity field and
 * broadcasts, the receiver links it back to this object and starts the system capture prompt with
 * request code 1, and the activity's onActivityResult forwards here to handleActivityResult. That
 * method unregisters the receiver, shows the highlight overlay if setSelectArea was called
 * earlier, and starts recording only on RESULT_OK.
 */
package com.renvavan.mediaplayer.screencapture.screenrecord;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.renvavan.mediaplayer.screencapture.Manager;
import com.renvavan.mediaplayer.screencapture.bean.PositionBean;
import com.renvavan.mediaplayer.screencapture.event.PushEvent;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

public class ScreenCapture {

    public static SPScreenCaptureActivity activity = null;

    /**
     * Static, so each new ScreenCapture replaces the context used by every instance.
     */
    private static Context appContext = null;

    private MediaProjectionManager mediaProjectionManager = null;

    private PositionBean selectArea = null;

    private BroadcastReceiver receiver = new ScreenCaptureBroadcastReceiver(this);


    public ScreenCapture(Context appContext) {
        ScreenCapture.appContext = appContext;
        mediaProjectionManager = (MediaProjectionManager) appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs first so the receiver registered by startCapture is removed whatever the result
        // turns out to be.
        appContext.unregisterReceiver(receiver);
        // 1 is the code the receiver passes to startActivityForResult.
        if (requestCode != 1) {
            //not our require
            ALog.i("SPScreenCapture", "Unknown request code: " + requestCode);
            return;
        }
        // Any other result, including a cancelled prompt, is reported as event 6301 and nothing is
        // recorded.
        if (resultCode != Activity.RESULT_OK) {
            ALog.e("SPScreenCapture", "Screen Capture Permission Denied, resultCode:" + resultCode);
            PushEvent.create(6301)
                    .setDesc("Screen capture failed, may be the user refused")
                    .post();
            return;
        }
        //显示蒙层
        if (selectArea != null) {
            WindowHightlightUtils.selectAreaHight(appContext, selectArea);
        }
        // The prompt's result code and data are what the manager needs to create the projection.
        MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);

        Manager.startRecordIndeed(mediaProjection);
    }

    public void setSelectArea(PositionBean selectArea) {
        this.selectArea = selectArea;
    }

    public boolean startCapture() {
        ALog.i("SPScreenCapture", "SPScreenCapture startSreenCaptureActivity");
        try {
            IntentFilter filter = new IntentFilter();
            //同步截图工具获取请求截图的结果requestCode resultCode
            filter.addAction("SPScreenCapture.OnActivityCreated");
            // Registered before the activity starts so its onCreate broadcast cannot arrive with
            // no receiver listening.
            appContext.registerReceiver(receiver, filter);

            Intent intent = new Intent(appContext, SPScreenCaptureActivity.class);
            // Needed because appContext is not an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception ex) {
            ALog.e("SPScreenCapture", "Start screen capture activity failed, message:" + ex.getMessage());
            return false;
        }
        // true only means the activity launch was requested; the permission outcome arrives later
        // through handleActivityResult.
        return true;
    }

    public static class ScreenCaptureBroadcastReceiver extends BroadcastReceiver {
        private ScreenCapture mScreenCapture = null;

        public ScreenCaptureBroadcastReceiver(ScreenCapture screenCapture) {
            mScreenCapture = screenCapture;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("SPScreenCapture.OnActivityCreated".equals(intent.getAction())) {
                // A broadcast that arrives when no activity is stored is ignored, and no prompt is
                // shown.
                if (activity != null) {
                    activity.screenCapture = mScreenCapture;
                    // Reacquires the manager from the receiving context if it is missing.
                    if (mScreenCapture.mediaProjectionManager == null) {
                        mScreenCapture.mediaProjectionManager = (MediaProjectionManager) context.getSystemService(context.MEDIA_PROJECTION_SERVICE);
                    }
                    Intent projectionIntent = mScreenCapture.mediaProjectionManager.createScreenCaptureIntent();
                    int requestCode = 1;
                    activity.startActivityForResult(projectionIntent, requestCode);
                }
            }
        }
    }
}
