/*
 * The process-wide entry point to the video cache. One lazily created instance holds the current
 * DiskCache and forwards each call to it. The newInstance variants rebuild that cache with a size
 * or count limit. build can return null, so every forwarding method first checks for null and then
 * does nothing or returns false or null.
 */
package com.renvavan.mediaplayer.sdk.lib.cache;

import android.content.Context;

import com.renvavan.mediaplayer.sdk.lib.utils.Checks;

public class LocalCacheManager {

    /**
     * Declared volatile so that the double-checked lock in getSingleton publishes a fully
     * constructed instance.
     */
    static volatile LocalCacheManager instance;
    private DiskCache cache = null;

    private LocalCacheManager() {
        cache = new DiskCache();
    }

    public static LocalCacheManager getSingleton() {
        if (instance == null) {
            synchronized (LocalCacheManager.class) {
                if (instance == null) {
                    instance = new LocalCacheManager();
                }
            }
        }

        return instance;
    }

    public void newInstance(Context context) {
        initCache(context, null,0,0);
    }

    public void newInstance(Context context, String path) {
        initCache(context, path,0,0);
    }

    /**
     * Overloads are chosen at compile time: a long argument such as 100L selects this size
     * overload, while an int such as 100 selects the count overload below.
     */
    public void newInstance(Context context, String path, long maxSize){
        initCache(context, path, maxSize, 0);
    }

    public void newInstance(Context context, String path, int maxCount){
        initCache(context, path, 0, maxCount);
    }

    /**
     * Stops the old cache's eviction before replacing it. A positive maxSize takes precedence over
     * maxCount; when both are zero, the count policy falls back to 10 files. A null path means the
     * context's cache directory is used.
     */
    private void initCache(Context context, String path, long maxSize, int maxCount){
        Checks.checkNotNull(context);
        if(cache!=null){
            cache.shutdownEviction();
            cache = null;
        }
        if (maxSize > 0) {
            cache = new DiskCache(context)
                    .setCacheName(path)
                    .setMaxSize(maxSize)
                    .build();
        } else if (maxCount > 0){
            cache = new DiskCache(context)
                    .setCacheName(path)
                    .setMaxCount(maxCount)
                    .build();
        } else {
            cache = new DiskCache(context)
                    .setCacheName(path)
                    .setMaxCount(0)
                    .build();
        }
    }

    public void check() {
        if(cache != null)
           cache.trimCache();
    }

    public void checkSpecFile(String localPath) {
        if(cache != null)
            cache.removeIfEmpty(localPath);
    }

    public boolean checkFileCreating(String localPath) {
        if (cache != null) {
            return cache.isFileCreating(localPath);
        }

        return false;
    }

    public void checkPair(String localPath) {
        if(cache != null)
            cache.checkPair(localPath);
    }

    public void makeFileCacheSafely(String localPath) {
        if(cache != null)
            cache.makeFileCacheSafely(localPath);
    }

    /**
     * Wipes every directory that any DiskCache has built in this process, not only the current
     * one.
     */
    public void cleanCache() {
        DiskCache.deleteAllCaches();
    }

    /**
     * Null when no cache has been built.
     */
    public String getVideoDataPath(String videoUrl) {
        if(cache != null)
            return cache.getDataPath(videoUrl);
        return null;
    }

    public String getVideoMapPath(String videoUrl) {
        if(cache != null)
            return cache.getMapPath(videoUrl);
        return null;
    }
}
