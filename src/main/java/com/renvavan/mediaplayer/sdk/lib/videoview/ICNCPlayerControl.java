/*
 * Operations a controller can invoke on a player: start, restart, pause, seeking, position,
 * duration and buffering queries, closing, reconnecting, aspect ratio and track selection.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

/**
 * 播放控制接口，控制器通过它操作播放器
 */
public interface ICNCPlayerControl {
    void start();

    void restart();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    boolean isPlaying();

    int getBufferPercentage();

    long getCachedDuration();

    void closePlayer();

    void reconnect();

    int toggleAspectRatio();

    void setAspectRatio(int aspectRatio);

    void selectTrack(int index);

    void deselectTrack(int index);
}
