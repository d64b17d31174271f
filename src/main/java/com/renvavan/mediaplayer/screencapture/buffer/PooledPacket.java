/*
 * An AudioPacket variant with its own pool of up to 20 idle packets per capacity. obtain and
 * recycle mirror AudioPacket but use this pool, so these packets never enter the plain AudioPacket
 * pool.
 */
package com.renvavan.mediaplayer.screencapture.buffer;

public class PooledPacket extends AudioPacket {
    private static ObjectPool<PooledPacket> pool = new ObjectPool<PooledPacket>(20);

    protected PooledPacket(int chunkSize) {
        super(chunkSize);
    }

    // 和AudioPacket是独立开的

    public static PooledPacket obtain(int size) {
        int tinySize = pool.roundCapacity(size);
        PooledPacket pooledChunk = pool.acquire(tinySize);
        if (pooledChunk == null) {
            pooledChunk = new PooledPacket(tinySize);
        }
        return pooledChunk;
    }

    @Override
    public void recycle() {
        reset();
        pool.release(getCapacity(), this);
    }
}
