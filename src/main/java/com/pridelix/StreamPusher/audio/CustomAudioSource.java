/*
 * Forwards PCM pushed by the application straight to the current output under lock. The caller
 * gives up the packet in both cases: when no output is set it is recycled and false is returned.
 */
package com.pridelix.StreamPusher.audio;

import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.media.MediaPacket;

/**
 * 由应用推入 PCM 的音频源(pushAudioData)：数据直接交给输出
 */
public class CustomAudioSource extends VideoProcessor {
    @Override
    public boolean accepts(MediaPacket packet) {
        synchronized (lock) {
            if (output == null) {
                packet.recycle();
                return false;
            }
            output.write(packet);
            return true;
        }
    }
}
