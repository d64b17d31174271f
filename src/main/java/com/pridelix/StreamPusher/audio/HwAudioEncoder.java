/*
 * Encodes 16-bit PCM to AAC-LC with MediaCodec on the thread run by BaseEncoder. write() runs on
 * the producer's thread and only queues the buffer. onThreadStart configures and starts the codec.
 * Each encodeFrame call feeds at most one queued buffer and then drains every output that is
 * ready. onThreadStop releases the codec and recycles anything still queued. Each encoded frame
 * goes to secondaryListener first, then to frameListener.
 */
package com.pridelix.StreamPusher.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pridelix.StreamPusher.BaseEncoder;
import com.pridelix.StreamPusher.audio.filter.AudioFilterChain;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * AAC-LC 编码(MediaCodec)：处理链交来的 PCM 排队，在编码线程上编码，输出 type 10 的 AAC 帧
 * (不含 ADTS 头)给监听者；队列满时丢最旧的 PCM
 */
public class HwAudioEncoder extends BaseEncoder implements AudioFilterChain.Sink {
    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    protected final AudioConfig config;
    /**
     * Holds at most 8 PCM buffers between the producer and the encoder thread.
     */
    private final LinkedBlockingQueue<MediaPacket> queue = new LinkedBlockingQueue<>(8);
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;

    public HwAudioEncoder(AudioConfig config) {
        this.config = config;
        threadName = "AudioEncoder";
    }

    /**
     * Overridable so a subclass can choose the codec; both isReady and onThreadStart call it.
     */
    protected MediaCodec createCodec() throws IOException {
        return MediaCodec.createEncoderByType(MIME);
    }

    @Override
    public boolean isReady() {
        try {
            // Probes by creating a codec and releasing it at once; any exception means not ready.
            createCodec().release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void write(MediaPacket pcm) {
        // When the queue is full, drops the oldest buffer and tries again so the newest audio is
        // kept: with 8 queued, one poll frees a slot and the 9th offer succeeds.
        while (!queue.offer(pcm)) {
            MediaPacket old = queue.poll();
            if (old != null) old.recycle();
        }
    }

    @Override
    protected void onThreadStart() {
        try {
            MediaFormat f = MediaFormat.createAudioFormat(MIME, config.sampleRate, config.channels);
            f.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            f.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
            // Leaves room for two capture blocks per input buffer, which is 4096 bytes for the
            // default mono config.
            f.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, config.bufferSize * 2);
            codec = createCodec();
            codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            ALog.e(threadName, "create audio encoder failed", e);
            // After a failure codec stays null, and encodeFrame then discards incoming PCM instead
            // of encoding it.
            if (codec != null) codec.release();
            codec = null;
            ErrorReporter.obtain(3373).message("create audio encoder exception").post();
        }
    }

    @Override
    protected void onThreadStop() {
        if (codec != null) {
            try {
                // stop can throw if the codec never reached a running state; release still
                // follows.
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
        MediaPacket p;
        while ((p = queue.poll()) != null) p.recycle();
    }

    @Override
    protected void encodeFrame() {
        MediaPacket pcm;
        try {
            // The 10 ms wait keeps the loop draining output even when no PCM arrives.
            pcm = queue.poll(10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return;
        }
        if (codec == null) {
            if (pcm != null) pcm.recycle();
            return;
        }
        try {
            if (pcm != null) {
                // Waits up to 10 ms (10000 µs) for an input buffer; if none frees up, the PCM is
                // dropped, because it is recycled below in either case.
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = codec.getInputBuffer(in);
                    buf.clear();
                    // Data beyond the input buffer's capacity is cut off.
                    int n = Math.min(pcm.getSize(), buf.remaining());
                    buf.put(pcm.getData(), pcm.getOffset(), n);
                    codec.queueInputBuffer(in, 0, n, nowMicros(), 0);
                }
                pcm.recycle();
            }
            int out;
            // A timeout of 0 takes only outputs that are already ready; negative results such as
            // try-again or format-changed end the drain.
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                // Codec-specific config buffers and empty buffers are not forwarded.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    MediaPacket aac = MediaPacket.obtain(info.size);
                    ByteBuffer buf = codec.getOutputBuffer(out);
                    buf.position(info.offset);
                    buf.get(aac.getData(), 0, info.size);
                    aac.setSize(info.size);
                    aac.type = 10;
                    // The packet gets elapsedMillis from the base, not the microsecond time that
                    // was given to the codec.
                    aac.timestamp = elapsedMillis();
                    if (secondaryListener != null) secondaryListener.onFrame(aac);
                    if (frameListener != null) frameListener.onFrame(aac);
                }
                codec.releaseOutputBuffer(out, false);
            }
        } catch (IllegalStateException e) {
            ALog.e(threadName, "audio encoding failed", e);
            // Failures are posted through postLimited with a 2000 ms expiry.
            ErrorReporter.obtain(3374).message("Audio encoding failed").setExpired(2000L).postLimited();
        }
    }
}
