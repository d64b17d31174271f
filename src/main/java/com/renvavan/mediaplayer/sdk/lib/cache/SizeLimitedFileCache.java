package com.renvavan.mediaplayer.sdk.lib.cache;

import java.io.File;

public class SizeLimitedFileCache extends FileCache {

    private long maxSize;

    public SizeLimitedFileCache(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean isWithinLimit(File file, long currentSize, int currentCount) {
        // Compares against the total bytes of every listed file.
        return currentSize<=maxSize;
    }
}
