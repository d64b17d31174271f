/*
 * Holds a PCM format. formatCode and channelLayout are derived from the byte width and channel
 * count by the two static mappings, and isSameFormat compares only the three primary fields.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.util.Log;

public class AudioFormat {
    public int channelNum;
    public int sampleRate;
    public int formatCode;
    public int byteWidth;
    public int channelLayout;

    public AudioFormat(int audioRate, int channelCount, int bitWidth) {
        sampleRate = audioRate;
        channelNum = channelCount;
        formatCode = bitWidthToFormat(bitWidth);
        byteWidth = bitWidth;
        channelLayout = channelCountToLayout(channelCount);
    }

    /**
     * Maps a sample width in bytes (1, 2, 4 or 8) to a format code; any other width is logged and
     * gets the same code as 2 bytes.
     */
    public static int bitWidthToFormat(int bitWidth) {
        int format = 1;
        switch (bitWidth) {
            case 4:
                format = 2;
                break;
            case 1:
                format = 0;
                break;
            case 2:
                format = 1;
                break;
            case 8:
                format = 4;
                break;
            default:
                Log.e("AFormat", "unsupport bitWidth : " + bitWidth);
                break;
        }
        return format;
    }

    public static int channelCountToLayout(int channelCount) {
        // Handles 1, 2, 4 and 8 channels; any other count is logged and gets the same layout as 2
        // channels.
        int layout = 4;
        switch (channelCount) {
            case 1:
                layout = 4;
                break;
            case 2:
                layout = 3;
                break;
            case 4:
                layout = 7;
                break;
            case 8:
                layout = 1599;
                break;
            default:
                Log.e("AFormat", "unsupport channel count : " + channelCount);
                layout = 3;
                break;
        }
        return layout;
    }

    /**
     * A null argument never matches; formatCode and channelLayout are not compared.
     */
    public boolean isSameFormat(AudioFormat other) {
        return other != null
                && (channelNum == other.channelNum )
                && (sampleRate == other.sampleRate)
                && (byteWidth == other.byteWidth);
    }

}
