package com.renvavan.mediaplayer.screencapture.sdk;

import java.nio.ByteBuffer;

/**
 * Receives raw PCM audio; size, rate, channel count and bit depth describe the buffer contents for
 * this one call.
 */
public interface IAudioRawSourceListener{
    /**
     * @param data
     *            audio PCM data
     * @param size
     *            data size
     * @param timestamp
     *            pts value
     * @param sameRateHz
     *            sample rate
     * @param channel
     *            channel count
     * @param bitPerSample
     *            bits per sample
     */
    void onAudioPCMAvailable(ByteBuffer data, int size, long timestamp,
                             int sameRateHz, int channel, int bitPerSample);
}
