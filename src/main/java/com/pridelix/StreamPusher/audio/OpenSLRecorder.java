/*
 * Captures with the default AudioConfig (44100 Hz mono, 2048-byte reads) and ignores the push
 * settings.
 */
package com.pridelix.StreamPusher.audio;

/**
 * OpenSL ES 录音模式的采集源。OpenSL ES 的原生录音器不在本树中，由 Java 的 AudioRecord(默认参数)代为采集
 */
public class OpenSLRecorder extends AudioRecordSource {
    public OpenSLRecorder() {
        super(new AudioConfig());
    }
}
