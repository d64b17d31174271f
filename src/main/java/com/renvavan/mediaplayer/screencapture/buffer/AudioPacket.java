/*
 * An audio byte chunk with a timestamp and an index, drawn from its own pool of at most six idle
 * packets per capacity. obtain rounds the request up to a capacity and builds a new packet when
 * none is pooled.
 */
package com.renvavan.mediaplayer.screencapture.buffer;

public class AudioPacket extends ByteChunk {
    private static ObjectPool<AudioPacket> sPool = new ObjectPool<AudioPacket>(6);
  public long timestampUs;
  public int index;

    protected AudioPacket(int capacity) {
        super(capacity);
    }

    public static AudioPacket obtain(int size) {
        int tinySize = sPool.roundCapacity(size);
        AudioPacket audioChunk = sPool.acquire(tinySize);
        if (audioChunk == null) {
            audioChunk = new AudioPacket(tinySize);
        }

        return audioChunk;
    }

    @Override
    public void recycle() {
        // Only offset and limit are cleared; timestampUs and index keep their values until
        // overwritten.
        reset();
        sPool.release(getCapacity(), this);
    }
}
