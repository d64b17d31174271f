/*
 * Keeps a small pool of ijkplayer instances, keyed by url string, that are opened and prepared
 * ahead of playback so a later player can pick one up. preload fills in missing settings and
 * queues a task on a two-thread pool. Each task applies default sizes, builds a player through the
 * shared PlayerFactory under a lock, sets its data source, stores it in an access-ordered LRU map
 * and calls prepareAsync; the prepared callback then marks the entry and pauses it. Lookups,
 * touches and removals from the video view work on the same map, and evicting an entry or calling
 * releaseAll releases its player. A context must be attached before the first preload, because
 * setDataSource reads it.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renvavan.mediaplayer.sdk.lib.preload.PreloadConfig;
import com.renvavan.mediaplayer.sdk.lib.preload.SingleConfig;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerPreloader {
    /**
     * Guards the shared playerFactory so the settings, uri and byte count of one build are not
     * mixed with another's.
     */
    private Object lock;
    /**
     * Static, but assigned in the private constructor, so it exists once the singleton is first
     * created; it evicts and releases the least recently accessed entry past its maximum size.
     */
    private static PreloadCache<String, PreloadEntry> cache;
    private static ConcurrentHashMap<String, PreloadEntry> backupCache;
    private PlayerFactory playerFactory; // 播放器工厂类
    /**
     * Created on first use by submitPreload and set back to null by releaseAll, so a later preload
     * starts a fresh pool.
     */
    private ExecutorService executor = null;  //下载执行器
    private Context context; //上下文
    private PreloadConfig config;
    /**
     * Stays 0 until setConfig or a preload task runs applyDefaults.
     */
    private int preloadCount; // 缓存播放器的数量
    private int preloadCacheSize; // 缓存字节数

    private static volatile PlayerPreloader instance;
    /**
     * Double-checked locking; because instance is volatile, other threads see a fully built
     * object.
     */
    public static PlayerPreloader getInstance(){
        if (instance == null) {
            synchronized (PlayerPreloader.class) {
                if (instance == null){
                    instance = new PlayerPreloader();
                }
            }
        }
        return instance;
    }

    private PlayerPreloader() {
        cache = new PreloadCache<>(3);
        backupCache = new ConcurrentHashMap<>();
        playerFactory = new PlayerFactory();
        lock = new Object();
    }

    protected void attachContext(Context context) {
        // Keeps the application context of the given one; setDataSource in createPlayer uses it
        // later.
        this.context = context.getApplicationContext();

    }

    private void applyDefaults() {
        // Zero or negative values get the defaults, 3 players and 512,000 bytes (1000*512).
        preloadCount = (preloadCount > 0) ? preloadCount : 3; //默认预加载3个播放器
        preloadCacheSize = (preloadCacheSize > 0) ? preloadCacheSize : 1000*512; //默认预加载500K数据
    }

    /**
     * 不具备播放功能，只具备预加载功能
     * @param originUrl
     * @param singleConfig
     */
    public void preload(String originUrl, SingleConfig singleConfig) {
        // Missing settings come from the configured PreloadConfig when it has them, and otherwise
        // from a new default CNCSDKSettings.
        if (singleConfig == null || singleConfig.mCNCSDKSetting == null) {
            if (config != null && config.mCNCSDKSetting != null) {
                singleConfig = new SingleConfig(config.mCNCSDKSetting);
            } else {
                CNCSDKSettings settings = new CNCSDKSettings();
                singleConfig = new SingleConfig(settings);
            }
        }
        submitPreload(singleConfig, originUrl);
    }

    /** 放到子线程中 启动预加载任务
     * @param singleConfig
     * @param originUrl
     */
    private void submitPreload(SingleConfig singleConfig, String originUrl) {
        // The pool has 2 threads, so at most two preload tasks run at once; building itself is
        // still serialized by the factory lock.
        if (null == executor) {
            executor = Executors.newFixedThreadPool(2);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Defaults are applied inside the task, so preloads made before any setConfig
                // still get 3 players and 512,000 bytes.
                applyDefaults();
                PlayerPreloader.this.startPreload(singleConfig.mCNCSDKSetting, originUrl);
            }
        });
    }

    public void setConfig(PreloadConfig config){
        this.config = config;
        // A null config only clears the stored config; the counts and cache size stay as they
        // were. A smaller size takes effect on later puts, each of which drops at most one eldest
        // entry.
        if(null!=config){
            preloadCount = config.mPreloadCount;
            preloadCacheSize = config.mPreloadCacheSize;
            applyDefaults();
            cache.setMaxSize(preloadCount);
        }
    }

    public void releasePlayer(String url ){
        if(cache.size()>0) {
            // The key must match exactly as stored, including the ijkio:cache:ffio: prefix that
            // startPreload adds for locally cached urls.
            if (cache.get(url) != null) {
                PreloadEntry entry = cache.remove(url);
                if(null!=entry.player){
                    entry.player.release();
                }
                ALog.d("PlayerCacheMgr", "[preload] remove: preload 删除缓存链接 " + url + entry.player.toString());
            }
        }
    }

    /**
     * 预加载逻辑只会初始化播放器 准备好播放器后 不会启动播放器
     * @param settings
     * @param originUrl
     */
    private void startPreload(CNCSDKSettings settings, String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        // Trimmed before both parsing and keying, so a url with surrounding spaces maps to the
        // same entry as the bare one.
        originUrl = originUrl.trim();
        Uri uri = Uri.parse(originUrl);
        if (settings != null && settings.isUsingLocalCache() && !isStreamingUrl(uri)) {
            uri = Uri.parse("ijkio:cache:ffio:" + originUrl);
        }
        if(null==uri||TextUtils.isEmpty(uri.toString())){
            return;
        }
        String url = uri.toString();
        // Each url gets at most one preloaded player.
        if (!TextUtils.isEmpty(url) && !cache.containsKey(url)) {
            //通过工厂方法创建播放器
            IMediaPlayer mediaPlayer = createPlayer(settings, uri, null);
            if(null!=mediaPlayer){
                PreloadEntry entry = new PreloadEntry();
                entry.player = mediaPlayer;
                entry.prepared = false;
                entry.playing = false;
                entry.url=url;
                entry.uri = uri;
                ALog.d("PlayerCacheMgr", "[preload] 添加缓存 " + url+" cur size "+cache.size());
                // Stored before prepareAsync so the prepared callback can find the entry; this put
                // may evict and release the least recently accessed entry.
                cache.put(url.trim(),entry);
                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        // If the entry was evicted, taken or removed before preparing finishes,
                        // the callback changes nothing.
                        if(null!=cache.get(url)){
                            PreloadEntry readyEntry = cache.get(url);
                            ALog.d("PlayerCacheMgr", "[preload] onPrepared ready url =  "+url+ " player origin url = " + readyEntry.url);
                            readyEntry.prepared = true;
                            if (readyEntry.player != null) {
                                // Pausing keeps a prepared player from starting, since the
                                // factory's preload branch sets start-on-prepared to 1.
                                readyEntry.player.pause();
                            }
                        }
                    }
                });
                mediaPlayer.prepareAsync();
                ALog.d("PlayerCacheMgr", "[preload] preBuilderPlayer: preload url = " + entry.url);
            }
        } else {
            // A read in an access-ordered map moves the key to the newest end, which delays its
            // eviction.
            cache.get(url);
        }
    }

    private boolean isStreamingUrl(Uri uri) {
        return uri!=null && (uri.toString().contains(".m3u8") || uri.toString().contains(".ts") || uri.toString().contains("rtmp") || uri.toString().contains(".mpd"));
    }

    /**
     * The shared factory is reconfigured on each call under the lock, so concurrent calls do not
     * interleave. A failed setDataSource returns null, and the built player is not released.
     */
    private IMediaPlayer createPlayer(CNCSDKSettings settings, Uri uri, Map<String, String> headers) {
        IMediaPlayer mediaPlayer;
        synchronized (lock) {
            playerFactory.setSettings(settings);
            playerFactory.setUri(uri);
            playerFactory.setPreloadBufferStartBytes(preloadCacheSize);
            mediaPlayer = playerFactory.buildPlayer();
        }
        try {
            String scheme = uri.getScheme();
            // Below API 14 only the string form is used, so neither the context nor the headers
            // are passed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(context, uri, headers);
            } else {
                mediaPlayer.setDataSource(uri.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    /**播放器使用之前，访问一次预加载列表以更新LRU顺序
     * */
    protected void touchPreload(Uri uri) {
        // Uses the uri string as it is, without trimming, so it must match the stored key exactly.
        if (null != uri) {
            String url = uri.toString();
            if (!TextUtils.isEmpty(url)
                    && cache.size() > 0
                    && cache.containsKey(url)) {
                cache.get(url);
            }
        }
    }

    protected void markUsed(String url) {
        if ( !TextUtils.isEmpty(url)) {
            // Trimmed the same way startPreload trims its keys before the lookup.
            url = url.trim();
            if (!TextUtils.isEmpty(url)
                    && cache.size() > 0
                    && cache.containsKey(url)) {
                PreloadEntry entry = cache.get(url);
                entry.used = true;
            }
        }
    }
    /**
     * Trims before the lookup; each get also refreshes the entry's place in access order, and the
     * entry stays in the map.
     */
    protected PreloadEntry getPreloadEntry(String url){
        if(!TextUtils.isEmpty(url)
                && cache.size()>0
                && !TextUtils.isEmpty(url)
                && null!=cache.get(url.trim())
                ){
            return cache.get(url.trim());
        }
        return null;
    }

    /**
     * Removes the entry without releasing its player, so the caller then owns the player; the url
     * is not trimmed here.
     */
    protected PreloadEntry takePreloadEntry(String url){
        if(!TextUtils.isEmpty(url)
                && cache.size()>0
                && !TextUtils.isEmpty(url)
                && null!=cache.get(url)
                ){
            return cache.remove(url);
        }
        return null;
    }

    /**
     * Drops the entry without releasing its player.
     */
    protected void removeEntry(String url){
        if(!TextUtils.isEmpty(url)
                && cache.size()>0
                && !TextUtils.isEmpty(url)
                && null!=cache.get(url)
                ){
            cache.remove(url);
        }
    }

    /**判断当前预加载列表中，是否含有指定的链接
     * @param url
     * */
    protected boolean hasEntry(String url) {
        // Goes through getPreloadEntry, so checking also counts as an access for eviction order.
        return null != getPreloadEntry(url);
    }

    /**手动释放缓存
     * */
    public void releaseAll() {
        // Releases every cached player and then shuts the pool down. shutdown still runs tasks
        // that are already queued, so a pending preload can add a new entry afterwards.
        if (cache.size() > 0) {
            ALog.d("PlayerCacheMgr", "[preload] releaseAllPlayer: 释放缓存");
            Iterator<Map.Entry<String, PreloadEntry>> it = cache.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PreloadEntry> entry = it.next();
                entry.getValue().player.release();
                it.remove();
            }
        }
        if (backupCache.size() > 0) {
            Iterator<Map.Entry<String, PreloadEntry>> it = backupCache.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PreloadEntry> entry = it.next();
                entry.getValue().player.release();
                it.remove();
            }
        }
        if (null != executor && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * A LinkedHashMap kept in access order. removeEldestEntry enforces its size cap, and get, put
     * and remove take a write lock.
     */
    private static class PreloadCache<K,V> extends LinkedHashMap<K,V> {
        private int maxSize ;
        public PreloadCache(int capacity) {
            // The third argument, true, selects access order. That means get changes the
            // structure, so get takes the write lock.
            super(capacity, 0.75f, true);
            maxSize = capacity;
            rwLock = new ReentrantReadWriteLock();
            readLock = rwLock.readLock();
            writeLock = rwLock.writeLock();
        }

        public void setMaxSize(int size) {
            if(size>0){
                maxSize = size;
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // LinkedHashMap calls this after each put. For example, with maxSize 3 a fourth put
            // makes the size 4, so the least recently accessed entry's player is released and the
            // entry is dropped.
            if (size() > maxSize) {
                V value = eldest.getValue();
                if(value instanceof PreloadEntry) {
                    PreloadEntry preloadEntry = (PreloadEntry) value;
                    preloadEntry.player.release();
                    ALog.d("PlayerCacheMgr", "[preload] 缓存自动删除链接 "+preloadEntry.url + " cur size "+size()+"cache size "+maxSize);
                }
                return true;
            }
            return false;
        }
        //ReadWrite锁 读写分离

        private ReadWriteLock rwLock;
        private Lock readLock;
        private Lock writeLock;

        @Override
        public V get(Object key) {
            try {
                writeLock.lock();
                return super.get(key);
            } finally {
                writeLock.unlock();
            }
        }

        @Override
        public V put(K key, V value) {
            try {
                writeLock.lock();
                return super.put(key, value);
            } finally {
                writeLock.unlock();
            }
        }

        @Override
        public V remove(Object key) {
            try {
                writeLock.lock();
                return super.remove(key);
            } finally {
                writeLock.unlock();
            }
        }

        public String getStatistics() {
            try {
                readLock.lock();
                StringBuilder sb = new StringBuilder();
                sb.append("size = " + size());
                for(Map.Entry<K,V> entry : entrySet()) {
                    if (entry.getValue() instanceof PreloadEntry) {
                        IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) ((PreloadEntry) (entry.getValue())).player;

                        long preloadBufferSize = 0l;

                        // DASH (.mpd) entries report video plus audio cached bytes; all others
                        // report the total traffic byte count.
                        if(!((PreloadEntry) (entry.getValue())).url.contains(".mpd")){
                            preloadBufferSize = ijkMediaPlayer.getTrafficStatisticByteCount();
                        }else{
                            preloadBufferSize = ijkMediaPlayer.getVideoCachedBytes()+ijkMediaPlayer.getAudioCachedBytes();
                        }
                        sb.append("\n"+ entry.getKey().toString().substring(entry.getKey().toString().lastIndexOf('/')) + "\t" + String.format(Locale.US, "%.2f KB", preloadBufferSize / 1024.0f) +"\n");
                    }
                }
                return sb.toString();
            } finally {
                readLock.unlock();
            }
        }

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * An inner class, so each entry holds a reference to its preloader.
     */
    class PreloadEntry {
        public String url; //链接地址
        public boolean prepared; // 是否prepared完成
        public boolean playing; //是否开始播放
        public boolean used; //是否已经使用过当前播放器播放过视频
        public IMediaPlayer player; // 播放器
        public Uri uri;

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof  PreloadEntry){
                return ((PreloadEntry)obj).player.equals(this.player);
            }else{
                return false;
            }
        }
    }

    public String getCacheInfo(){
        return cache.getStatistics();
    }

    public CNCSDKSettings getSettings(){
        // Null when no config has been set.
        return null!=config ? config.mCNCSDKSetting : null;
    }
}
