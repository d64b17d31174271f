/*
 * Audio parameters read by capture and encoding; the second constructor copies the rate and
 * channel count from the push settings and derives the other values from them.
 */
package com.pridelix.StreamPusher.audio;

import com.pridelix.StreamPusher.PushConfig;

/**
 * 音频采集与编码参数：16 位 PCM，每次读/编码一个 AAC 帧(1024 个采样)
 */
public class AudioConfig {
    public int sampleRate = 44100;
    public int channels = 1;
    public int bitrate = 64 * 1024;
    public int bufferSize;

    public AudioConfig() {
        // One 1024-frame block of 16-bit samples: 2048 bytes for mono, 4096 bytes for stereo.
        bufferSize = 1024 * 2 * channels;
    }

    public AudioConfig(PushConfig config) {
        sampleRate = config.audioSampleRate;
        channels = config.audioChannels;
        // Bitrate grows with the channel count, so stereo gives 131072 bit/s, while the default
        // constructor keeps 65536.
        bitrate = 64 * 1024 * channels;
        bufferSize = 1024 * 2 * channels;
    }
}
