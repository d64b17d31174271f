/*
 * Fixed byte array that native code fills, with offset always 0. size() scans back from the end
 * over zero bytes, so with capacity 8 and data ending in a nonzero byte at index 4, the size is 5;
 * an all-zero buffer has size 0.
 */
package com.pridelix.StreamPusher.media;

/**
 * 交给 native 编码器填写的字节缓冲；长度按最后一个非零字节计算(参数集以非零的结束位收尾)
 */
public class FrameBuffer {
    private final byte[] data;

    private FrameBuffer(int capacity) {
        data = new byte[capacity];
    }

    public static FrameBuffer allocate(int capacity) {
        return new FrameBuffer(capacity);
    }

    public byte[] data() {
        return data;
    }

    public int offset() {
        return 0;
    }

    public int size() {
        int n = data.length;
        while (n > 0 && data[n - 1] == 0) n--;
        return n;
    }
}
