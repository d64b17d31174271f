package com.renvavan.mediaplayer.sdk.lib.cache;

import java.io.File;

public interface EvictionListener {

    /**
     * Schedules trimming of the cache that holds the given file or directory.
     */
    void scheduleDelete(File directory);
}
