/*
 * Defines the callbacks a screen capture reports through: a notice before it starts, the captured
 * Bitmap, a notice when it is done, or an error code with a message.
 */
package com.pridelix.StreamPusher.sdk;

import android.graphics.Bitmap;

/**
 * 截屏回调：开始、得到截图、结束、出错(错误码和说明)
 */
public interface SPScreenShot {
    interface ScreenCaptureListener {
        void onScreenCaptureWillStart();

        void onScreenCaptured(Bitmap bitmap);

        void onScreenCaptureFinish();

        void onScreenCaptureError(int errcode, String err);
    }
}
