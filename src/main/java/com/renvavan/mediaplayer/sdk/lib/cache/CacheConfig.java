/*
 * Holds, in final fields, the cache directory, key generator and eviction listener that a built
 * DiskCache reads for every path lookup and trim.
 */
package com.renvavan.mediaplayer.sdk.lib.cache;

import java.io.File;

public class CacheConfig {

    public final File directory;
    public final KeyGenerator keyGenerator;
    public final EvictionListener evictionListener;

    public CacheConfig(File directory, KeyGenerator keyGenerator, EvictionListener evictionListener) {
        this.directory = directory;
        this.keyGenerator = keyGenerator;
        this.evictionListener = evictionListener;
    }
}
