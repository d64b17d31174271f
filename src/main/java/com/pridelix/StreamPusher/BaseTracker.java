/*
 * Base for a tracker that keeps a packet queue, a timestamp and an offset; stop() tears down a
 * worker thread under a lock. A nested Clock records a given time against device uptime in
 * seconds, and one static external clock is shared by all trackers.
 */
package com.pridelix.StreamPusher;

import android.os.SystemClock;

import com.pridelix.StreamPusher.media.MediaPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.util.Queue;

public abstract class BaseTracker {

    static protected int threadPriority = 5;
    static protected Queue<MediaPacket> freePool = null;

    protected volatile boolean running;
    protected Queue<MediaPacket> queue;
    protected long timestamp;
    protected long offset;
    private Thread worker;
    private final Object lock = new Object();

    public BaseTracker setOffset(long offset) {
        this.offset = offset;
        return this;
    }

    public void start() {

    }

    /**
     * Stops the worker under lock; the queue is cleared
     * and nulled, so it must be replaced before the next use.
     */
    public void stop() {
        ALog.d("Tracker", "stop ... " + this);

        synchronized (lock) {
            if (worker != null) {
                running = false;
                worker.interrupt();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    // ignore
                }
                worker = null;
            }
        }
        // Runs outside the lock and after the join, so the worker has exited before the queue is
        // emptied.
        queue.clear();
        queue = null;

        ALog.d("Tracker", "stop done " + this);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Shared by every tracker and created when the class loads, so its base is the uptime at that
     * moment.
     */
    protected static Clock externalClock = new Clock("external");

    public static class Clock {
        double time;
        double delta;
        String name;
        double base;

        public Clock(String name) {
            this.name = name;
            // Passing NaN leaves time and delta as NaN until the first real update.
            update(Double.NaN);
        }

        /**
         * Stores now as time, the current elapsedRealtime in seconds as base, and now − base as
         * delta. Example: an uptime of 12,500 ms gives a base of 12.5, and now = 20.0 then gives a
         * delta of 7.5.
         */
        public void update(double now) {
            synchronized (this) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                try {
                    double elapsedSeconds = ((double) elapsedRealtime) / 1000.0;
                    base = elapsedSeconds;
                } catch (Throwable th) {
                    throw new IllegalMonitorStateException();
                }
                time = now;
                delta = (-base) + now;
            }
        }
    }

    private static long startElapsed = SystemClock.elapsedRealtime();
    static protected Queue<MediaPacket> freeList = null;

    private static boolean logEnabled = true;
    private static boolean traceEnabled = true;

}
