/*
 * Holds one raw-audio source listener that callers set and read back; it has no other state or
 * behavior.
 */
package com.renvavan.mediaplayer.screencapture;

import com.renvavan.mediaplayer.screencapture.sdk.IAudioRawSourceListener;

public class FileSource {
    private IAudioRawSourceListener mAudioRawSourceListener;

    public IAudioRawSourceListener getAudioRawSourceListener() {
        return mAudioRawSourceListener;
    }

    public void setAudioRawSourceListener(IAudioRawSourceListener audioRawSourceListener) {
        mAudioRawSourceListener = audioRawSourceListener;
    }


}
