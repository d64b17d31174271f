/*
 * Wraps a native resampler handle from IjkMediaPlayer. init creates the handle, resample converts
 * src into dst and returns the native result, and release frees the handle. The initialized flag
 * keeps init from creating a second handle and release from freeing one twice.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

import com.pridelix.StreamPusher.audio.filter.AudioFormat;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AudioResampler {
    private long nativeHandle;
    private boolean active = false;
    private boolean initialized = false;

    public int resample(byte[] src, byte[] dst){
        return IjkMediaPlayer.resamplerConvert(nativeHandle, src, dst);
    }

    public void release(){
        if (initialized) {
            IjkMediaPlayer.resamplerRelease(nativeHandle);
        }
        initialized = false;
        active = false;
    }

    public void init(AudioFormat in, AudioFormat out) {
        if(!initialized) {
            nativeHandle = IjkMediaPlayer.resamplerInit(in.sampleRate, in.formatCode, in.channelLayout, out.sampleRate, out.formatCode, out.channelLayout);
        }
        initialized = true;
    }

    public boolean isInitialized(){
        return initialized;
    }
}
