/*
 * Captures mono 16-bit PCM from the microphone on a dedicated reader thread and forwards it
 * downstream in chunks of bufferSize bytes. start() opens the AudioRecord under recordLock, then
 * launches a thread that calls readFrame() until the volatile running flag clears. stop() clears
 * the flag, interrupts and joins that thread under threadLock, and only then closes the recorder,
 * so no read is in flight when the AudioRecord is released. When silenced is set, each full chunk
 * is zeroed before it is sent.
 */
package com.pridelix.StreamPusher.audio;

import android.Manifest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.pridelix.StreamPusher.StreamPushManager;
import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.util.Arrays;

public class AudioSource extends VideoProcessor {
    private static final String TAG = "AudioSource";
    /**
     * Bytes per emitted chunk; openRecorder allocates buffer at this size, and readFrame emits a
     * packet each time the buffer is full.
     */
    public static int bufferSize = 1024 * 2;

    private AudioRecord audioRecord = null;
    private AudioEffector audioEffects = null;
    private AudioConfig config = null;
    /**
     * Bytes already collected in buffer across partial reads; it goes back to 0 each time a full
     * chunk is emitted.
     */
    private int filledBytes = 0;
    private byte[] buffer = null;
    private final Object recordLock = new Object();
    private final Object threadLock = new Object();
    private Thread readerThread = null;
    private volatile boolean running = false;
    private boolean silenced = false;

    /**
     * Each read asks only for the space left in buffer, so partial reads add up. With 2048 bytes,
     * reads of 1000, 1000 and 48 emit one chunk on the third call. When no recorder is open it
     * sleeps 10 ms instead of spinning.
     */
    private void readFrame() {
        AudioRecord record = audioRecord;
        if (record == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            return;
        }

        // AudioRecord.read returns a negative error code on failure, 0 when nothing was read, and
        // otherwise the number of bytes read.
        int bytesRead = record.read(buffer, filledBytes, bufferSize - filledBytes);
        if (bytesRead < 0) {
            ALog.e(TAG, "An error occured with the AudioRecord API !");
            ErrorReporter.obtain(3342).message("Hardware error:mic-evicted").setExpired(5000).postLimited();
            try {
                // The sleep stops a failing recorder from busy-looping; an interrupt from stop()
                // just ends it early.
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        } else {
            if (bytesRead == 0) {
                // An empty read is reported under the same error code as a failed read, but with a
                // longer expiry value.
                ErrorReporter.obtain(3342).message("Hardware error:mic-evicted").setExpired(20000).postLimited();
            }
            filledBytes += bytesRead;
            // Each read requests at most bufferSize - filledBytes, so filledBytes lands exactly on
            // bufferSize here instead of passing it.
            if (filledBytes >= bufferSize) {
                // buffer full
                filledBytes = 0;
                if (silenced) {
                    Arrays.fill(buffer, (byte) 0);
                }
                // get PooledMediaChunk
                if (output != null) {
                    // The whole buffer is copied into the pooled packet, so buffer can be refilled
                    // on the next call.
                    MediaPacket pooledChunk = MediaPacket.obtain(bufferSize);
                    pooledChunk.write(buffer);
                    output.write(pooledChunk);
                }
            }
        }
    }

    /**
     * Returns true at once if a recorder already exists. It fails when RECORD_AUDIO is not
     * granted, when the AudioRecord does not reach STATE_INITIALIZED, or when construction throws.
     * Each failure reports an error and leaves audioRecord null.
     */
    private boolean openRecorder() {
        synchronized (recordLock) {
            if (audioRecord != null) {
                return true;
            }

            if (PermissionChecker.checkCallingOrSelfPermission(StreamPushManager.appContext, Manifest.permission.RECORD_AUDIO)
                    != PermissionChecker.PERMISSION_GRANTED) {
                ALog.e(TAG, "Without permission to open mic !");
                ErrorReporter.obtain(3371)
                        .message("Without permission to open mic !").data(1).post();
                return false;
            }

            // Minimum buffer size for this sample rate in mono 16-bit; the recorder is created
            // with twice this value.
            int minsize = AudioRecord.getMinBufferSize(config.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            buffer = new byte[bufferSize];
            try {
                ALog.d(TAG, "sample_rate: " + config.sampleRate);
                // The audio source value comes from getRotation(). On JELLY_BEAN and later it is
                // replaced by VOICE_COMMUNICATION when isMirrored() is true.
                int audioSource = getRotation();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isMirrored()) {
                    audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                }
                audioRecord = new AudioRecord(audioSource, config.sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minsize * 2);
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    // A recorder that failed to initialize is released before the field is
                    // cleared.
                    audioRecord.release();
                    audioRecord = null;
                    ErrorReporter.obtain(3342).message("Hardware error:mic-init fail").data(1).post();
                    return false;
                }
            } catch (Exception e) {
                ALog.e(TAG, "Exception: ", e);
                audioRecord = null;
                ErrorReporter.obtain(3342).message("Hardware error:mic-init fail").data(1).setExpired(5000).postLimited();
                return false;
            }

            audioRecord.startRecording();

            // Same condition as the source choice above, so the effects are attached to this
            // recorder's audio session only in VOICE_COMMUNICATION mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isMirrored()) {
                audioEffects = new AudioEffector(audioRecord.getAudioSessionId());
                audioEffects.enableAec().enableNs().enableAgc();
            }
            return true;
        }
    }

    /**
     * Stops the recorder only while it is recording, then releases it and drops the effects. Once
     * both fields are null, further calls do nothing.
     */
    private void closeRecorder() {
        synchronized (recordLock) {
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
            if (audioEffects != null) {
                audioEffects.disableAec().disableNs().disableAgc();
                audioEffects = null;
            }
        }
    }

    public AudioSource(AudioConfig config) {
        this.config = config;
    }

    /**
     * Opens the recorder, then starts the reader thread. A second call returns early once a thread
     * exists. If opening fails, no thread starts and super.start() is not called.
     */
    @Override
    public void start() {
        ALog.d(TAG, "start ...");
        if (!openRecorder()) {
            ALog.e(TAG, "create AudioRecord Failed,no need to start AudioSource thread.");
            return;
        }
        ALog.d(TAG, "start ..." + this);
        synchronized (threadLock) {
            if (readerThread != null) {
                return;
            }
            running = true;
            // The loop checks the volatile running flag on every pass, so stop() ends it after the
            // current readFrame returns.
            readerThread = new Thread("AudioSource") {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
                    while (running) {
                        readFrame();
                    }
                    ALog.d(TAG, "exiting ..." + this);
                }
            };

            readerThread.start();
        }

        ALog.d(TAG, "start done " + this);
        super.start();
    }

    @Override
    public void stop() {
        // super.stop() runs before the reader thread is stopped.
        super.stop();
        ALog.d(TAG, "stop ... " + this);
        Thread tmpThread;
        synchronized (threadLock) {
            tmpThread = readerThread;
            if (tmpThread != null) {
                running = false;
                // The interrupt cuts short a 10 ms sleep in readFrame, so the join returns sooner.
                tmpThread.interrupt();
                try {
                    // The join happens while holding threadLock, so a concurrent start() waits
                    // until the old thread has exited.
                    tmpThread.join();
                } catch (InterruptedException e) {
                }
                // Cleared so that a later start() can create a new thread.
                readerThread = null;
            }
        }
        ALog.d(TAG, "stop done " + this);
        // Closed only after the join, once the reader thread can no longer be using the recorder.
        closeRecorder();
    }
}
