/*
 * Plays an audio file into the mix. The constructor opens the file and selects its first audio
 * track. start launches a decode thread that feeds MediaExtractor samples through a MediaCodec
 * decoder and queues the decoded PCM with deliver, and AudioFilterChain pulls it from that queue.
 * Control calls only set the volatile playing and pendingSeek fields or stop the thread, and the
 * loop applies any pending seek at the top of each pass. Error and completion callbacks are posted
 * to the main thread, while progress callbacks run on the decode thread.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.sdk.SPAudioPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 用 MediaExtractor + MediaCodec 解码音频文件的伴奏播放器；解出的 PCM 交给混音
 */
public class AudioFileHwParser extends AudioFileParser {
    private final MediaExtractor extractor = new MediaExtractor();
    /**
     * Format of the chosen track, reused to create a decoder on every start.
     */
    private final MediaFormat trackFormat;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean playing;
    /**
     * position is the time of the last decoded output in milliseconds; pendingSeek is a target in
     * milliseconds, with -1 meaning none.
     */
    private volatile long position, pendingSeek = -1;
    private SPAudioPlayerListener listener;

    private AudioFileHwParser(String path) throws IOException {
        filePath = path;
        parserName = "mediacodec-decode";
        extractor.setDataSource(path);
        MediaFormat found = null;
        for (int i = 0; i < extractor.getTrackCount() && found == null; i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                found = f;
            }
        }
        if (found == null) {
            extractor.release();
            throw new IOException("no audio track in " + path);
        }
        trackFormat = found;
        // The decoded PCM is taken to be 16-bit, so 2 bytes per sample.
        format = new AudioFormat(found.getInteger(MediaFormat.KEY_SAMPLE_RATE), found.getInteger(MediaFormat.KEY_CHANNEL_COUNT), 2);
    }

    public static SPAudioPlayer parse(String path) throws IOException {
        return new AudioFileHwParser(path);
    }

    @Override
    protected void decodeLoop() {
        MediaCodec codec;
        try {
            // A new decoder is created for each decode thread, so every pause followed by start
            // rebuilds it.
            codec = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));
            codec.configure(trackFormat, null, null, 0);
            codec.start();
        } catch (Exception e) {
            notifyError(SPAudioPlayer.ERROR_PARSE_FILE, "create audio decoder failed: " + e);
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try {
            while (playing && !Thread.currentThread().isInterrupted()) {
                if (pendingSeek >= 0) {
                    // Converts milliseconds to microseconds; seeking to the closest sync sample
                    // can land a little off the target, and flush drops buffers decoded before the
                    // seek.
                    extractor.seekTo(pendingSeek * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    codec.flush();
                    pendingSeek = -1;
                    // Input may have reached end of stream before the seek, so reading must
                    // resume.
                    inputDone = false;
                }
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        // readSampleData returns -1 past the last sample. An empty buffer is then
                        // queued with the end-of-stream flag, and its time is clamped to 0 because
                        // getSampleTime is -1 there.
                        int n = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        inputDone = n < 0;
                        codec.queueInputBuffer(in, 0, Math.max(n, 0), Math.max(extractor.getSampleTime(), 0),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        if (!inputDone) extractor.advance();
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                // Negative indices such as try-again or format changes carry no data; looping back
                // also re-checks playing and pendingSeek.
                if (out < 0) continue;
                if (info.size > 0) {
                    ByteBuffer buf = codec.getOutputBuffer(out);
                    MediaPacket pcm = MediaPacket.obtain(info.size);
                    buf.position(info.offset);
                    buf.get(pcm.getData(), 0, info.size);
                    pcm.setSize(info.size);
                    // Microseconds to milliseconds, so 1500000 becomes 1500.
                    position = info.presentationTimeUs / 1000;
                    // deliver blocks while the mix queue is full and fails only when the thread is
                    // interrupted, which ends the loop.
                    if (!deliver(pcm)) break;
                    SPAudioPlayerListener l = listener;
                    if (l != null) l.onProgressChanged(this, position);
                }
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // At end of stream without looping, the loop exits and onDecodeEnd follows;
                    // with looping, a seek to 0 is queued so the next pass plays the file again.
                    if (!looping) break;
                    pendingSeek = 0;
                }
            }
        } finally {
            codec.stop();
            codec.release();
        }
    }

    @Override
    protected void onDecodeEnd() {
        // Only a natural end reports completion; pause and stop clear playing before the thread
        // ends, so they post nothing.
        if (!playing) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This runs on the main thread, so stopDecode here joins the finishing decode
                // thread instead of skipping it as its own.
                stop();
                SPAudioPlayerListener l = listener;
                if (l != null) l.onCompletion(AudioFileHwParser.this);
            }
        });
    }

    private void notifyError(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SPAudioPlayerListener l = listener;
                if (l != null) l.onError(AudioFileHwParser.this, code, message);
            }
        });
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public synchronized void start() {
        playing = true;
        startDecode();
    }

    @Override
    public synchronized void pause() {
        playing = false;
        stopDecode();
        // Keeps the current place so the next start resumes from it.
        pendingSeek = position;
    }

    @Override
    public synchronized void stop() {
        playing = false;
        stopDecode();
        position = 0;
        // The next start decodes from the beginning.
        pendingSeek = 0;
    }

    @Override
    public void seekTo(long timeMs) {
        // position changes at once; the running loop applies the seek itself, or the next start
        // does if the player is stopped.
        position = timeMs;
        pendingSeek = timeMs;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        // KEY_DURATION is in microseconds; the result is 0 when the track gives no duration.
        return trackFormat.containsKey(MediaFormat.KEY_DURATION) ? trackFormat.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
    }

    @Override
    public void setLooping(boolean looping) {
        // The decode loop reads this at end of stream, so it can be changed during playback.
        this.looping = looping;
    }

    @Override
    public synchronized void release() {
        stop();
        // The extractor is released here, so start must not be called afterwards.
        extractor.release();
    }

    /** The file is open and its format known at creation, so a new listener hears onPrepared at once. */
    @Override
    public void setPlayerListener(SPAudioPlayerListener listener) {
        this.listener = listener;
        if (listener != null) listener.onPrepared(this);
    }
}
