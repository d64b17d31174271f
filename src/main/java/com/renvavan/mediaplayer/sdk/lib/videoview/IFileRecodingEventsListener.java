/*
 * Receives recording events: start, stopping, and the end, either as success with duration and
 * size or as failure, each with a RecordStopReason.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

import com.renvavan.mediaplayer.sdk.lib.videoview.Record.RecordStopReason;

/**
 * 录制事件回调
 */
public interface IFileRecodingEventsListener {
    void onFileRecodingStart(String path);

    void onFileRecodingStoping(String path);

    void onFileRecodingSucceed(String path, int durationMs, long size, RecordStopReason reason);

    void onFileRecodingFailed(String path, RecordStopReason reason);
}
