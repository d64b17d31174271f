/*
 * An abstract audio step with no state of its own; reset and formatChanged are protected, so only
 * subclasses and this package call them, and process is the public entry.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

import com.pridelix.StreamPusher.audio.filter.AudioFormat;
import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;

/**
 * 一个音频处理环节：输入格式变化时 formatChanged 返回输出格式；process 处理一块 PCM，
 * 数据不够一次处理时先攒着并返回 null
 */
public abstract class BaseFilter {
    protected abstract void reset();

    protected abstract AudioFormat formatChanged(AudioFormat format);

    public abstract AudioPacket process(AudioPacket chunk);
}
