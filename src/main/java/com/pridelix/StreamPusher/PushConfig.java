/*
 * Plain holder for push settings: the RTMP target, preview surface, video size, rate and coding
 * modes, audio capture format, credentials, proxy and local recording limits. The no-arg
 * constructor keeps the field defaults, and the other constructor copies most fields from an
 * SPConfig.
 */
package com.pridelix.StreamPusher;

import com.pridelix.StreamPusher.sdk.SPConfig;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;

public class PushConfig {

    public static class Resolution {
        public int width;
        public int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "Resolution [width=" + width + ", height=" + height + "]";
        }

    }

    public String rtmpUrl;
    public SPSurfaceView surfaceView;
    public boolean cameraManualFocus = false;
    public SPManager.VideoResolution videoResolution;
    public SPManager.VideoRatio videoRatio;
    public int fps;
    public boolean varFramerate;
    public int videoBitrate;
    public int encoderMode;
    public int decoderMode;
    public int audioPlayMode;
    public int cameraId;
    public boolean hasAudio = true;
    public boolean hasVideo = true;
    public boolean cameraSource = true;
    public boolean hasAudioSource = true;
    public SPManager.AudioSourceMode audioSourceMode = SPManager.AudioSourceMode.AUDIORECORD_MODE;
    public int audioSampleRate = 44100;
    public int audioChannels = 1;
    /**
     * Derived byte rate for 16-bit PCM: 44,100 × 1 × 16 / 8 = 88,200 at the defaults. Field
     * initializers run in order, so this one sees the two fields above it.
     */
    public int audioBytesPerSecond = audioSampleRate * audioChannels * 16 / 8;
    public boolean echoCancellation = false;
    public int reserved;

    public String authKey;
    public String appId;

public boolean extraFlagA = false;

    public boolean autoBitrate = false;
    /**
     * Defaults are 5,242,880 (5 × 1024 × 1024) for file size, 10,000 for duration and 1,000 for
     * GIF duration. The SPConfig constructor overwrites all three.
     */
    public long maxRecordFileSize = 5 * 1024 * 1024;
    public long maxRecordDuration = 10 * 1000;
    public long gifMaxRecordDuration = 1 * 1000;
    public SPManager.VideoType recordVideoType = SPManager.VideoType.TYPE_SHORT_VIDEO;
    public SPConfig.Socks5Proxy socks5Proxy;
    public int softEncodeStrategy = 1;

    public PushConfig() {
    }

    /**
     * audioChannels, reserved, extraFlagA and autoBitrate are not copied and keep their defaults.
     */
    public PushConfig(SPConfig config) {
        this.rtmpUrl = config.getRtmpUrl();
        this.surfaceView = config.getSurfaceView();
        this.cameraManualFocus = config.isCameraManualFocusMode();
        this.videoResolution = config.getVideoResolution();
        this.videoRatio = config.getVideoRatio();
        this.fps = config.getFps();
        this.varFramerate = config.isVarFramerate();
        this.videoBitrate = config.getVideoBitrate();
        this.encoderMode = config.getEncoderMode();
        this.decoderMode = config.getDecoderMode();
        this.audioPlayMode = config.getAudioPlayMode();
        this.cameraId = config.getCameraId();
        this.hasAudio = config.isHasAudio();
        this.hasVideo = config.isHasVideo();
        // Inverted: a custom video source means the camera is not the source.
        this.cameraSource = !config.isCustumVideoSource();
        this.hasAudioSource = config.hasAudioSource();
        this.audioSourceMode = config.getAudioSourceMode();
        this.audioSampleRate = config.getAudioSampleRate();
        // Recomputed with the new sample rate but the default channel count, since audioChannels
        // is not copied. For example, 48,000 gives 48,000 × 1 × 16 / 8 = 96,000.
        this.audioBytesPerSecond = this.audioSampleRate * this.audioChannels * 16 / 8;
        this.echoCancellation = config.isEchoCancellation();
        this.appId = config.getAppId();
        this.authKey = config.getAuthKey();
        this.maxRecordFileSize = config.getMaxRecordFileSize();
        this.maxRecordDuration = config.getMaxRecordDuration();
        this.gifMaxRecordDuration = config.getGIFMaxRecordDuration();
        this.recordVideoType = config.getRecordVideoType();
        this.socks5Proxy = config.getSocks5Proxy();
        this.softEncodeStrategy = config.getSoftEncodeStrategy();
    }

}
