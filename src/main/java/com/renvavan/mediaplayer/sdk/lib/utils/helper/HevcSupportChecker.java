/*
 * Probes whether the device can run an HEVC decoder by creating the codec chosen by ijkplayer's
 * default selector, configuring it for a 320x640 video format, then starting and stopping it. The
 * chosen codec name is cached in a static field after the first non-empty choice.
 */
package com.renvavan.mediaplayer.sdk.lib.utils.helper;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class HevcSupportChecker {

    private static String sCodecName = "";

    /**
     * Tries to configure and start the selected HEVC decoder.
     * Returns false when no decoder could be created or started.
     */
    public static boolean canDecodeHevc() {
        // MediaCodec is only available from API level 16.
        if (Build.VERSION.SDK_INT < 16) {
            return false;
        }

        String mimeType = "video/hevc";
        // The selector is asked again on each call until it returns a non-empty name.
        if (TextUtils.isEmpty(sCodecName)) {
            IjkMediaPlayer.DefaultMediaCodecSelector sInstance
                    = IjkMediaPlayer.DefaultMediaCodecSelector.sInstance;
            sCodecName = sInstance.onMediaCodecSelect(null, mimeType, 1, 120);
        }
        MediaFormat formats = MediaFormat.createVideoFormat(mimeType, 320, 640);
        MediaCodec codec = null;
        // Any exception from creating, configuring or starting the codec is logged and the probe
        // reports false.
        try {
            codec = MediaCodec.createByCodecName(sCodecName);
            codec.configure(formats, null, null, 0);
            codec.start();
            codec.stop();
            return true;
        } catch (Exception ex) {
            ALog.e("codecexception", ex.toString());
            return false;
        } finally {
            if (codec != null) {
                codec.release();
            }
        }
    }
}
