package com.renvavan.mediaplayer.screencapture.audio.filter;

import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;

/**
 * Publishes AudioFilter formats and AudioPacket data to its listeners.
 */
public abstract class AudioProcessor extends Publisher<AudioFilter, AudioPacket> {
    public enum SourceMode {
        NONE,
        MIC_ONLY,
        BGM_ONLY,
        MIXED;
    }
}
