/*
 * Receives playback events: start, pause, prepared, completion, buffering begin and end, and info
 * and error codes with an extra value.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

/**
 * 播放事件回调
 */
public interface IMediaEventsListener {
    void onMediaStart();

    void onMediaPause();

    void onMediaPrepared();

    void onMediaCompletion();

    void onBufferingStart();

    void onBufferingEnd();

    void onMediaInfo(int what, int extra);

    void onMediaError(int what, int extra);
}
