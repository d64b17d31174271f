/*
 * Holds a recording's limits, copied from PushConfig at construction and changeable through
 * setters. The muxers read getMaxDuration, getMaxGifDuration, getMaxFileSize and getVideoType on
 * each sample. getOutputDir places recordings under a Recorder folder in the app's storage
 * directory.
 */
package com.pridelix.StreamPusher.muxer;

import com.pridelix.StreamPusher.PushConfig;
import com.pridelix.StreamPusher.StreamPushManager;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.renvavan.mediaplayer.screencapture.utils.FileUtils3;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 录制参数：文件大小上限(字节)、时长上限与 GIF 时长上限(毫秒)、录制类型，
 * 输出目录(应用存储目录下的 Recorder)和按时间命名文件的格式
 */
public class RecordConfig {
    /**
     * Sizes are in bytes and both durations are in milliseconds, compared against timestamps
     * rebased to the first packet.
     */
    private long maxFileSize, maxDuration, gifMaxDuration;
    private SPManager.VideoType videoType;
    private String extension = "";

    public RecordConfig(PushConfig config) {
        maxFileSize = config.maxRecordFileSize;
        maxDuration = config.maxRecordDuration;
        gifMaxDuration = config.gifMaxRecordDuration;
        videoType = config.recordVideoType;
    }

    public void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxDuration(long ms) {
        maxDuration = ms;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setGifMaxDuration(long ms) {
        gifMaxDuration = ms;
    }

    public long getMaxGifDuration() {
        return gifMaxDuration;
    }

    public void setRecordVideoType(SPManager.VideoType type) {
        videoType = type;
    }

    public SPManager.VideoType getVideoType() {
        return videoType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public SimpleDateFormat getDateFormat() {
        // A new instance each call, so threads never share one SimpleDateFormat; Locale.US keeps
        // digits ASCII, giving names such as 20240101_120000.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    }

    /** The Recorder folder, created when missing. */
    public String getOutputDir() {
        // The folder is created on demand; the path is returned even if mkdirs fails.
        File dir = new File(FileUtils3.getStorageDir(StreamPushManager.appContext), "Recorder");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getRecordDir() {
        // Same folder as getOutputDir.
        return getOutputDir();
    }
}
