/*
 * Runs a microphone capture thread between start() and stop(). The thread checks the record
 * permission and opens AudioRecord with the configured rate and channels. It then reads blocks of
 * readSize bytes into pooled MediaPackets, stamps each with elapsedRealtime milliseconds and hands
 * it to output. stop() clears the volatile running flag to end the loop, and on the way out the
 * recorder is always stopped and released.
 */
package com.pridelix.StreamPusher.audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.content.PermissionChecker;

import com.pridelix.StreamPusher.StreamPushManager;
import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

/**
 * 麦克风采集(AudioRecord)：start() 开始采集、stop() 停止；
 * 采集线程每次读一个缓冲的 16 位 PCM 交给输出。打不开或读失败时报 3371(data 1：音频轨道失效)
 */
public class AudioRecordSource extends VideoProcessor {
    private static final String TAG = "AudioRecordSource";
    private final AudioConfig config;
    /**
     * Bytes per read; starts as config.bufferSize and can be changed through configure.
     */
    private int readSize;
    private Thread thread;
    private volatile boolean running;

    public AudioRecordSource(AudioConfig config) {
        this.config = config;
        readSize = config.bufferSize;
    }

    /** Read size in bytes; a value below one 16-bit sample frame is ignored. */
    @Override
    public void configure(int bytes) {
        if (bytes >= 2 * config.channels) readSize = bytes;
    }

    @Override
    public synchronized void start() {
        // A second start while a thread exists is ignored.
        if (thread != null) return;
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, TAG);
        thread.start();
    }

    @Override
    public synchronized void stop() {
        if (thread == null) return;
        running = false;
        // Interrupting and then joining limits the wait to one second; the reference is cleared
        // either way, so start can create a new thread afterwards.
        thread.interrupt();
        try {
            thread.join(1000);
        } catch (InterruptedException ignored) {
        }
        thread = null;
    }

    private void fail(String message) {
        ALog.e(TAG, message);
        ErrorReporter.obtain(3371).message(message).data(1).post();
    }

    private void capture() {
        if (PermissionChecker.checkSelfPermission(StreamPushManager.appContext, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            fail("Without permission to record audio !");
            return;
        }
        int channel = config.channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int min = AudioRecord.getMinBufferSize(config.sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, channel,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, readSize * 4));
        // A failed construction shows up as a state rather than an exception, and the object still
        // has to be released.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            fail("Open microphone failed !");
            return;
        }
        try {
            record.startRecording();
            while (running) {
                MediaPacket packet = MediaPacket.obtain(readSize);
                int n = record.read(packet.getData(), 0, readSize);
                // A negative count is an AudioRecord error code; it is reported and capture ends.
                if (n < 0) {
                    packet.recycle();
                    fail("Microphone read error " + n);
                    break;
                }
                packet.setSize(n);
                packet.timestamp = SystemClock.elapsedRealtime();
                // A zero-byte read, or an output that is not set, recycles the packet so it goes
                // back to the pool.
                synchronized (lock) {
                    if (n > 0 && output != null) output.write(packet);
                    else packet.recycle();
                }
            }
        } finally {
            record.stop();
            record.release();
        }
    }
}
