/*
 * Turns Android's echo canceller, noise suppressor and automatic gain control on or off for one
 * audio session and keeps at most one instance of each effect. Enabling an effect that is already
 * held does nothing, and every method returns this so calls can be chained.
 */
package com.pridelix.StreamPusher.audio;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;

/**
 * 录音会话上的回声消除、降噪和自动增益；设备不支持的效果跳过
 */
public class AudioEffector {
    private final int sessionId;
    private AudioEffect aec, ns, agc;

    public AudioEffector(int audioSessionId) {
        sessionId = audioSessionId;
    }

    public AudioEffector enableAec() {
        // create can return null even when isAvailable is true; the field then stays null and a
        // later call tries again.
        if (aec == null && AcousticEchoCanceler.isAvailable()) aec = enable(AcousticEchoCanceler.create(sessionId));
        return this;
    }

    public AudioEffector enableNs() {
        if (ns == null && NoiseSuppressor.isAvailable()) ns = enable(NoiseSuppressor.create(sessionId));
        return this;
    }

    public AudioEffector enableAgc() {
        if (agc == null && AutomaticGainControl.isAvailable()) agc = enable(AutomaticGainControl.create(sessionId));
        return this;
    }

    public AudioEffector disableAec() {
        // Releases the native effect and clears the field, so a later enableAec creates a new one.
        aec = release(aec);
        return this;
    }

    public AudioEffector disableNs() {
        ns = release(ns);
        return this;
    }

    public AudioEffector disableAgc() {
        agc = release(agc);
        return this;
    }

    private static AudioEffect enable(AudioEffect effect) {
        if (effect != null) effect.setEnabled(true);
        return effect;
    }

    /**
     * Always returns null so the caller can clear its field in the same assignment.
     */
    private static AudioEffect release(AudioEffect effect) {
        if (effect != null) effect.release();
        return null;
    }
}
