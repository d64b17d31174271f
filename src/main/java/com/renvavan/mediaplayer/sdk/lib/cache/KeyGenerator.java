/*
 * Maps a video URL to the file-name stem of its cache files.
 */
package com.renvavan.mediaplayer.sdk.lib.cache;

public interface KeyGenerator {
    String generateKey(String videoUrl);
}
