/*
 * Passes main-source PCM frames to one listener, and once the second source is active, adds the
 * second player's samples into each frame in place. The second player's PCM arrives on another
 * thread through the raw-source listener and is converted to this format. It is then buffered in a
 * bounded queue. mix consumes it one sample at a time and carries a partly used packet between
 * frames in current and readPos. start only takes effect after prepare, and anotherActive stays on
 * until release.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

import com.pridelix.StreamPusher.audio.filter.AudioFormat;
import com.renvavan.mediaplayer.screencapture.audio.AudioSource;
import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.sdk.IAudioRawSourceListener;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 录屏的混音：主声源(AudioSource 的帧)在 start 与 stop 之间交给编码器；startAnotherSource 之后，
 * 另一路播放器的 PCM(getRawSourceListener)按同样的格式混进主声源，16 位相加并截断
 */
public class AudioFilterManager {
    public interface AudioFilterListener {
        void onAudioFiltered(AudioPacket packet);
    }

    private final AudioFormat format;
    /**
     * Up to 16 converted packets; when the queue is full, the new packet is recycled, so the
     * newest second-source audio is dropped.
     */
    private final LinkedBlockingQueue<AudioPacket> another = new LinkedBlockingQueue<>(16);
    private volatile AudioFilterListener listener;
    private volatile boolean prepared, started, anotherActive;
    /**
     * current and readPos are only touched inside the synchronized mix and clearAnother.
     */
    private AudioPacket current;
    private int readPos;

    private final IAudioRawSourceListener rawSourceListener = new IAudioRawSourceListener() {
        @Override
        public void onAudioPCMAvailable(ByteBuffer data, int size, long timestamp, int sampleRate, int channel, int bitPerSample) {
            if (!anotherActive || !started || bitPerSample != 16) return;
            AudioPacket p = AudioSource.convert(data, size, sampleRate, channel, format.sampleRate, format.channelNum);
            if (!another.offer(p)) p.recycle();
        }
    };

    public AudioFilterManager(AudioFormat format) {
        this.format = format;
    }

    public void prepare() {
        prepared = true;
    }

    public void setListener(AudioFilterListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Before prepare this leaves started false, so putFrame recycles every frame.
        started = prepared;
    }

    public void stop() {
        started = false;
        // Drops buffered second-source audio so that a later start does not mix in stale samples.
        clearAnother();
    }

    public void release() {
        stop();
        prepared = false;
        anotherActive = false;
        listener = null;
    }

    public IAudioRawSourceListener getRawSourceListener() {
        return rawSourceListener;
    }

    public void startAnotherSource() {
        anotherActive = true;
    }

    public void putFrame(AudioPacket frame) {
        AudioFilterListener l = listener;
        // Without start or a listener, the frame is recycled here, so the caller gives up the
        // frame either way.
        if (!started || l == null) {
            frame.recycle();
            return;
        }
        if (anotherActive) mix(frame);
        l.onAudioFiltered(frame);
    }

    private synchronized void mix(AudioPacket frame) {
        byte[] d = frame.getData();
        // Steps one 16-bit sample at a time; a trailing odd byte is left unchanged.
        for (int i = frame.getOffset(); i + 1 < frame.getOffset() + frame.length(); i += 2) {
            // Moves to the next queued packet when fewer than two bytes remain, recycling the used
            // one.
            while (current == null || readPos + 1 >= current.getOffset() + current.length()) {
                if (current != null) current.recycle();
                current = another.poll();
                // With nothing queued, the rest of this frame stays unmixed rather than waiting.
                if (current == null) return;
                readPos = current.getOffset();
            }
            byte[] a = current.getData();
            // Both samples are read little-endian and summed as ints, so the sum cannot wrap.
            int s = (short) ((d[i] & 0xff) | (d[i + 1] << 8)) + (short) ((a[readPos] & 0xff) | (a[readPos + 1] << 8));
            // For example, 30000 + 10000 = 40000 is clamped to 32767, and -20000 + -20000 is
            // clamped to -32768.
            s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
            d[i] = (byte) s;
            d[i + 1] = (byte) (s >> 8);
            readPos += 2;
        }
    }

    private synchronized void clearAnother() {
        AudioPacket p;
        while ((p = another.poll()) != null) p.recycle();
        if (current != null) current.recycle();
        current = null;
    }
}
