/*
 * A key generator that uses a video URL's Hashing.hash value as the stem of its cache file names.
 */
package com.renvavan.mediaplayer.sdk.lib.cache;

import com.renvavan.mediaplayer.sdk.lib.utils.Hashing;

public class DefaultKeyGenerator implements KeyGenerator {


    @Override
    public String generateKey(String videoUrl) {
        return Hashing.hash(videoUrl);
    }
}
