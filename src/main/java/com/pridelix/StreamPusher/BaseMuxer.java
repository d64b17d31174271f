/*
 * Base for a muxer that calls writeSample() in a loop on its own thread, fed by an audio encoder
 * and a video encoder, each paired with its config. It also holds the record settings and the
 * output file, and provides checks that subclasses call around recording: whether free space or
 * the GIF length limit has been hit, whether there is room before starting, and whether a finished
 * file is kept or deleted. Outcomes are posted as numbered probe events. A static clock, shared by
 * all muxers, gives the milliseconds elapsed since its first use.
 */
package com.pridelix.StreamPusher;

import com.pridelix.StreamPusher.audio.AudioConfig;
import com.pridelix.StreamPusher.muxer.RecordConfig;
import com.pridelix.StreamPusher.event.ProbeBuilder;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.report.ReportEvent;
import com.pridelix.StreamPusher.report.StatsReporter;
import com.renvavan.mediaplayer.screencapture.utils.ALog;
import com.renvavan.mediaplayer.screencapture.utils.FileUtils3;
import com.pridelix.StreamPusher.video.VideoConfig;

import java.io.File;

public abstract class BaseMuxer {

    protected static long clockStart;
    protected static long recordedDuration;

    /**
     * Starts the shared clock lazily, so the first call returns 0 and later calls count from that
     * point. Nothing in this class sets clockStart back to 0.
     */
    protected static synchronized long elapsedMillis() {
        if (clockStart == 0) {
            clockStart = nowMicros();
        }
        return (nowMicros() - clockStart) / 1000;
    }

    protected static long nowMicros() {
        return System.nanoTime() / 1000L;
    }

    protected boolean audioReady;
    protected boolean videoReady;
    protected AudioConfig audioInput;
    protected VideoConfig videoInput;
    protected VideoProcessor processor;
    protected VideoProcessor.Output frameCallback = null;
    protected BaseEncoder.EncoderCallback encoderListener = null;
    protected BaseEncoder videoEncoder = null;
    protected BaseEncoder audioEncoder = null;
    protected Thread worker = null;
    protected String threadName = "Muxer";
    private volatile boolean running = false;
    private final Object lock = new Object();
    protected long recordStartedAt;
    protected RecordConfig recordConfig;

    protected String path;
    protected File file;
    protected long fileSize;
    protected boolean diskFull;
    protected long durationTarget;

    /**
     * Only builds the File object; nothing is created on disk here.
     */
    protected BaseMuxer(final String path) {
        this.path = path;
        file = new File(this.path);
    }

    public BaseMuxer setAudioInput(BaseEncoder encoder, AudioConfig stream) {
        audioEncoder = encoder;
        audioInput = stream;
        return this;
    }

    /**
     * A track counts as ready once both its encoder and its config are set.
     */
    public boolean isAudioReady() {
        return audioEncoder != null && audioInput != null;
    }

    public BaseMuxer setVideoInput(BaseEncoder encoder, VideoConfig stream) {
        videoEncoder = encoder;
        videoInput = stream;
        return this;
    }

    public boolean isVideoReady() {
        return videoEncoder != null && videoInput != null;
    }

    /**
     * Returns true when recording must end. That happens when free space in the record directory
     * drops below 104,857,600 (100 × 1024 × 1024), which also sets diskFull and posts probe 1114,
     * or when a GIF runs past its max duration. With no recordConfig it always returns false.
     */
    protected boolean checkLimitReached(long recordDuration) {
        if (recordConfig == null) {
            return false;
        }

        long recordFreeSpace = FileUtils3.getAvailableSpace(recordConfig.getRecordDir());
        if (recordFreeSpace < 100 * 1024 * 1024) {
            ALog.d("Muxer", "Recording to limit:" + "available:" + recordFreeSpace + " limit:" + 100 * 1024 * 1024);
            diskFull = true;
            ProbeBuilder.obtain(1114).message("No enough space").post();
            return true;
        }

        if (recordConfig.getVideoType() == SPManager.VideoType.TYPE_GIF && recordDuration > recordConfig.getMaxGifDuration()) {
            ALog.d("Muxer", "RecordDuration:" + recordDuration + " MaxGIFRecordDurationMs():" + recordConfig.getMaxGifDuration());
            return true;
        }

        return false;
    }

    public BaseMuxer setProcessor(VideoProcessor processor) {
        this.processor = processor;
        return this;
    }

    protected void onPrepare() {
    }

    protected abstract void writeSample();

    protected void onThreadStart() {
    }

    public void setRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    /**
     * Synchronized on this and on lock. A second call while a worker exists returns without
     * starting another.
     */
    public synchronized void start() {
        ALog.d("Muxer", "start Muxer...");

        synchronized (lock) {
            if (worker != null) {
                return;
            }
            running = true;
            worker = new Thread(threadName) {
                public void run() {
                    ALog.d("Muxer", "start Muxer Thread ..." + this);

                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT - 1);
                    onThreadStart();

                    // writeSample must return regularly, or the cleared running flag is never
                    // seen.
                    while (running) {
                        writeSample();
                    }

                    ALog.d("Muxer", "exiting Muxer Thread ..." + this);
                }
            };
            worker.start();
        }

         ALog.d("Muxer", "start Muxer done...");
    }

    /**
     * Clears running, interrupts and joins the worker, then nulls it so start() can run again.
     */
    public synchronized void stop() {

        ALog.d("Muxer", "stop Muxer ... " );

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

        ALog.d("Muxer", "stop Muxer done ...");
    }


    /**
     * Checks for room before recording. Long video fails with false and probe 1114 when
     * maxFileSize is at least free space minus the 100 MiB margin. Short video estimates its size
     * from each ready track and only warns with probe 1502; it still returns true. With no
     * recordConfig it returns false.
     */
    protected boolean checkSpace() {
        if (recordConfig == null) {
            return false;
        }

        long availableSpace = FileUtils3.getAvailableSpace(recordConfig.getRecordDir());
        if (recordConfig.getVideoType() == SPManager.VideoType.TYPE_LONG_VIDEO) {
            if (recordConfig.getMaxFileSize() >= availableSpace - 100 * 1024 * 1024) {
                ALog.e("Muxer", "Recording available:" + availableSpace + " expected size:" + recordConfig.getMaxFileSize());
                ProbeBuilder.obtain(1114).message("No enough space!").post();
                return false;
            }
        }

        if (recordConfig.getVideoType() == SPManager.VideoType.TYPE_SHORT_VIDEO) {
            long estimatedRecordingSize = 0;
            if (isAudioReady()) {
                // Example: a bitrate of 128,000 and a maxDuration of 10,000 add 128,000 × 10,000 /
                // 8 / 1000 = 160,000.
                estimatedRecordingSize += (audioInput.bitrate
                        * recordConfig.getMaxDuration()
                        / 8 / 1000);
            }
            if (isVideoReady()) {
                estimatedRecordingSize += (videoInput.bitrate
                        * recordConfig.getMaxDuration()
                        / 8 / 1000);
            }

            if (estimatedRecordingSize >= availableSpace - 100 * 1024 * 1024) {
                ALog.e("Muxer", "Recording available:" + availableSpace + " expected size:" + estimatedRecordingSize);
                ProbeBuilder.obtain(1502).message("Early termination risk").post();
                return true;
            }
        }

        return true;
    }

    /**
     * Decides whether the finished file is kept. It returns true after posting completion when the
     * file exists: probe 1003, tagged disk full or normal, and probe 1002 with the duration. It
     * returns false after deleting the file and posting 1111. With neither a config nor a file, it
     * returns false and posts nothing.
     */
    protected boolean checkRecordLimit() {

        if (recordConfig == null && !file.exists()) {
            return false;
        }

        // With both tracks, the file is kept only if recordStartedAt was set. Otherwise it is
        // deleted and a RECORD close event is also reported.
        if (isVideoReady() && isAudioReady()) {
            if (recordStartedAt != 0) {
                if (file.exists()) {
                    fileSize = file.length();
                    if (diskFull) {
                        ProbeBuilder.obtain(1003).message("RECORD_COMPLETE: file_name:" + file.getName() + "  info:disk full").post();
                    } else {
                        ProbeBuilder.obtain(1003).message("RECORD_COMPLETE: file_name:" + file.getName() + "  info:normal").post();
                    }
                    ProbeBuilder.obtain(1002).message(" duration:" + recordedDuration).post();
                }
                return true;
            } else {
                if (file != null) {
                    file.delete();
                }
                StatsReporter.report(new ReportEvent(ReportEvent.Type.RECORD,
                        "Record period not enough",
                        ReportEvent.Action.CLOSE));
            }
        } else {
            // With one track or none, the file is deleted in two cases: video only with no start
            // time, or audio only with durationTarget 0. Every other case, including no tracks at
            // all, keeps the file.
            if (isVideoReady() && recordStartedAt == 0) {
                if (file != null) {
                    file.delete();
                }
            } else if (isAudioReady() && durationTarget == 0) {
                if (file != null) {
                    file.delete();
                }
            } else {
                if (file.exists()) {
                    fileSize = file.length();
                    if (diskFull) {
                        ProbeBuilder.obtain(1003).message("RECORD_COMPLETE: file_name:" + file.getName() + "  info:disk full").post();
                    } else {
                        ProbeBuilder.obtain(1003).message("RECORD_COMPLETE: file_name:" + file.getName() + "  info:normal").post();
                    }
                    ProbeBuilder.obtain(1002).message(" duration:" + recordedDuration).post();
                }
                return true;
            }
        }
        // Reached only from the paths that delete the file.
        ProbeBuilder.obtain(1111).message("Record period not enough").post();
        return false;
    }

}
