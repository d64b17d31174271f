/*
 * Drops frames that arrive ahead of a schedule derived from a target frame rate; callers ask
 * shouldAbandon once per frame, under this object's lock.
 */
package com.pridelix.StreamPusher.utils;

import android.os.SystemClock;

/**
 * 限制帧率：按目标帧率算出每帧应到的时间，早于该时间到达的帧丢弃
 */
public class FrameAbandoner {
    private long intervalMs;
    private long nextFrameAt;

    public FrameAbandoner(int frameRate) {
        setFrameRate(frameRate);
    }

    public synchronized void setFrameRate(int frameRate) {
        // Integer division: 30 fps gives 33 ms, and 0 or a negative rate gives 0, so no frame is
        // ever dropped.
        intervalMs = frameRate > 0 ? 1000L / frameRate : 0;
    }

    /** true: drop this frame. A late frame resets the schedule so bursts are not let through. */
    public synchronized boolean shouldAbandon() {
        long now = SystemClock.elapsedRealtime();
        if (now < nextFrameAt) return true;
        // For example, with a 33 ms interval, a slot due at 1000 and a frame arriving at 1200, the
        // next slot becomes 1200 instead of 1033.
        nextFrameAt = Math.max(nextFrameAt + intervalMs, now);
        return false;
    }
}
