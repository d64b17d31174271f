/*
 * An eviction policy that keeps files while the remaining file count stays at most maxCount,
 * whatever their sizes.
 */
package com.renvavan.mediaplayer.sdk.lib.cache;

import java.io.File;

public class CountLimitedFileCache extends FileCache {

    private final int maxCount;

    public CountLimitedFileCache(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    protected boolean isWithinLimit(File file, long currentSize, int currentCount) {
        return currentCount <= maxCount;
    }


}
