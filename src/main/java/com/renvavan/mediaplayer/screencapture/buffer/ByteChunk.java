/*
 * A fixed-size byte array with a read offset and a write limit, where length is limit minus
 * offset. The append methods write at limit and advance it, and setOffset moves the read start.
 * reset rewinds both to zero without clearing the bytes. recycle returns the chunk to a pool keyed
 * by capacity that keeps at most 60 idle chunks per capacity.
 */
package com.renvavan.mediaplayer.screencapture.buffer;

import java.nio.ByteBuffer;

public class ByteChunk  {
    private static ObjectPool<ByteChunk> pool = new ObjectPool<ByteChunk>(60);
    private byte[] data;
    private int offset = 0;
    private int limit = 0;

    //容量
    private int size;

    /**
     * 总共申请的数据大小为chunkSize
     *
     * @param chunkSize 数据的大小
     */
    protected ByteChunk(int chunkSize) {
        size = chunkSize;
        data = new byte[size];
    }

    public ByteChunk appendBuffer(ByteBuffer buffer) {
        int start = limit;
        // limit moves before the copy, but buffer.remaining() is unchanged at the get call, so
        // both use the same count.
        limit += buffer.remaining();

        buffer.get(data, start, buffer.remaining());
        return this;
    }

    /**
     * 会影响 limit位置
     * pcm流则是追加写
     */
    public ByteChunk append(byte[] src) {
        // There is no capacity check here: writing past the array makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(src, 0, data, limit, src.length);
        limit += src.length;
        return this;
    }

    /**
     * 会影响 limit
     */
    public ByteChunk appendRange(byte[] src, int start, int copyLen) {
        if (src.length < copyLen - start) {
            throw new IllegalArgumentException("byte array length must greater than copy length");
        }
        System.arraycopy(src, start, data, limit, copyLen);
        limit += copyLen;
        return this;
    }

    public void recycle() {
        reset();
        pool.release(size, this);
    }

    /**
     * 会影响limit
     */
    public ByteChunk reset() {
        offset = limit = 0;
        return this;
    }

    /**
     * 参照ByteBuffer position
     *
     * @param newOffset 新的偏移
     */
    public ByteChunk setOffset(int newOffset) {
        this.offset = newOffset;
        return this;
    }

    public int getCapacity() {
        return size;
    }

    public ByteChunk setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * 和ByteBuffer position 类似
     */
    public int getOffset() {
        return offset;
    }

    public ByteChunk writeByte(int b) {
        data[limit++] = (byte) b;
        return this;
    }

    /************************************* getter api *************************************************/
    public int length() {
        return limit - offset;
    }

    public byte[] getData() {
        return data;
    }
}
