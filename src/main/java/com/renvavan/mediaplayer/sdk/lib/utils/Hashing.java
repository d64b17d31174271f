/*
 * Turns text into the lowercase hex MD5 digest of its UTF-8 bytes.
 */
package com.renvavan.mediaplayer.sdk.lib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件名：url 的 MD5 十六进制串
 */
public class Hashing {
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff turns the signed byte into 0..255, so each byte gives exactly two hex
            // digits and the result is 32 characters long.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
