/*
 * Titleless helper activity that hosts the screen-capture permission request: on creation it
 * publishes itself through the static ScreenCapture.activity field and broadcasts, ScreenCapture's
 * receiver fills screenCapture and starts the request from it, and the result is forwarded to
 * handleActivityResult before the activity finishes.
 */
package com.renvavan.mediaplayer.screencapture.screenrecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.renvavan.mediaplayer.screencapture.utils.ALog;

public class SPScreenCaptureActivity extends Activity {


    private static final String TAG = "SPScreenCaptureActivity";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ALog.i(TAG, "SPScreenCaptureActivity onActivityResult");
        if (screenCapture != null) {
            screenCapture.handleActivityResult(requestCode, resultCode, data);
        }
        // Finishes even when screenCapture is null, and clears both references so a later
        // startCapture pairs with a new activity instance.
        this.finish();
        screenCapture = null;
        ScreenCapture.activity = null;
    }

    //创建时发送广播，让ScreenCapture拿到本Activity以发起录屏申请
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ALog.i(TAG, "SPScreenCaptureActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before the broadcast because the receiver reads this static field and does nothing
        // while it is null.
        ScreenCapture.activity = this;
        sendBroadcast(new Intent("SPScreenCapture.OnActivityCreated"));
    }

    public ScreenCapture screenCapture;
}
