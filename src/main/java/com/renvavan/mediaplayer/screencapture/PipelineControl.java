/*
 * Controller whose only effective state is the enabled flag, which startPipe sets and stopPipe and
 * resetPipe clear, plus a frame callback stored under lock. The other lifecycle methods do nothing
 * here.
 */
package com.renvavan.mediaplayer.screencapture;

import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;

public class PipelineControl {

    protected int frameIndex = 0;

    protected boolean bufferEnabled = false;
    /**
     * Volatile so a read outside the synchronized setters sees their latest write.
     */
    protected volatile boolean enabled = false;

    protected final Object lock = new Object();
    protected Target sinkTarget = null;

    protected FrameCallback listener = null;
    protected Tag source = null;

    public PipelineControl() {
    }

    public synchronized void onIndexChanged(int index) {
    }

    public void setListener(FrameCallback callback) {
        synchronized (lock) {
            // A null callback also turns buffering off. Otherwise the callback's own bufferEnabled
            // is copied at set time, so later changes to it are not seen here.
            this.bufferEnabled = (callback == null ? false : callback.bufferEnabled);
            this.listener = callback;
        }
    }

    public void onPrepare() {
    }

    public synchronized void onResume() {
    }

    public synchronized void onSuspend() {
    }

    public synchronized void onReset() {
    }

    public synchronized void stopPipe() {
        this.enabled = false;
    }

    public synchronized void onFlush() {
    }

    public synchronized void startPipe() {
        this.enabled = true;
    }

    public synchronized void resetPipe() {
        this.enabled = false;
    }

    public static abstract class Tag {
    }

    public static abstract class Target {
    }

    public static abstract class FrameCallback {
        public boolean bufferEnabled = false;

        public abstract void onFrame(AudioPacket packet);
    }
}
