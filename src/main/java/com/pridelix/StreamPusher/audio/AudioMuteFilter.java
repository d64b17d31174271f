package com.pridelix.StreamPusher.audio;

import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.media.PooledMediaChunk;

import java.util.Arrays;

public class AudioMuteFilter extends VideoProcessor {

    private boolean muted = false;

    /**
     * When muted, zeroes the packet's whole backing array in place, then forwards a pooled copy
     * sized to remaining(). Always returns true.
     */
    @Override
    public boolean accepts(MediaPacket type) {
        if (muted) {
            Arrays.fill(type.getData(), (byte) 0);
        }

        if (output != null) {
            PooledMediaChunk pooledChunk = PooledMediaChunk.obtainPooled(type.remaining());
            pooledChunk.write(type.getData());
            pooledChunk.setWritePos(type.remaining());
            output.accept(pooledChunk);
        }
        return true;
    }
}
