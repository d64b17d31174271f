/*
 * Holds a reusable packet of bytes plus timestamp, type and payload, backed by a static pool of at
 * most 16 packets shared by all threads. obtain takes a pooled packet or makes a new one and makes
 * sure its array can hold the requested capacity. recycle clears the fields and returns the packet
 * to the pool, keeping its array so later obtains avoid allocation.
 */
package com.pridelix.StreamPusher.media;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 音视频数据包：字节缓冲(偏移、长度)加时间戳、类型和附带对象，用完 recycle 回池复用。
 * type：视频 1 关键帧、0 其他帧，10 音频；源到编码器：1 I420 数据、2 纹理帧、3 YuvFrame、4 平面缓冲
 */
public class MediaPacket {
    private static final int POOL_SIZE = 16;
    private static final ConcurrentLinkedQueue<MediaPacket> pool = new ConcurrentLinkedQueue<>();

    private byte[] data = new byte[0];
    private int offset;
    private int size;
    public long timestamp;
    public int type;
    public int what;
    public Object payload;

    public static MediaPacket obtain(int capacity) {
        // A pooled packet's array can be larger than requested, so callers must use getSize and
        // getOffset rather than the array length.
        MediaPacket p = pool.poll();
        if (p == null) p = new MediaPacket();
        // Growing discards the old contents; a new packet starts with an empty array, so obtain(0)
        // leaves it empty.
        if (p.data.length < capacity) p.data = new byte[capacity];
        return p;
    }

    public static void clearPool() {
        pool.clear();
    }

    public byte[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** Copies the bytes to the start of the buffer (growing it if needed) and sets the size. */
    public void write(byte[] src) {
        // When the array is too small it is replaced rather than copied, since every byte is
        // overwritten anyway.
        if (data.length < src.length) data = new byte[src.length];
        System.arraycopy(src, 0, data, 0, src.length);
        offset = 0;
        size = src.length;
    }

    public void recycle() {
        // The data array is kept so the next obtain can reuse it.
        offset = size = type = what = 0;
        timestamp = 0;
        payload = null;
        // Once 16 packets are pooled, further recycled packets are simply dropped for garbage
        // collection.
        if (pool.size() < POOL_SIZE) pool.offer(this);
    }
}
