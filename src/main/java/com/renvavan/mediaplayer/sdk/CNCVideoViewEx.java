/*
 * Adds to CNCVideoView the ICNCPlayerControlEx operations that a CNCMediaController drives. A
 * touch toggles the controller. Fullscreen switching changes the hosting Activity's orientation
 * and window flag, then tells the controller and the listener. Screenshot, quality and
 * super-resolution calls go to the player and its SDK settings. mFullscreen is the only state kept
 * here, and it is pushed to any controller attached later.
 */
package com.renvavan.mediaplayer.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.renvavan.mediaplayer.sdk.controller.CNCMediaController;
import com.renvavan.mediaplayer.sdk.controller.ICNCPlayerControlEx;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;
import com.renvavan.mediaplayer.sdk.lib.videoview.CNCVideoView;
import com.renvavan.mediaplayer.sdk.lib.videoview.IMediaEventsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 带播放控制条与全屏切换的播放器视图
 */
public class CNCVideoViewEx extends CNCVideoView implements ICNCPlayerControlEx {
    private static final String TAG = "CNCVideoViewEx";

    /** fullScreenViewType is the screen orientation requested: ActivityInfo.SCREEN_ORIENTATION_* */
    public interface OnFullscreenChangeListener {
        void onFullscreenChange(boolean isFullScreen, int fullScreenViewType);
    }

    private CNCMediaController mMediaController;
    private OnFullscreenChangeListener mFullscreenChangeListener;
    private boolean mFullscreen;

    public CNCVideoViewEx(Context context) {
        super(context);
    }

    public CNCVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(CNCMediaController controller) {
        // The previous controller is hidden before it is replaced, so it does not stay on screen
        // unlinked.
        if (mMediaController != null) mMediaController.hide();
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            // A newly attached controller starts with the current fullscreen state.
            controller.setFullScreenState(mFullscreen);
        }
    }

    public void setOnFullscreenChangeListener(OnFullscreenChangeListener listener) {
        mFullscreenChangeListener = listener;
    }

    public void setOnMediaEventsListener(IMediaEventsListener listener) {
        setMediaEventsListener(listener);
    }

    /** Opens the url and asks for playback as soon as it is prepared. */
    public void play(String url) {
        setVideoPath(url);
        start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the press toggles the controller; move and up events change nothing.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
            if (mMediaController.isShowing()) mMediaController.hide();
            else mMediaController.show();
        }
        // Returning true for every event keeps the whole gesture coming to this view, so views
        // underneath never receive these touches.
        return true;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // true asks for landscape and false asks for portrait.
        setFullscreen(fullscreen, fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setFullscreen(boolean value, int orientation) {
        // The state is stored and reported even when no Activity is found.
        mFullscreen = value;
        Activity activity = findActivity();
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
            if (value) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mMediaController != null) mMediaController.setFullScreenState(value);
        // The listener receives the same orientation value that was requested here.
        if (mFullscreenChangeListener != null) mFullscreenChangeListener.onFullscreenChange(value, orientation);
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** Saves the current picture, scaled to w x h when both are positive, into the recording folder (type 0 PNG, else JPEG). */
    @Override
    public void takeScreenShot(int screenshot_type, float w, float h) {
        Bitmap bitmap = getVideoViewScreenShot();
        if (bitmap == null || getSDKSettings() == null) return;
        // The float sizes are truncated, so 640.7 by 360.2 gives 640 by 360.
        if (w > 0 && h > 0) bitmap = Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
        boolean png = screenshot_type == 0;
        // The file name comes from getCurrentDataString, with the extension chosen by the type.
        File file = new File(getSDKSettings().getFileRecodingPath(), getCurrentDataString() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 affects JPEG only, since PNG is lossless and ignores it; a write failure
            // is only logged.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ALog.e(TAG, "save screenshot failed: " + e);
        }
    }

    /** level is an HLS bitrate in bits per second. */
    @Override
    public void changeVideoQuality(String level) {
        try {
            // For example, "800000" selects the 800000 bps rendition; text that is not a whole
            // number is logged and ignored.
            selectHlsBitrate(Long.parseLong(level));
        } catch (NumberFormatException e) {
            ALog.e(TAG, "unknown video quality " + level);
        }
    }

    @Override
    public void toggleSuperResolutionSelection() {
        if (getSDKSettings() == null) return;
        // Reads the stored flag and flips it, then saves and applies the new value, so the
        // settings and the player agree.
        boolean on = !getSDKSettings().getIsOpenSuperRes();
        getSDKSettings().setSuperRes(on);
        setDoSuperResolutionOrNot(on);
    }

    /** The SDK keeps no play list, so there is no next episode to open. */
    @Override
    public void playNextEpisode() {
        ALog.w(TAG, "playNextEpisode: no next episode");
    }
}
