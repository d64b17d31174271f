/*
 * Encodes PCM into AAC. onAudioFiltered queues packets from the mixer, and onStart builds the
 * MediaCodec. Each encodeFrame call feeds at most one packet and drains all ready output to the
 * frame listener. onStop frees the codec and any queued packets. If the codec could not be built,
 * encodeFrame keeps taking and recycling input, so the queue never stays full.
 */
package com.renvavan.mediaplayer.screencapture.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.renvavan.mediaplayer.screencapture.BaseEncoder;
import com.renvavan.mediaplayer.screencapture.audio.filter.AudioFilterManager;
import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.event.PushEvent;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 录屏的 AAC-LC 编码(MediaCodec)：混音后的 PCM 在编码线程上编码，输出 index 为 10 的帧给监听者
 */
public class AudioEncoder extends BaseEncoder implements AudioFilterManager.AudioFilterListener {
    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private final AudioParameters parameters;
    /**
     * Holds at most eight PCM packets; when it is full, the oldest is dropped so the newest audio
     * is kept.
     */
    private final LinkedBlockingQueue<AudioPacket> queue = new LinkedBlockingQueue<>(8);
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaCodec codec;

    public AudioEncoder(AudioParameters parameters) {
        this.parameters = parameters;
        logTag = "AudioEncoder";
    }

    @Override
    public boolean prepare() {
        try {
            // Builds an encoder and releases it at once, only to check that an AAC encoder can be
            // created; the working one is built in onStart.
            MediaCodec.createEncoderByType(MIME).release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onAudioFiltered(AudioPacket packet) {
        // offer never blocks the mixer; each failed attempt recycles the oldest queued packet and
        // tries again.
        while (!queue.offer(packet)) {
            AudioPacket old = queue.poll();
            if (old != null) old.recycle();
        }
    }

    @Override
    protected void onStart() {
        try {
            MediaFormat f = MediaFormat.createAudioFormat(MIME, parameters.sampleRate, parameters.channelCount);
            f.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            f.setInteger(MediaFormat.KEY_BIT_RATE, parameters.bitrate);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            ALog.e(logTag, "create audio encoder failed", e);
            // A codec created before configure or start threw is released, and codec stays null,
            // so encodeFrame only recycles input.
            if (codec != null) codec.release();
            codec = null;
            PushEvent.create(PushEvent.AUDIO_ENCODER_INIT_FAILED).setDesc("create audio encoder exception").post();
        }
    }

    @Override
    protected void onStop() {
        if (codec != null) {
            try {
                // stop throws IllegalStateException when the codec is not in a running state;
                // release still follows.
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
        // Leftover PCM is recycled so that pooled packets are returned after a stop.
        AudioPacket p;
        while ((p = queue.poll()) != null) p.recycle();
    }

    @Override
    protected void encodeFrame() {
        AudioPacket pcm;
        try {
            // Waits at most 10 ms for input, so output is still drained when no PCM arrives.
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
                // Waits up to 10000 µs for an input buffer; if none frees up, the PCM packet is
                // dropped and recycled below.
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = codec.getInputBuffer(in);
                    buf.clear();
                    // Data beyond the input buffer's capacity is cut off, not carried over to the
                    // next buffer.
                    int n = Math.min(pcm.length(), buf.remaining());
                    buf.put(pcm.getData(), pcm.getOffset(), n);
                    // The presentation time is taken at submission, not from the packet's own
                    // timestamp.
                    codec.queueInputBuffer(in, 0, n, currentTimeMicros(), 0);
                }
                pcm.recycle();
            }
            int out;
            // A timeout of 0 never blocks; a negative result, such as try-again or a format
            // change, ends the loop.
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                // Codec-config buffers and empty buffers are skipped, so only encoded frames go
                // out.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer buf = codec.getOutputBuffer(out);
                    buf.position(info.offset);
                    buf.limit(info.offset + info.size);
                    AudioPacket aac = AudioPacket.obtain(info.size);
                    // The buffer is bounded to offset through offset+size first, so appendBuffer
                    // reads exactly this frame.
                    aac.appendBuffer(buf);
                    aac.index = 10;
                    aac.timestampUs = elapsedMillis();
                    // The listener takes ownership of the packet; with no listener it is recycled
                    // at once.
                    if (frameListener != null) frameListener.onFrameEncoded(aac);
                    else aac.recycle();
                }
                // Every dequeued output buffer is returned to the codec, whether it was used or
                // skipped, or the codec runs out of output buffers.
                codec.releaseOutputBuffer(out, false);
            }
        } catch (IllegalStateException e) {
            ALog.e(logTag, "audio encoding failed", e);
            PushEvent.create(PushEvent.AUDIO_ENCODING_FAILED).setDesc("Audio encoding failed").post();
        }
    }
}
