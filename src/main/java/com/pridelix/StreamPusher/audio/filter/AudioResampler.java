/*
 * Drives one process-wide native resampler through static state: init() configures it for a source
 * and destination format, convert() runs it, and release() tears it down.
 */
package com.pridelix.StreamPusher.audio.filter;

public class AudioResampler {

    private static boolean sameFormat;
    private static boolean initialized;

    private static final native int resamplerInit(int sampleRate, int channelLayout, int format,
                                                  int sampleRate2, int channelLayout2, int format2);

    private static final native int resamplerConvert(byte[] src, byte[] outputBuffer);

    private static final native void resamplerRelease();

    public static int init(AudioFormat src, AudioFormat dest) {
        sameFormat = matchFormats(src, dest);
        // When the formats match, native init runs only on the first init() since the last
        // release(), and 0 is returned otherwise; differing formats reinitialize every time.
        int ret = sameFormat ? (initialized ? 0 : resamplerInit(src.sampleRate, src.channelLayout, src.formatCode,
                dest.sampleRate, dest.channelLayout, dest.formatCode)) : resamplerInit(src.sampleRate,
                src.channelLayout, src.formatCode, dest.sampleRate, dest.channelLayout, dest.formatCode);
        initialized = true;
        return ret;
    }

    public static int convert(byte[] src, byte[] destBuffer) {
        return resamplerConvert(src, destBuffer);
    }

    public static void release() {
        // The native release runs only when the last init() saw differing formats; both flags are
        // reset either way.
        if (!sameFormat && initialized) {
            resamplerRelease();
        }
        initialized = false;
        sameFormat = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static boolean matchFormats(AudioFormat src, AudioFormat dest) {
        return src.isSameFormat(dest);
    }
}
