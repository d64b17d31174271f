/*
 * Buffers PCM handed over by a player's decode thread and mixes it into buffers that
 * AudioFilterChain passes in from the capture thread. One source frame is used per destination
 * frame, with no rate conversion. current and readPos track a partly consumed packet, and mixInto
 * and clearPending synchronize on the player so a clear cannot interleave with a mix.
 */
package com.pridelix.StreamPusher.audio.filter;

import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.sdk.SPAudioPlayer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 可混入推流声音的播放器(伴奏)：解码线程交来的 16 位 PCM 排队，由 AudioFilterChain 按麦克风的节奏取走混音；
 * 队列满时解码线程等待，所以解码不会跑到声音前面太多
 */
public abstract class MixAudioPlayer implements SPAudioPlayer {
    /**
     * Capacity 16; deliver waits on it and checks for interruption every 100 ms.
     */
    private final LinkedBlockingQueue<MediaPacket> pending = new LinkedBlockingQueue<>(16);
    /**
     * The packet being read and the byte index of its next sample; clearPending resets both.
     */
    private MediaPacket current;
    private int readPos;

    public String getPath() {
        return getFilePath();
    }

    /** Channel count of the decoded PCM. */
    protected abstract int getChannels();

    /** Queues decoded PCM; waits while the queue is full. Returns false when interrupted. */
    protected boolean deliver(MediaPacket pcm) {
        try {
            while (!pending.offer(pcm, 100, TimeUnit.MILLISECONDS)) {
                if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
            }
            return true;
        } catch (InterruptedException e) {
            pcm.recycle();
            Thread.currentThread().interrupt();
            return false;
        }
    }

    protected synchronized void clearPending() {
        MediaPacket p;
        while ((p = pending.poll()) != null) p.recycle();
        if (current != null) current.recycle();
        current = null;
    }

    /**
     * Adds the next queued samples, scaled by volume, onto the 16-bit PCM in dst (of the given channel
     * count), clipping to 16 bits. Stereo is averaged down to mono and mono doubled up to stereo.
     */
    synchronized void mixInto(byte[] dst, int offset, int length, int dstChannels, float volume) {
        int srcChannels = getChannels();
        // Steps one destination frame at a time, 2 bytes per channel.
        for (int i = offset; i + 1 < offset + length; i += 2 * dstChannels) {
            int[] frame = nextFrame(srcChannels);
            // When the queued audio runs out, the rest of dst keeps only the mic signal.
            if (frame == null) return;
            for (int c = 0; c < dstChannels && i + 2 * c + 1 < offset + length; c++) {
                // A mono source goes to every channel; stereo into mono is averaged, so L 1000 and
                // R -200 give 400, which adds 200 at volume 0.5; stereo into stereo copies each
                // channel.
                int s = frame.length == 1 ? frame[0] : dstChannels == 1 ? (frame[0] + frame[1]) / 2 : frame[Math.min(c, frame.length - 1)];
                int at = i + 2 * c;
                int mixed = (short) ((dst[at] & 0xff) | (dst[at + 1] << 8)) + (int) (s * volume);
                // Clamps the sum to the 16-bit range before writing it back little-endian.
                mixed = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mixed));
                dst[at] = (byte) mixed;
                dst[at + 1] = (byte) (mixed >> 8);
            }
        }
    }

    private int[] nextFrame(int channels) {
        // At most two slots; extra source channels are read and skipped.
        int[] frame = new int[Math.max(1, Math.min(channels, 2))];
        for (int c = 0; c < channels; c++) {
            // Moves to the next queued packet when fewer than 2 bytes remain and recycles the
            // finished one, so a frame can span packets.
            while (current == null || readPos + 1 >= current.getOffset() + current.getSize()) {
                if (current != null) current.recycle();
                current = pending.poll();
                // Running dry in the middle of a frame returns null, and the samples already read
                // for that frame are lost.
                if (current == null) return null;
                readPos = current.getOffset();
            }
            byte[] d = current.getData();
            if (c < frame.length) frame[c] = (short) ((d[readPos] & 0xff) | (d[readPos + 1] << 8));
            readPos += 2;
        }
        return frame;
    }
}
