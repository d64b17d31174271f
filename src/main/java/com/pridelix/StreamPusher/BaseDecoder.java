/*
 * Holds the state a decoder shares across its run: a queue of timestamps, a queue of pending
 * items, the first and last presentation times, and an end-of-stream flag. stop() ends any worker
 * thread, then empties both queues and drops the callback, so a new callback must be set before
 * reuse.
 */
package com.pridelix.StreamPusher;

import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseDecoder {
    private Thread worker = null;
    private volatile boolean running = false;
    protected VideoProcessor processor = null;
    protected DecoderCallback callback;
    protected String logTag = "Decoder";
    private final Object lock = new Object();


    protected long firstPts = 0L;
    protected long lastPts = 0L;
    protected boolean eosReceived = false;

    protected Queue<Long> timestamps = new ConcurrentLinkedQueue<Long>();
    protected Queue<Object> pending = new ConcurrentLinkedQueue<Object>();

    /**
     * The lock guards only the thread handoff. The queues are cleared after the join, so the
     * worker has already exited when they are emptied.
     */
    public void stop() {
        ALog.d("Decoder", "stop ... " + this);
        synchronized (lock) {
            if (worker != null) {
                running = false;
                worker.interrupt();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                }
                worker = null;
            }
        }
        callback = null;
        pending.clear();
        timestamps.clear();
        ALog.d("Decoder", "stop done " + this);
    }

    public void markEndOfStream() {
        eosReceived = true;
    }

    public interface DecoderCallback {
    }
}
