/*
 * Base for encoders whose subclass supplies prepare and encodeFrame. start creates one worker
 * thread at a raised priority that calls onStart, then calls encodeFrame while running stays true,
 * then calls onStop. start and stop touch thread only under lock, so a second start is ignored and
 * stop does nothing when no worker runs. The static clock helpers share one baseTime across all
 * encoders.
 */
package com.renvavan.mediaplayer.screencapture;

import android.os.Process;

import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

/**
 * Runs encodeFrame in a loop on its own thread between start and stop.
 */
public abstract class BaseEncoder {

    protected FrameListener frameListener;

    protected FrameListener firstListener;

    protected long frameTimeOffset = 0;

    protected double frameRate = 0;

    protected boolean active = true;

    protected static boolean initialized;

    protected Thread thread = null;
    /**
     * Volatile because the caller's thread clears it while the worker's loop reads it.
     */
    private volatile boolean running = false;

    protected PipelineControl controller = null;

    protected String logTag = "Encoder";

    private final Object lock = new Object();

    private static double scale;

    /**
     * interface declare
     */

    public interface FrameListener {
        void onFrameEncoded(AudioPacket packet);
    }

    protected static long baseTime;

    public static void resetClock() {
        baseTime = 0;
    }

    public static long currentTimeMicros() {
        return System.nanoTime() / 1000;
    }

    /**
     * A baseTime of zero means unset, so the first call after resetClock fixes it and returns 0.
     * With baseTime at 5,000,000 µs and the clock at 5,250,000 µs, the result is 250 ms.
     */
    public static synchronized long elapsedMillis() {
        if (baseTime == 0) {
            baseTime = currentTimeMicros();
        }
        return ((currentTimeMicros() - baseTime) / 1000);

    }

    public abstract boolean prepare();

    protected abstract void encodeFrame();

    public synchronized BaseEncoder setFrameListener(FrameListener listener) {
        frameListener = listener;
        return this;
    }

    public synchronized BaseEncoder setController(PipelineControl pipeCtrl) {
        controller = pipeCtrl;
        return this;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    public void start() {
        ALog.d("Encoder", "start ..." + this);
        synchronized (lock) {
            if (thread != null) {
                return;
            }
            active = true;
            running = true;
            thread = new Thread(logTag) {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

                    onStart();
                    while (running) {
                        encodeFrame();
                    }
                    onStop();
                    ALog.d("Encoder", "exiting ..." + this);
                }
            };
            thread.start();
        }
        // Once the worker has been started, the attached controller's pipe is switched off;
        // stopPipe clears its enabled flag.
        if (controller != null) {
            controller.stopPipe();
        }
        ALog.d("Encoder", "start done " + this);
    }

    public void stop() {
        ALog.d("Encoder", "stop ... " + this);
        if (controller != null) {
            controller.onFlush();
        }
        synchronized (lock) {
            if (thread != null) {
                running = false;
                // The interrupt breaks blocking waits inside encodeFrame, and join returns only
                // after onStop has run. Clearing thread afterwards lets start create a new worker.
                thread.interrupt();
                try {
                    // thread may not exit in one loop, wait for completion
                    thread.join();
                } catch (InterruptedException e) {
                    // ignore and forget
                }
                thread = null;
            }
        }
        ALog.d("Encoder", "stop done " + this);
    }

}
