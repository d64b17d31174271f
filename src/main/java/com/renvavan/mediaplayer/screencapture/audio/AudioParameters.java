/*
 * Derives the audio encode settings from a RecordConfig once, at construction.
 */
package com.renvavan.mediaplayer.screencapture.audio;

import com.renvavan.mediaplayer.screencapture.RecordConfig;

/**
 * 录屏音频参数：采样率、声道数，AAC 码率(每声道 64 kbps)
 */
public class AudioParameters {
    public final int sampleRate;
    public final int channelCount;
    public final int bitrate;

    public AudioParameters(RecordConfig config) {
        sampleRate = config.audioSampleRate;
        channelCount = config.audioChannels;
        // For example, 2 channels give 128000 bps and 1 channel gives 64000.
        bitrate = 64000 * channelCount;
    }
}
