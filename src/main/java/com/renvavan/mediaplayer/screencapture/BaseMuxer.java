/*
 * Base for muxers. It holds the audio and video encoders with their settings, runs the subclass's
 * writeFrame on a worker thread between start and stop, and applies recording limits.
 * shouldStopRecording decides from the current file length whether to stop, and finishRecording
 * handles the finished file. Both read parameters, recordFile and durationMs; nothing here assigns
 * durationMs, so subclasses must keep it current. start and stop touch thread only under lock, and
 * the worker calls onStop after its loop ends.
 */
package com.renvavan.mediaplayer.screencapture;

import android.os.Process;
import android.text.TextUtils;

import com.renvavan.mediaplayer.screencapture.audio.AudioParameters;
import com.renvavan.mediaplayer.screencapture.encoder.EncoderConfig;
import com.renvavan.mediaplayer.screencapture.event.WarningEvent;
import com.renvavan.mediaplayer.screencapture.muxer.MuxerParameters;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;
import com.renvavan.mediaplayer.screencapture.utils.ALog;
import com.renvavan.mediaplayer.screencapture.utils.FileUtils3;

import java.io.File;

public abstract class BaseMuxer {

    protected Thread thread = null;
    protected String logTag = "Muxer";
    /**
     * Volatile because stop clears it from another thread while the worker loop reads it.
     */
    private volatile boolean running = false;
    private final Object lock = new Object();

    protected BaseEncoder.FrameListener frameListener = null;
    protected BaseEncoder videoEncoder = null;
    protected BaseEncoder audioEncoder = null;

    protected EncoderConfig outputTarget;
    protected AudioParameters audioParameters;

    protected long frameCount;
    protected long startTime;
    protected long durationMs;

    protected boolean recording;
    protected boolean audioEnabled;

    protected static long baseTime;

    protected long lastTime;
    protected long recordStartTime;

    protected String recordDirPath;

    protected File recordFile;

    protected MuxerParameters parameters;

    protected static long nowMicros() {
        return System.nanoTime() / 1000;
    }

    /**
     * Uses its own clock, separate from BaseEncoder's; the first call fixes baseTime and returns
     * 0, and later calls give microseconds since then.
     */
    protected static synchronized long elapsedMicros() {
        if (baseTime == 0) {
            baseTime = nowMicros();
        }
        return nowMicros() - baseTime;
    }

    /**
     * The given path is also wrapped as recordFile, the file that the limit checks test, delete or
     * rename.
     */
    protected BaseMuxer(String recordDir) {
        recordDirPath = recordDir;
        recordFile = new File(recordDirPath);

    }

    public BaseMuxer setAudioSource(BaseEncoder encoder, AudioParameters parameters) {
        audioEncoder = encoder;
        audioParameters = parameters;
        return this;
    }

    public BaseMuxer setVideoSource(BaseEncoder encoder, EncoderConfig target) {
        videoEncoder = encoder;
        outputTarget = target;
        return this;
    }

    public void setParameters(MuxerParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Video counts as ready only when both the encoder and its output settings are set.
     */
    public boolean isVideoReady() {
        return videoEncoder != null && outputTarget != null;
    }

    public boolean isAudioReady() {
        return audioEncoder != null && audioParameters != null;
    }

    protected abstract void writeFrame();

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected long containerOverhead() {
        return 0;
    }

    /**
     * Returns true when recording should stop; with no parameters it never does. Free disk space
     * is checked first for every video type, then long videos are limited by file size and short
     * videos by duration.
     */
    protected boolean shouldStopRecording(long fileLength) {
        if (parameters == null) {
            return false;
        }

        long available = FileUtils3.getAvailableSpace(parameters.getRecordDirPath());

        if (available < MuxerParameters.MinAvailableDiskSize) {
            ALog.e("Muxer", "Recording to limit:available:"
                + available + " limit:" + MuxerParameters.MinAvailableDiskSize);

            WarningEvent.create(5552)
                .setDesc("Recording to limit!")
                .setExpired(500)
                .postLimited();
            return true;
        }

        if (parameters.getVideoType() == SPManager.VideoType.TYPE_LONG_VIDEO) {
            // Before the record file exists, no size limit applies.
            if (!recordFile.exists()) {
                return false;
            }

            // The test is strictly greater, so a file exactly at the maximum still continues.
            if (fileLength > parameters.getMaxRecordFileSizeByte()) {
                ALog.e("Muxer", "checkOnMuxing "
                    + " fileLength:" + fileLength
                    + " getMaxRecordFileSize:" + parameters.getMaxRecordFileSizeByte());

                WarningEvent.create(5551)
                    .setDesc("Record File size to mMaxRecordFileSize!")
                    .setExpired(500)
                    .postLimited();
                return true;
            }
        } else if (parameters.getVideoType() == SPManager.VideoType.TYPE_SHORT_VIDEO) {
            // No warning is posted here; finishRecording posts the over-duration warning.
            if (durationMs > parameters.getMaxRecordDurationMs()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only without parameters, otherwise true. A long video under the minimum size
     * is deleted with a warning but still goes on to the rename and the stop event. A short video
     * under the minimum duration is deleted and returns before both, and one over the maximum only
     * adds a warning.
     */
    protected boolean finishRecording(long fileLength) {
        // Returns early when parameters is null.
        if (parameters == null) {
            return false;
        }

        if (parameters.getVideoType() == SPManager.VideoType.TYPE_LONG_VIDEO
            && fileLength < parameters.getMinRecordFileSizeByte()) {
            boolean ret = recordFile.delete();
            WarningEvent.create(5554)
                .setDesc("Record File unreached mMinRecordFileSize!")
                .setExpired(500)
                .postLimited();
        }

        if (parameters.getVideoType() == SPManager.VideoType.TYPE_SHORT_VIDEO) {
            if (durationMs < parameters.getMinRecordDurationMs()) {

                boolean ret = recordFile.delete();
                WarningEvent.create(5553)
                    .setDesc("Record file unreached mMinRecordDuration!")
                    .setExpired(500)
                    .postLimited();
                return true;
            } else if (durationMs > parameters.getMaxRecordDurationMs()) {
                WarningEvent.create(5550)
                    .setDesc("Record File come to mMaxRecordDuration!")
                    .setExpired(500)
                    .postLimited();
            }
        }

        // Starts as the record file's own path and stays so when no recorded file name is set or
        // the rename fails; a failed rename is only logged.
        String stoppedPath = recordFile.getAbsolutePath();
        if (!TextUtils.isEmpty(parameters.getRecordedFileName())) {
            // rename file.
            File fileToDump = new File(parameters.getRecordedFileName());
            // The stop event reports the renamed path when the rename succeeds.
            if (recordFile.renameTo(fileToDump)) {
                stoppedPath = fileToDump.getAbsolutePath();
            } else {
                ALog.e("Muxer", "rename record file failed: " + fileToDump.getAbsolutePath());
            }
        }

        WarningEvent.create(5555)
            .setDesc("Record file stop!")
            .setExtra(stoppedPath)
            .post();
        return true;
    }

    /**
     * Both the method monitor and lock are held, and an existing thread makes a second start a
     * no-op.
     */
    public synchronized void start() {
        ALog.d("Muxer", "start Muxer...");

        synchronized (lock) {
            if (thread != null) {
                return;
            }

            running = true;

            thread = new Thread(logTag) {
                @Override
                public void run() {
                    ALog.d("Muxer", "start Muxer Thread ..." + this);
                    Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

                    while (running) {
                        writeFrame();
                    }
                    onStop();
                    ALog.d("Muxer", "exiting Muxer Thread ..." + this);
                }
            };

            thread.start();
        }
        ALog.d("Muxer", "start Muxer done...");
    }

    public synchronized void stop() {
        ALog.d("Muxer", "stop Muxer ... ");
        synchronized (lock) {
            if (thread != null) {
                // The interrupt wakes writeFrame from blocking waits, and join waits for onStop.
                // Clearing thread lets start run again.
                running = false;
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
        ALog.d("Muxer", "stop Muxer done ...");
    }
}
