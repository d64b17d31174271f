/*
 * Drives one native reverb through static methods, all synchronized on the class, so processing
 * cannot overlap init, level changes or release.
 */
package com.pridelix.StreamPusher.audio.filter;

public class AudioReverb {

    private static boolean enabled;
    private static final native int reverbConvert(byte[] src, int offset, int sample, byte[] destBuffer);

    private static final native void reverbInit(int sampleFormat, int channelLayout);

    private static final native void reverbRelease();

    private static final native void reverbSetLevel(int level);

    public static synchronized int process(byte[] src, int offset, int sample, byte[] destBuffer) {
        // Returns 0 and leaves destBuffer untouched until init() has run.
        if (!enabled) {
            return 0;
        }
        return reverbConvert(src, offset, sample, destBuffer);
    }

    public static synchronized void release() {
        if (enabled) {
            AudioReverb.reverbRelease();
        }
        enabled = false;
    }

    public static synchronized void setLevel(int level) {
        if (enabled) {
            AudioReverb.reverbSetLevel(level);
        }
    }

    public static synchronized void init(AudioFormat audioFormat) {
        // Later init calls keep the first format until release(); setLevel is ignored before init.
        if (!enabled) {
            reverbInit(audioFormat.formatCode, audioFormat.channelLayout);
        }
        enabled = true;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }
}
