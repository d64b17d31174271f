/*
 * Gives a static facade over the StreamPushManager singleton: every call fetches the singleton,
 * forwards to it and returns its result unchanged, so return values mean whatever that manager
 * reports. The error and state listeners are only stored here for others to read. init checks its
 * arguments first, and the other calls pass boolean switches on as 1 or 0. The nested types
 * describe the push state, recording formats, beauty levels and resolution presets.
 */
package com.pridelix.StreamPusher.sdk;

import android.content.Context;

import com.pridelix.StreamPusher.StreamPushManager;

import java.nio.ByteBuffer;

/**
 * 推流 SDK 入口：配置、预览、推流、录制和回调都由这里交给 StreamPushManager(命令在它的命令线程上执行)
 */
public class SPManager {

    /**
     * Mutable push snapshot; the shallow clone is still independent because every field is a
     * primitive or an enum.
     */
    public static class PushState implements Cloneable {
        public boolean isPushing, isMute, isFlashing, isSupportFlash, audioLoopActive;
        public boolean hasAudio = true, hasVideo = true;
        public int audioReverbLevel, videoWidth, videoHeight, previewWidth, previewHeight;
        public FilterType filter = FilterType.NONE;

        /**
         * Resets the toggles and filter to their defaults but keeps isSupportFlash and the video
         * and preview sizes.
         */
        public void reset() {
            isPushing = isMute = isFlashing = audioLoopActive = false;
            hasAudio = hasVideo = true;
            audioReverbLevel = 0;
            filter = FilterType.NONE;
        }

        @Override
        public PushState clone() throws CloneNotSupportedException {
            return (PushState) super.clone();
        }
    }

    public interface OnStateListener {
        void onState(int state, String msg);
    }

    /** Gets each captured frame as I420 planes before it is encoded. */
    public interface PreProcessHandler {
        void handleYuvData(ByteBuffer y, ByteBuffer u, ByteBuffer v, int strideY, int strideU, int strideV, int width, int height);
    }

    public enum OutputFormat { MUXER_OUTPUT_MPEG_4, MUXER_OUTPUT_FLV, MUXER_OUTPUT_GIF }

    public enum VideoType { TYPE_LONG_VIDEO, TYPE_SHORT_VIDEO, TYPE_GIF }

    public enum AudioSourceMode { AUDIORECORD_MODE, OPENSLES_MODE }

    public enum VideoRatio {
        RATIO_16_9(16, 9), RATIO_4_3(4, 3);

        public final int numerator, denominator;

        VideoRatio(int numerator, int denominator) {
            this.numerator = numerator;
            this.denominator = denominator;
        }
    }

    /** Beauty levels; the alias and level go to the beauty filter and the stats. */
    public enum FilterType {
        /**
         * The three beauty levels share the alias "beauty" and differ only in level; NONE has
         * level 0.
         */
        NONE("none", 0), BEAUTY_LOW("beauty", 3), BEAUTY_MIDDLE("beauty", 5), BEAUTY_HIGH("beauty", 8);

        private final String alias;
        private final int level;

        FilterType(String alias, int level) {
            this.alias = alias;
            this.level = level;
        }

        public String getAlias() {
            return alias;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Presets: width is the short side (the stream height), height the 16:9 long side; bitrates in bps;
     * profile and level are the H.264 profile_idc and level_idc of the software encoder. CUSTOM takes
     * its size from setCustomSize.
     */
    public enum VideoResolution {
        /**
         * E.g. 360P allows 400*1024 = 409600 up to 700*1024 = 716800 bps.
         */
        VIDEO_RESOLUTION_360P(360, 640, 400 * 1024, 700 * 1024, 66, 30),
        VIDEO_RESOLUTION_480P(480, 848, 500 * 1024, 800 * 1024, 66, 30),
        VIDEO_RESOLUTION_540P(540, 960, 600 * 1024, 1000 * 1024, 77, 31),
        VIDEO_RESOLUTION_720P(720, 1280, 800 * 1024, 1500 * 1024, 77, 31),
        /**
         * Size 0x0 until setCustomSize is called.
         */
        VIDEO_RESOLUTION_CUSTOM(0, 0, 200 * 1024, 3000 * 1024, 77, 40);

        /**
         * Not final so CUSTOM can take a size; an enum constant is a single shared instance, so
         * that size holds for every user of CUSTOM in the process.
         */
        private int width, height;
        private final int minBitrate, maxBitrate, profile, preset;

        VideoResolution(int width, int height, int minBitrate, int maxBitrate, int profile, int preset) {
            this.width = width;
            this.height = height;
            this.minBitrate = minBitrate;
            this.maxBitrate = maxBitrate;
            this.profile = profile;
            this.preset = preset;
        }

        public void setCustomSize(int width, int height) {
            // Presets keep their sizes: any constant other than CUSTOM throws.
            if (this != VIDEO_RESOLUTION_CUSTOM) throw new IllegalStateException("only the custom resolution takes a size");
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getMinBitrate() {
            return minBitrate;
        }

        public int getMaxBitrate() {
            return maxBitrate;
        }

        public int getProfile() {
            return profile;
        }

        public int getPreset() {
            return preset;
        }
    }

    /**
     * Only stored and handed out here; setting null clears it.
     */
    private static OnErrorListener sOnErrorListener;
    private static OnStateListener sOnStateListener;

    /**
     * Fetched on every call rather than cached.
     */
    private static StreamPushManager manager() {
        return StreamPushManager.getInstance();
    }

    /** The current settings, or the defaults before init. */
    public static SPConfig getConfig() {
        // A fresh SPConfig is passed for the manager to fill on each call.
        return manager().fillConfig(new SPConfig());
    }

    public static void init(Context context, SPConfig config) {
        // Null arguments throw before the manager is touched.
        if (context == null || config == null) throw new IllegalArgumentException("Context and SPConfig must not null");
        manager().init(context, config);
    }

    /** Refused (false) while pushing. */
    public static boolean setConfig(SPConfig config) {
        return manager().updateConfig(config);
    }

    public static OnErrorListener getOnErrorListener() {
        return sOnErrorListener;
    }

    public static void setOnErrorListener(OnErrorListener listener) {
        sOnErrorListener = listener;
    }

    public static OnStateListener getOnStateListener() {
        return sOnStateListener;
    }

    public static void setOnStateListener(OnStateListener listener) {
        sOnStateListener = listener;
    }

    public static PushState getPushState() {
        return manager().getPushState();
    }

    /** Starts camera and microphone capture (call from the screen's onResume). */
    public static boolean onResume() {
        return manager().resume();
    }

    /** Stops capture (call from the screen's onPause). */
    public static boolean onPause() {
        return manager().pause();
    }

    public static boolean release() {
        return manager().release();
    }

    public static boolean startPushStream() {
        return manager().startPushStream();
    }

    public static boolean stopPushStream() {
        return manager().stopPushStream();
    }

    public static boolean switchCamera() {
        return manager().switchCamera();
    }

    public static boolean setFlash(boolean on) {
        // The manager takes the flag as 1 for on and 0 for off; muteMic maps the same way.
        return manager().setFlash(on ? 1 : 0);
    }

    public static boolean muteMic(boolean mute) {
        return manager().setMicMute(mute ? 1 : 0);
    }

    public static boolean setFilterType(FilterType type) {
        return manager().setFilterType(type);
    }

    public static boolean startRecord(OutputFormat format) {
        return manager().startRecordWithFormat(format);
    }

    public static boolean stopRecord() {
        return manager().stopRecord();
    }
}
