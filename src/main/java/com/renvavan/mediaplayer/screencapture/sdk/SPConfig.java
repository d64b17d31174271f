/*
 * Holds the recording and streaming settings that SPManager.init and SPManager.setConfig accept.
 * Each getter and setter reads or writes one field of a single wrapped RecordConfig, and each
 * setter returns this so calls can be chained. The constructor fills in defaults first, so a
 * config used without any setter asks for 720P portrait video at 30 fps and 1,048,576 bps with
 * audio. Only setFps changes its input; every other setter stores the value exactly as given.
 */
package com.renvavan.mediaplayer.screencapture.sdk;

import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.renvavan.mediaplayer.screencapture.RecordConfig;

public class SPConfig {
    /**
     * Values for encoderMode. The constructor picks between them by API level, but setEncoderMode
     * stores any int without checking it against these two.
     */
    public static final int ENCODER_MODE_HARD = 0;
    public static final int ENCODER_MODE_SOFT = 1;

    /**
     * Values for videoOrientation. The default is ORIENTATION_PORTRAIT, and setVideoOrientation
     * accepts any int.
     */
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    private static final String TAG = "SPConfig";

    /**
     * The single backing store for all settings. Only the constructor assigns it, so every getter
     * and setter of one SPConfig works on the same RecordConfig.
     */
    private RecordConfig mConfig;

    public SPConfig() {
        if (mConfig == null) {
            mConfig = new RecordConfig();
        }

        mConfig.videoResolution = SPManager.VideoResolution.VIDEO_RESOLUTION_720P;
        mConfig.fps = 30;
        mConfig.varFramerate = false;
        // 1024 * 1024 = 1,048,576 bps, which falls inside the 720P default range of 819,200 to
        // 1,536,000 defined in SPManager.VideoResolution.
        mConfig.videoBitrate = 1024 * 1024;
        // Hardware encoding is chosen from API level 16 (Android 4.1) onward, and older devices
        // get software encoding.
        if (Build.VERSION.SDK_INT >= 16) {
            mConfig.encoderMode = ENCODER_MODE_HARD;
        } else {
            mConfig.encoderMode = ENCODER_MODE_SOFT;
        }
        mConfig.hasAudio = true;
        mConfig.videoOrientation = ORIENTATION_PORTRAIT;
    }

    public int getAudioSampleRate() {
        return mConfig.audioSampleRate;
    }

    public int getEncoderMode() {
        return mConfig.encoderMode;
    }

    public int getFps() {
        return mConfig.fps;
    }

    public long getMaxRecordDuration() {
        return mConfig.maxRecordDuration;
    }

    public long getMaxRecordFileSize() {
        return mConfig.maxRecordFileSize;
    }

    public MediaProjection getMediaProjection() {
        return mConfig.mediaProjection;
    }

    public long getMinRecordDuration() {
        return mConfig.minRecordDuration;
    }

    public Bitmap getPauseImage() {
        return mConfig.pauseImage;
    }

    /**
     * @return the recordDir
     */
    public String getRecordDir() {
        return mConfig.recordDir;
    }

    public long getRecordMinAvailableDiskSize() {
        return mConfig.minAvailableDiskSize;
    }

    /**
     * @return the videoType
     */
    public SPManager.VideoType getRecordVideoType() {
        return mConfig.videoType;
    }

    /**
     * @return the recordedFileName
     */
    public String getRecordedFileName() {
        return mConfig.recordedFileName;
    }

    /**
     * Reads the seiTextFileName field, which is the same field setRecondingTempFileName writes.
     */
    public String getRecordingTempFileName() {
        return mConfig.seiTextFileName;
    }

    public int getVideoBitrate() {
        return mConfig.videoBitrate;
    }

    /**
     * @return the videoOrientation
     */
    public int getVideoOrientation() {
        return mConfig.videoOrientation;
    }

    public SPManager.VideoResolution getVideoResolution() {
        return mConfig.videoResolution;
    }

    /**
     * The auto-bitrate flag is kept in the RecordConfig field named ready, and setAutoBitrate
     * writes that same field.
     */
    public boolean isAutoBitrate() {
        return mConfig.ready;
    }

    /**
     * @return the hasAudio
     */
    public boolean isHasAudio() {
        return mConfig.hasAudio;
    }

    public boolean isVarFramerate() {
        return mConfig.varFramerate;
    }

    public SPConfig setAudioSampleRate(final int sampleRate) {
        mConfig.audioSampleRate = sampleRate;
        return this;
    }

    public SPConfig setAutoBitrate(final boolean autoBitrate) {
        mConfig.ready = autoBitrate;
        return this;
    }

    public SPConfig setEncoderMode(final int mode) {
        mConfig.encoderMode = mode;
        return this;
    }

    /**
     * Clamps the rate into 5..30 before storing it. For example, 60 becomes 30, 2 becomes 5, and
     * 24 is stored unchanged.
     */
    public SPConfig setFps(final int fps) {
        int _fps = fps;
        if (fps < 5) {
            _fps = 5;
        } else if (fps > 30) {
            _fps = 30;
        }
        mConfig.fps = _fps;

        return this;
    }

    /**
     * @param hasAudio
     *            the hasAudio to set
     */
    public SPConfig setHasAudio(final boolean hasAudio) {
        mConfig.hasAudio = hasAudio;
        return this;
    }

    public SPConfig setMaxRecordDuration(final long maxDuration) {
        mConfig.maxRecordDuration = maxDuration;
        return this;
    }

    public SPConfig setMaxRecordFileSize(final long maxFileSize) {
        mConfig.maxRecordFileSize = maxFileSize;
        return this;
    }

    public SPConfig setMediaProjection(final MediaProjection mediaProjection) {
        mConfig.mediaProjection = mediaProjection;
        return this;
    }

    public SPConfig setMinRecordDuration(final long minDuration) {
        mConfig.minRecordDuration = minDuration;
        return this;
    }

    /**
     * Only the reference is stored, so later changes to the bitmap are seen through this config.
     */
    public SPConfig setPauseImage(final Bitmap bitmap) {
        mConfig.pauseImage = bitmap;
        return this;
    }

    /**
     * @param fileName
     *            the fileName to set
     */
    public SPConfig setRecondingTempFileName(final String fileName) {
        mConfig.seiTextFileName = fileName;
        return this;
    }

    /**
     * @param recordDir
     *            the recordDir to set
     */
    public SPConfig setRecordDir(final String recordDir) {
        mConfig.recordDir = recordDir;
        return this;
    }

    public SPConfig setRecordMinAvailableDiskSize(final long minAvailableDiskSize) {
        mConfig.minAvailableDiskSize = minAvailableDiskSize;
        return this;
    }

    /**
     * @param type
     *            the videoType to set
     */
    public SPConfig setRecordVideoType(final SPManager.VideoType type) {
        mConfig.videoType = type;
        return this;
    }

    /**
     * @param recordedFileName
     *            the recordedFileName to set
     */
    public SPConfig setRecordedFileName(final String recordedFileName) {
        mConfig.recordedFileName = recordedFileName;
        return this;
    }

    public SPConfig setVarFramerate(final boolean varFramerate) {
        mConfig.varFramerate = varFramerate;
        return this;
    }

    /**
     * Stored as given, without comparing it against the bitrate range of the chosen
     * VideoResolution.
     */
    public SPConfig setVideoBitrate(final int bitrate) {
        mConfig.videoBitrate = bitrate;
        return this;
    }

    /**
     * @param videoOrientation
     *            the videoOrientation to set
     */
    public SPConfig setVideoOrientation(final int videoOrientation) {
        mConfig.videoOrientation = videoOrientation;
        return this;
    }

    public SPConfig setVideoResolution(final SPManager.VideoResolution resolution) {
        mConfig.videoResolution = resolution;
        return this;
    }
}
