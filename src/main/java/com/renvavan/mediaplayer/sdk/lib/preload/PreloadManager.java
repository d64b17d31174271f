/*
 * Lazily created singleton that forwards every call to the PlayerPreloader obtained in its
 * constructor. Global configuration, per-URL preloading with an optional SingleConfig, single
 * removal, full release and the cache-info string all act on that one engine.
 */
package com.renvavan.mediaplayer.sdk.lib.preload;

import com.renvavan.mediaplayer.sdk.lib.videoview.PlayerPreloader;

public class PreloadManager {

    private PlayerPreloader engine = null;
    private static volatile PreloadManager manager;

    private PreloadManager() {
        // Fetched once at construction; the manager never replaces it.
        engine = PlayerPreloader.getInstance();
    }

    /**
     * 获取预加载管理器实例
     */
    public static PreloadManager getSingleton() {
        if (manager == null) {
            synchronized (PreloadManager.class) {
                if (manager == null) {
                    manager = new PreloadManager();
                }
            }
        }
        return manager;
    }


    /**
     * 设置全局预加载配置
     */
    public void setGlobalConfig(PreloadConfig config) {
        engine.setConfig(config);

    }

    /**
     * 预加载url
     */
    public void preload(String url) {
        preload(url, null);
    }


    /**
     * 预加载url
     */
    public void preload(String url, SingleConfig config) {
        engine.preload(url, config);

    }

    /**
     * 删除一个预加载url
     */
    public void remove(String url) {

        // Removal is keyed by the same url string given to preload.
        engine.releasePlayer(url);
    }

    /**
     * 销毁全部预加载资源
     */
    public void releaseResource() {
        engine.releaseAll();
    }


    public String getCurCacheInfo() {
        return engine.getCacheInfo();
    }


}
