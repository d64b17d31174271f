/*
 * Holds at most one native play handle per instance and maps each live handle back to its instance
 * in a static map shared by all sources. The map is guarded by synchronizing on the map itself.
 * RtmpPlayer reads the stored video and audio timestamps to measure delay.
 */
package com.pridelix.StreamPusher.rtmp;

import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.audio.AudioConfig;
import com.pridelix.StreamPusher.video.VideoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives an RTMP play stream through native code; start() opens the stream and stop() closes
 * it.
 */
public class RtmpSource extends VideoProcessor {
    private String url = "";

    private VideoConfig videoQueue = null;
    private AudioConfig audioQueue = null;

    private Filter videoListener = null,
            audioListener = null;

    private boolean started = false, closed = false;

    private long playHandle = 0;

    private long videoTimestamp = 0, audioTimestamp = 0;
    /**
     * Keyed by native handle. It is a plain HashMap, so each access in this class synchronizes on
     * the map.
     */
    private static Map<Long, RtmpSource> instances = new HashMap<>();

    public RtmpSource(VideoConfig videoQueue, AudioConfig audioQueue) {
        this.videoQueue = videoQueue;
        this.audioQueue = audioQueue;
    }

    public RtmpSource setUrl(String url) {
        this.url = url;
        return this;
    }


    /**
     * Opens only when no handle is held and the URL is non-null and non-empty, so repeated start
     * calls keep a single handle.
     */
    private void openStream() {
        if (playHandle == 0 && url != null && !url.isEmpty()) {
            playHandle = rtmpPlayInit(this.url);
            synchronized (instances) {
                instances.put(playHandle, this);
            }
        }
    }

    /**
     * The entry is removed before the handle is freed, so the map does not hold a handle that is
     * being freed; a zero handle makes this a no-op.
     */
    private void closeStream() {
        if (playHandle != 0) {
            synchronized (instances) {
                instances.remove(playHandle);
            }
            rtmpPlayFree(playHandle);
            playHandle = 0;
        }
    }

    @Override
    public synchronized void start() {
        openStream();
    }

    @Override
    public synchronized void stop() {
        closeStream();
    }

    public long getVideoTimestamp() {
        return videoTimestamp;
    }

    public long getAudioTimestamp() {
        return audioTimestamp;
    }

    private native long rtmpPlayInit(String url);

    private native void rtmpPlayFree(long handle);
}
