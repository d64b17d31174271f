/*
 * Decodes an audio file through native calls and exposes it as an SPAudioPlayer. create() opens a
 * native handle and records the decoded PCM format. After notifyPrepared(), start() runs
 * decodeLoop, which applies queued seeks, decodes one frame at a time, hands each PCM packet to
 * deliver() and reports progress. When decoding ends, onDecodeEnd posts to the main thread, where
 * a generation counter discards completions left over from an earlier start. Seeks are queued in
 * pendingTasks, so the native handle is moved only from the decode loop, between frames.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.os.Handler;
import android.os.Looper;

import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.sdk.SPAudioPlayer;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

public class AudioFileSwParser extends AudioFileParser implements SPAudioPlayer {
    private static final String TAG = "AudioFileSwParser";

    private boolean playing = false; //为 true 时解码循环继续运行
    private long nativeHandle = 0; //指向native对象的指针

    private long position;
    private boolean paused;
    private long[] frameInfo = new long[2];

    private SPAudioPlayerListener listener;
    private boolean prepared;
    /**
     * Incremented by each start(); an end callback compares it with the value it captured.
     */
    private volatile int startGeneration;
    private Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Runnable> pendingTasks;

    private static native long open(String path, AudioFormat audioFormat);
    private static native byte[] decodeFrame(long handle, long[] frameInfo);
    private static native void seekTo(long handle, long seekPosition);
    private static native void close(long handle);
    private static native long getDuration(long handle);

    private AudioFileSwParser(String sourcePath) {
        this.filePath = sourcePath;
        parserName = "ffmpeg-decode-mp3";
        pendingTasks = new LinkedList<>();
    }

    public static AudioFileSwParser create(String sourcePath) throws FileNotFoundException {
        File file = new File(sourcePath);
        // Rejects a missing path or a directory before the native open is tried.
        if (file.isDirectory() || !file.exists()) {
            throw new FileNotFoundException("file path error");
        }

        AudioFileSwParser parser = new AudioFileSwParser(sourcePath);
        // Built from the parser's default format and passed to the native open.
        AudioFormat audioFormat = new AudioFormat(parser.format.sampleRate,
                parser.format.channelNum,
                parser.format.byteWidth);

        parser.nativeHandle = open(parser.filePath, audioFormat);
        if (parser.nativeHandle != 0) {
            ALog.i(TAG, "createParser mDecodeFilePath : " + parser.filePath + " , duration : " + getDuration(parser.nativeHandle));

            ALog.i(TAG, "swdecode sampleRate : " + audioFormat.sampleRate +
                    ", channelNum : " + audioFormat.channelNum + ", byteWidth: " + audioFormat.byteWidth);

            // Recomputed after open, so formatCode and channelLayout follow the byteWidth and
            // channelNum the format holds at that point.
            audioFormat.formatCode = AudioFormat.bitWidthToFormat(audioFormat.byteWidth);
            audioFormat.channelLayout = AudioFormat.channelCountToLayout(audioFormat.channelNum);
            parser.format = audioFormat;
        } else {
            throw new UnsupportedOperationException("creat AudioFileWsParser failed : unsupport format");
        }
        return parser;
    }

    /**
     * Must be called before start(), which throws otherwise; a listener that is already set
     * receives onPrepared now.
     */
    public void notifyPrepared() {
        prepared = true;
        SPAudioPlayerListener tempListener = listener;
        if (tempListener != null) {
            tempListener.onPrepared(this);
        }
    }

    @Override
    protected void decodeLoop() {
        boolean exit = false;
        while (!exit && playing) {
            // Queued seeks run on the decode thread before the next decode, so a seek never
            // overlaps decodeFrame.
            synchronized (pendingTasks) {
                while (!pendingTasks.isEmpty()) {
                    pendingTasks.removeFirst().run();
                }
            }

            //解码一帧，frameInfo[0] 为数据长度（小于0表示文件结束），frameInfo[1] 为当前位置
            byte[] pcmData = decodeFrame(nativeHandle, frameInfo);
            // Frames whose length is 0 or 1 are skipped; only a negative length ends the loop.
            if (pcmData != null && frameInfo[0] > 1) {
                MediaPacket audioData = MediaPacket.obtain((int) frameInfo[0]);
                audioData.write(pcmData);
                deliver(audioData);
                position = frameInfo[1];
                SPAudioPlayerListener tempListener = listener;
                if (tempListener != null) {
                    tempListener.onProgressChanged(this, frameInfo[1]);
                }
            } else {
                exit = frameInfo[0] < 0;
                // With looping on, end of file queues a seek to 0 and the loop continues.
                if (exit && looping) {
                    seekTo(0);
                    exit = false;
                }
            }
        }
    }

    @Override
    protected void onDecodeEnd() {
        super.onDecodeEnd();
        // Captured now: playing is already false if stop() or pause() ended decoding, so
        // onCompletion is reported only when the file ran out.
        final boolean saveRunning = playing;
        final int saveGeneration = startGeneration;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AudioFileSwParser.this) {
                    // A start() made after this callback was posted makes it stale, so it does
                    // nothing.
                    if (saveGeneration != startGeneration) {
                        return;
                    }
                    // stop() resets position to 0, so a paused position is saved and put back.
                    long pausedPosition = position;
                    boolean savePaused = paused;
                    stop();
                    if (savePaused) {
                        position = pausedPosition;
                    }
                }
                if (saveRunning) {
                    SPAudioPlayerListener tempListener = listener;
                    if (tempListener != null) {
                        tempListener.onCompletion(AudioFileSwParser.this);
                    }
                }
            }
        });
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public synchronized void start() {
        // Requires both a successful create() and notifyPrepared(). After release() the handle is
        // 0, so start() throws.
        if (nativeHandle == 0 || !prepared) {
            throw new IllegalStateException("AudioPlayer has not inited yet");
        } else {
            ALog.i(TAG, "start ....");
            startGeneration++;
            playing = true;
            paused = false;
            startDecode();
        }
    }

    @Override
    public synchronized void stop() {
        ALog.i(TAG, "stop ....");
        playing = false;
        stopDecode();
        paused = false;
        position = 0;
    }

    @Override
    public synchronized void pause() {
        ALog.i(TAG, "pause ....");
        // stop() zeroes the position, so the position is saved first and a seek to it is queued
        // for the next start().
        long tempPosition = position;
        stop();
        seekTo(tempPosition);
        position = tempPosition;
        paused = true;
    }

    @Override
    public void seekTo(final long seekPosition) {
        // Clearing first keeps only the newest seek. Position is updated at once, so
        // getCurrentPosition reflects the seek before the decode thread applies it.
        synchronized (pendingTasks) {
            pendingTasks.clear();
            pendingTasks.addLast(new Runnable() {
                @Override
                public void run() {
                    seekTo(nativeHandle, seekPosition);
                }
            });
        }
        position = seekPosition;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public synchronized void release() {
        // Decoding stops before the native handle is closed, and the handle is set to 0
        // afterwards.
        stop();
        close(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    public void setPlayerListener(SPAudioPlayerListener listener) {
        this.listener = listener;
        // A listener set after preparation still gets onPrepared, called on the caller's thread.
        if (listener != null && prepared) {
            listener.onPrepared(this);
        }

        ALog.i(TAG, "setPlayerListener  : " + listener);
    }

    @Override
    public long getDuration() {
        return getDuration(nativeHandle);
    }
}
