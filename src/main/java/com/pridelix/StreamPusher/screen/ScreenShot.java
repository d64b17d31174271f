/*
 * Wraps MediaProjectionShot so only one capture runs at a time and so older Android versions are
 * refused. It registers itself as the inner listener and relays the will-start, captured and
 * finish events to the caller's listener. The capturing flag is set when a capture starts and
 * cleared on finish or error.
 */
package com.pridelix.StreamPusher.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.pridelix.StreamPusher.sdk.SPScreenShot;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

public class ScreenShot implements SPScreenShot.ScreenCaptureListener{

    private MediaProjectionShot mediaProjectionShot;
    private Context context;
    private SPScreenShot.ScreenCaptureListener captureListener = null;
    /**
     * Guards against starting a second capture while one is in progress.
     */
    private boolean capturing = false;

    public ScreenShot(Context context) {
        this.context = context;
        mediaProjectionShot = new MediaProjectionShot(context);
    }

    public void setCaptureListener(SPScreenShot.ScreenCaptureListener listener){
        captureListener = listener;
    }

    /**
     * Returns false if a capture is already running or the platform is below API 21, where
     * MediaProjection does not exist. Otherwise it starts the capture and returns true.
     */
    public boolean startCapture(Intent intent){
        if (capturing){
            return false;
        }
        if (Build.VERSION.SDK_INT < 21){
            //android platform under 5.0
            ALog.i("ScreenShot","unsurpport MediaProjection screenshot below android platform 5.0");
            return false;
        }
        mediaProjectionShot.setCaptureListener(this);
        mediaProjectionShot.startCapture(intent);
        // onScreenCaptureWillStart has already reached the caller by now, because
        // MediaProjectionShot calls it synchronously inside startCapture.
        capturing = true;
        return true;
    }

    @Override
    public void onScreenCaptureWillStart() {
        if (captureListener != null){
            captureListener.onScreenCaptureWillStart();
        }
    }

    @Override
    public void onScreenCaptureFinish() {
        mediaProjectionShot.setCaptureListener(null);
        if (captureListener != null){
            captureListener.onScreenCaptureFinish();
        }
        mediaProjectionShot.setCaptureListener(null);
        capturing = false;
    }

    @Override
    public void onScreenCaptured(Bitmap bitmap) {
        if (captureListener != null){
            captureListener.onScreenCaptured(bitmap);
        }
    }

    @Override
    public void onScreenCaptureError(int errcode, String err) {
        if (captureListener != null) {
            captureListener.onScreenCaptureError(2, "unsupport below android 5.0");
        }
        mediaProjectionShot.setCaptureListener(null);
        capturing = false;
    }
}
