/*
 * Plain holder of recording settings with defaults; the package-private constructor fills most of
 * them from an SPConfig.
 */
package com.renvavan.mediaplayer.screencapture;

import android.graphics.Bitmap;
import android.media.projection.MediaProjection;

import com.renvavan.mediaplayer.screencapture.sdk.SPConfig;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;

public class RecordConfig {

    public int sequence;
    public SPManager.VideoResolution videoResolution = SPManager.VideoResolution.VIDEO_RESOLUTION_720P;

    public MediaProjection mediaProjection;
    public Bitmap pauseImage;
    public int fps;
    public boolean varFramerate;
    public int videoBitrate;
    public int encoderMode;
    public int videoOrientation;

    public int audioSampleRate = 44100;
    public int audioChannels = 1;
    /**
     * Evaluated from the defaults at construction: 44100 × 1 × 16 / 8 = 88200, the byte rate of
     * 16-bit PCM at that rate and channel count.
     */
    public int audioBitrate = audioSampleRate * audioChannels * 16 / 8;

    public boolean hasAudio = true;
    public boolean ready = false;

    public long flushIntervalMs = 100;
    public long maxRecordFileSize = 10 * 1024;
    public long maxRecordDuration = 1000 * 60;
    public long minRecordDuration = 1000 * 3;
    public SPManager.VideoType videoType = SPManager.VideoType.TYPE_SHORT_VIDEO;

    public String recordDir = null;
    public String recordedFileName = null;
    public boolean autoBitrate;
    public String seiTextFileName = ".cncmediaplayer.tmpSeiText";
    public long minAvailableDiskSize = 100 * 1024 * 1024; // 100M的大小

    public RecordConfig() {

    }

    /**
     * Fields not read from config keep their defaults, among them audioChannels, recordDir,
     * recordedFileName, flushIntervalMs and autoBitrate. minAvailableDiskSize is set back to its
     * default value.
     */
    RecordConfig(SPConfig config) {
        videoResolution = config.getVideoResolution();
        mediaProjection = config.getMediaProjection();
        pauseImage = config.getPauseImage();
        fps = config.getFps();
        varFramerate = config.isVarFramerate();
        videoBitrate = config.getVideoBitrate();
        encoderMode = config.getEncoderMode();
        videoOrientation = config.getVideoOrientation();
        hasAudio = config.isHasAudio();
        audioSampleRate = config.getAudioSampleRate();
        // Recomputed because the field initializer ran with the default 44100. audioChannels is
        // still 1 here, so a 48000 rate gives 96000.
        audioBitrate = audioSampleRate * audioChannels * 16 / 8;
        maxRecordFileSize = config.getMaxRecordFileSize();
        maxRecordDuration = config.getMaxRecordDuration();
        minRecordDuration = config.getMinRecordDuration();
        videoType = config.getRecordVideoType();
        minAvailableDiskSize = 100 * 1024 * 1024;
    }
}
