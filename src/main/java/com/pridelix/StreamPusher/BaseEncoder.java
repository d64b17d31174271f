/*
 * Base for an encoder that calls encodeFrame() in a loop on its own thread between start() and
 * stop(), and hands packets to the listeners set through the fluent setters. A static microsecond
 * clock, shared by every encoder, gives the milliseconds elapsed since its first use, and a static
 * flag lets callers request a reset. SEI text is wrapped into JSON and held under seiLock until a
 * subclass takes it.
 */
package com.pridelix.StreamPusher;

import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEncoder {
    protected static long clockBase;
    protected static boolean resetRequested;
    private static double scale;

    protected long lastFrameTime = 0L;
    protected double lastBitrate = 0d;

    public static void requestReset() {
        resetRequested = true;
    }

    public static void resetClock() {
        clockBase = 0L;
    }

    public static long nowMicros() {
        return System.nanoTime() / 1000L;
    }

    /**
     * Starts the shared clock on the first call, so that call returns 0. After resetClock(), the
     * next call starts it again. Example: a base of 5,000,000 µs and a current time of 5,250,000
     * µs give 250 ms.
     */
    public static synchronized long elapsedMillis() {
        if (clockBase == 0L) {
            clockBase = nowMicros();
        }
        return (nowMicros() - clockBase) / 1000L;
    }

    protected EncoderCallback frameListener;
    protected EncoderCallback secondaryListener;
    protected boolean active = true;
    protected Thread worker = null;
    private volatile boolean running = false;
    protected VideoProcessor processor = null;
    protected String threadName = "Encoder";
    protected String pendingSei = null;
    protected int seiType = 0;

    protected Object seiLock = new Object();

    public interface EncoderCallback { // frame callback
        void onFrame(MediaPacket frame);
    }

    public synchronized BaseEncoder setFrameListener(EncoderCallback listener) {
        this.frameListener = listener;
        return this;
    }

    public synchronized BaseEncoder setProcessor(VideoProcessor videoProcessor) {
        this.processor = videoProcessor;
        return this;
    }

    /**
     * Builds a JSON object with time, type and content, and stores nothing if JSON fails. seiType
     * is set to 3 here, and the given type goes only into the JSON. A newer call overwrites any
     * SEI not yet taken.
     */
    protected void addSeiContent(String seiContent, int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("time", System.currentTimeMillis());
            json.put("type", type);
            json.put("content", seiContent);
        } catch (JSONException e) {
            e.printStackTrace();
            ALog.e("Encoder", "addSeiContent seiContent = " + seiContent +" , type = " + type);
            ALog.e("Encoder", "addSeiContent error : " + e.getMessage());
            return;
        }
        synchronized (seiLock){
            seiType = 3;
            pendingSei = json.toString();
        }
    }

    public abstract boolean isReady();

    public synchronized BaseEncoder setSecondaryListener(EncoderCallback listener) {
        this.secondaryListener = listener;
        return this;
    }

    private final Object threadLock = new Object();

    /**
     * Does nothing if a worker already exists. On the new thread, the worker runs onThreadStart,
     * then calls encodeFrame while running is true, then runs onThreadStop. encodeFrame must
     * return regularly, or stop() blocks in join.
     */
    public void start() {
        ALog.d("Encoder", "start ..." + this);
        synchronized (threadLock) {
            if (worker != null) {
                return;
            }
            active = true;
            running = true;
            pendingSei = null;
            worker = new Thread(threadName) {
                public void run() {
                    // Lower Android priority values are more urgent, so DEFAULT − 1 runs this
                    // thread slightly ahead of default threads.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT - 1);

                    onThreadStart();

                     while (running) {
                        encodeFrame();
                    }

                    onThreadStop();

                    // Here `this` is the anonymous Thread, not the encoder.
                    ALog.d("Encoder", "exiting ..." + this);
                }
            };
            worker.start();
        }
        ALog.d("Encoder", "start done " + this);
    }

    /**
     * Clearing running ends the loop, the interrupt wakes a blocking wait, and the join waits for
     * onThreadStop to finish. The worker is then nulled so start() can create a new thread.
     */
    public void stop() {
        ALog.d("Encoder", "stop ... " + this);
        synchronized (threadLock) {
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
        ALog.d("Encoder", "stop done " + this);
    }

    protected void onThreadStart() {
        // override in subclass
    }

    protected void onThreadStop() {
        // override in subclass
    }

    protected abstract void encodeFrame();

    protected void onBitrateChange(int newBitrate) {
        ErrorReporter.obtain(5310).message(String.valueOf(newBitrate)).post();
    }
}
