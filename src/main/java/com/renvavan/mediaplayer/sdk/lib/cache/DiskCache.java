/*
 * Keeps a directory of cached video files in which each URL, passed through a KeyGenerator, names
 * a pair of files, key.dat and key.map, that share one stem. The Context constructor and the
 * setters act as a builder. build resolves the directory, records it in the static openDirs set
 * and returns a separate DiskCache that carries the result in a CacheConfig. The path, pair-check
 * and trim methods read that config. Trimming is handed to the config's EvictionListener, and
 * deleteAllCaches empties every directory that any build has recorded.
 */
package com.renvavan.mediaplayer.sdk.lib.cache;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.mediaplayer.sdk.lib.utils.Checks;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DiskCache {

    /**
     * The fields from cacheDir to evictionPolicy are builder state read by build; the DiskCache
     * that build returns carries the same values inside config.
     */
    private File cacheDir;
    private String cacheName;
    private Context context;
    private CacheConfig config;
    private KeyGenerator keyGenerator;
    private EvictionListener evictionPolicy;
    /**
     * Shared by every instance: each directory that createConfig has placed in a CacheConfig, so
     * deleteAllCaches can reach all of them at once.
     */
    private static Set<File> openDirs = new HashSet<File>();

    /**
     * Joins the config directory, a slash and the generated key, then appends .dat; for example,
     * directory /data/cache and key ab12 give /data/cache/ab12.dat. Only the path is built, and no
     * file is created.
     */
    public String getDataPath(String videoUrl){
        String filepath = config.directory.getPath();
        String filename = config.keyGenerator.generateKey(videoUrl);
        filepath = filepath + "/" + filename;
        return filepath + ".dat";
    }

    /**
     * Uses the same stem as getDataPath, so the two files of a URL's pair differ only in their
     * extension.
     */
    public String getMapPath(String videoUrl) {
        String filepath = config.directory.getPath();
        String filename = config.keyGenerator.generateKey(videoUrl);
        filepath = filepath + "/" + filename;
        return filepath + ".map";
    }

    /**
     * Looks the name up inside the config directory through CacheFiles.findFile; the callers here
     * treat null as "file not present".
     */
    private File resolveFile(String key) {
        return CacheFiles.findFile(config.directory, key);
    }

    public DiskCache(){

    }

    public DiskCache(CacheConfig config){
        this.config = Checks.checkNotNull(config);
    }

    public void trimCache() {
        if (config.evictionListener != null) {
            config.evictionListener.scheduleDelete(config.directory);
        }
    }

    public void removeIfEmpty(String videoUrl) {
        removeEmptyPair(videoUrl);
    }

    /**
     * Deletes the pair only when the data file exists with length zero. A missing or non-empty
     * data file leaves both files in place, even when a map file exists.
     */
    private void removeEmptyPair(String videoUrl) {
        String dataKey = config.keyGenerator.generateKey(videoUrl) + ".dat";
        String mapKey = config.keyGenerator.generateKey(videoUrl) + ".map";
        File dataSource = resolveFile(dataKey);
        File mapSource = resolveFile(mapKey);

        if (dataSource != null && dataSource.length() == 0) {
            dataSource.delete();
            if (mapSource != null) {
                mapSource.delete();
            }
        }
    }

    /**
     * True only when the data file exists and its map file does not. Both present, neither
     * present, or only the map all give false.
     */
    public boolean isFileCreating(String videoUrl) {
        String dataKey = config.keyGenerator.generateKey(videoUrl) + ".dat";
        String mapKey = config.keyGenerator.generateKey(videoUrl) + ".map";

        File dataSource = resolveFile(dataKey);
        File mapSource = resolveFile(mapKey);

        return dataSource != null && mapSource == null;
    }

    /**
     * Removes a half pair. A map file without data is deleted and the outcome is logged; a data
     * file without a map is deleted without logging. A full pair, or no files at all, is left as
     * it is.
     */
    public void checkPair(String videoUrl) {
        String dataKey = config.keyGenerator.generateKey(videoUrl) + ".dat";
        String mapKey = config.keyGenerator.generateKey(videoUrl) + ".map";
        File dataSource = resolveFile(dataKey);
        File mapSource = resolveFile(mapKey);

        if (dataSource == null && mapSource != null) {
            if (mapSource.delete()) {
                ALog.d("LocalCacheManager", "map file deleted success");
            } else {
                ALog.d("LocalCacheManager", "map file deleted failed");
            }
        } else if (dataSource != null && mapSource == null){
            dataSource.delete();
        }
    }

    /**
     * Resolves the URL's data file and passes it to the eviction listener; if the file is absent,
     * resolveFile yields null and the listener receives null.
     */
    public void makeFileCacheSafely(String key) {
        File file = resolveFile(config.keyGenerator.generateKey(key) + ".dat");
        if (config.evictionListener != null) {
            config.evictionListener.scheduleDelete(file);
        }
    }

    /**
     * Clears and then deletes each recorded directory. An IOException from one directory is
     * printed, and the loop continues with the next; the set itself is not emptied.
     */
    public static void deleteAllCaches() {
        for (File file : openDirs) {
            try {
                CacheFiles.clearDir(file);
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the policy held in evictionPolicy is a FileCache, which owns a worker thread.
     */
    public void shutdownEviction() {
        if(evictionPolicy!=null&&evictionPolicy instanceof FileCache){
            ((FileCache) evictionPolicy).shutdown();
        }
    }

    // --------------------------------builder pattern below-------------------------------

    public DiskCache(Context context){
        this.context = context;
        this.keyGenerator = new DefaultKeyGenerator();
    }

    /**
     * Resolves the context's cache directory through CacheFiles and ensures it exists; on
     * IOException cacheDir becomes null, which makes build return null.
     */
    private void initCacheDir(Context context) {
        try {
            cacheDir=CacheFiles.cacheDir(context);
            CacheFiles.ensureDir(cacheDir);
        } catch (IOException e) {
            cacheDir=null;
            e.printStackTrace();
        }
    }

    /**
     * build treats the string as a directory path; null or empty falls back to the context's cache
     * directory.
     */
    public DiskCache setCacheName(String path) {
        this.cacheName = path;
        return this;
    }

    /**
     * A non-positive size falls back to 50*1024*1024 = 52,428,800 bytes. This replaces any policy
     * set before, so whichever of setMaxSize or setMaxCount is called last wins.
     */
    public DiskCache setMaxSize(long maxSize) {
        long m=maxSize<=0?50*1024*1024:maxSize;
        this.evictionPolicy = new SizeLimitedFileCache(m);
        return this;
    }

    /**
     * Non-positive counts and counts above 50 both become 10: 0 gives 10, 30 stays 30, and 60
     * gives 10.
     */
    public DiskCache setMaxCount(int maxCount) {
        long m=maxCount<=0?10:maxCount;
        m=m>50?10:m;
        this.evictionPolicy = new CountLimitedFileCache((int) m);
        return this;
    }

    /**
     * Returns a new DiskCache rather than this builder, or null when no directory can be had. With
     * a name, build uses that path and calls mkdir, which creates one directory level, when it is
     * missing or not a directory. Without a name, build needs a non-null context.
     */
    public DiskCache build(){
        if(cacheName!=null&&!TextUtils.isEmpty(cacheName)) {
            File dir=new File(cacheName);
            if(!dir.exists()||!dir.isDirectory()) dir.mkdir();
            cacheDir=dir;
            if (cacheDir == null) {
                initCacheDir(context);
            }
        }else{
            if(context==null){
                return null;
            }
            initCacheDir(context);
        }
        // Reached when initCacheDir caught an IOException.
        if(cacheDir==null){
            return null;
        }
        CacheConfig cc=createConfig();
        return new DiskCache(cc);
    }

    /**
     * Records the directory in openDirs, then wraps the builder's directory, key generator and
     * policy into the config.
     */
    private CacheConfig createConfig() {
        openDirs.add(cacheDir);
        return new CacheConfig(cacheDir, keyGenerator, evictionPolicy);
    }
}
