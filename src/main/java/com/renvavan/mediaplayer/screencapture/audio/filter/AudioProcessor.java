package com.renvavan.mediaplayer.screencapture.audio.filter;

import com.pridelix.StreamPusher.audio.filter.AudioFormat;

import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;

/**
 * Publishes AudioFormat formats and AudioPacket data to its listeners.
 */
public abstract class AudioProcessor extends Publisher<AudioFormat, AudioPacket> {
    public enum SourceMode {
        NONE,
        MIC_ONLY,
        BGM_ONLY,
        MIXED;
    }
}
