/*
 * Runs a subclass's decodeLoop and then its onDecodeEnd hook on one named thread at a time;
 * stopDecode interrupts and joins that thread and empties the PCM queue held by MixAudioPlayer.
 */
package com.pridelix.StreamPusher.audio.filter;

/**
 * 音频文件播放器的基类：在解码线程上运行 decodeLoop，解出的 PCM 经 deliver 交给混音
 */
public abstract class AudioFileParser extends MixAudioPlayer {
    protected String filePath;
    protected String parserName = "audio-decode";
    protected boolean looping;
    /**
     * Used until a subclass sets the real format; getChannels reads channelNum from it.
     */
    protected AudioFormat format = new AudioFormat(44100, 2, 2);
    private Thread decodeThread;

    protected abstract void decodeLoop();

    /** Runs on the decode thread after decodeLoop returns. */
    protected void onDecodeEnd() {
    }

    @Override
    protected int getChannels() {
        return format.channelNum;
    }

    protected synchronized void startDecode() {
        // A live thread means decoding is already running; a thread that has finished is replaced.
        if (decodeThread != null && decodeThread.isAlive()) return;
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                decodeLoop();
                onDecodeEnd();
            }
        }, parserName);
        decodeThread.start();
    }

    /** Stops the decode thread (waiting up to a second) and drops PCM not yet mixed. */
    protected void stopDecode() {
        Thread t;
        synchronized (this) {
            t = decodeThread;
            // The field is cleared under the lock, but the join happens outside it.
            decodeThread = null;
        }
        // Skips the join when called on the decode thread itself, for example from onDecodeEnd,
        // because a thread cannot wait for its own end.
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
        clearPending();
    }
}
