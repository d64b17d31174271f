/*
 * Packs four byte values into one int, a in the lowest byte and d in the highest, then negates it.
 */
package com.renvavan.mediaplayer.sdk.lib.utils;

/**
 * FFmpeg 风格错误码：四个字节拼成 tag 后取负，与 native 层的 AVERROR 值一致
 */
public class ErrorTags {
    public static int errorTag(int a, int b, int c, int d) {
        return -(a | (b << 8) | (c << 16) | (d << 24));
    }
}
