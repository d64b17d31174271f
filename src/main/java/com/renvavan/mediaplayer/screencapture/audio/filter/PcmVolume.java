/*
 * Scales 16-bit little-endian PCM in place by a gain: a gain of 0 or below silences the range, and
 * 1 or above leaves it untouched.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

public class PcmVolume {

    public static void applyVolume(byte[] srcBuffer, int offset, float volume, int len) {
        if (volume <= 0) {
            for (int i = offset; i < offset + len; i++) {
                srcBuffer[i] = 0;
            }
            return;
        } else if (volume >= 1.0) {
            return;
        }

        for (int i = 0; i < len / 2; i++) {
            int inPos = i * 2 + offset;
            int inSample = srcBuffer[inPos] & 0xFF;
            int inPos2 = inPos + 1;
            inSample |= (srcBuffer[inPos2] & 0xFF) << 8;
            short sample = (short) inSample;
            // The compound assignment casts back to short, truncating toward zero: 1001 at 0.5
            // becomes 500.
            sample *= volume;

            srcBuffer[inPos] = (byte) (sample & 0xFF);
            srcBuffer[inPos2] = (byte) ((sample >>> 8) & 0xFF);
        }
    }
}
