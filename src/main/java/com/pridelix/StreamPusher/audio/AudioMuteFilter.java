package com.pridelix.StreamPusher.audio;

import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.media.MediaPacket;

import java.util.Arrays;

public class AudioMuteFilter extends VideoProcessor {

    private boolean muted = false;

    /**
     * When muted, zeroes the packet's whole backing array in place, then forwards a pooled copy
     * sized to getSize(). Always returns true.
     */
    @Override
    public boolean accepts(MediaPacket type) {
        if (muted) {
            Arrays.fill(type.getData(), (byte) 0);
        }

        if (output != null) {
            MediaPacket pooledChunk = MediaPacket.obtain(type.getSize());
            pooledChunk.write(type.getData());
            pooledChunk.setSize(type.getSize());
            output.write(pooledChunk);
        }
        return true;
    }
}
