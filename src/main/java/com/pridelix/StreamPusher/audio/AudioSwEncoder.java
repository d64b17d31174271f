/*
 * Gives HwAudioEncoder a software AAC encoder chosen by codec name instead of letting the platform
 * pick one. The parent calls createCodec both in isReady and when its thread starts, and
 * everything else comes from the parent.
 */
package com.pridelix.StreamPusher.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * 软件 AAC 编码：用系统的软件 AAC 编码器(OMX.google.* / c2.android.*)代替原 SDK 的原生编码库
 */
public class AudioSwEncoder extends HwAudioEncoder {
    public AudioSwEncoder(AudioConfig config) {
        super(config);
        threadName = "AudioSwEncoder";
    }

    @Override
    protected MediaCodec createCodec() throws IOException {
        // Takes the first listed encoder that has one of the two name prefixes and supports AAC;
        // the MIME comparison ignores case.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() || !(info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android."))) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_AUDIO_AAC)) return MediaCodec.createByCodecName(info.getName());
            }
        }
        // When nothing matches, isReady returns false and onThreadStart reports error 3373.
        throw new IOException("no software AAC encoder");
    }
}
