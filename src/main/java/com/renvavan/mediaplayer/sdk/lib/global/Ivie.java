/*
 * Keeps one process-wide object that starts the native player library with the app's files
 * directory and a key, and records whether that start succeeded. isInit reports true only after an
 * init call returns 0, while release and queryAuthStatus pass straight through to static
 * IjkMediaPlayer calls.
 */
package com.renvavan.mediaplayer.sdk.lib.global;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class Ivie {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile Ivie ivie;
    private String authKey   = "YOUR_AUTH_KEY";
    private boolean initialized = false;

    /**
     * 获取SDK实例
     *
     * @return SDK实例
     */
    public   static Ivie getInstance() {
        if (ivie == null) {
            synchronized (Ivie.class) {
                if (ivie == null) {
                    ivie = new Ivie();
                }
            }
        }
        return ivie;
    }

    /**
     * 初始化SDK
     * <p>
     * applicationContext 全局上下文
     */
    public   void init(Context applicationContext) {

        // Falls back to the key held in authKey.
        init(applicationContext, authKey);
    }

    /**
     * 初始化SDK
     * <p>
     * applicationContext 全局上下文
     * @param key                 授权key
     */
    public void init(Context applicationContext, String key) {

        int ret = IjkMediaPlayer.initWithDirAndKey(applicationContext.getFilesDir().toString(), key);
        // Only a return of 0 counts as success; any other code sets initialized to false, even
        // after an earlier successful init.
        if (ret == 0) {
            initialized = true;
        } else {
            initialized = false;
        }
    }

    /**
     * 反初始化SDK
     */
    public void release() {
        // initialized is not reset here, so isInit keeps its last value after release.
        IjkMediaPlayer.deinitDirAndKey();
    }

    /**
     * SDK是否初始化
     */
    public boolean isInit() {
        return initialized;
    }

    /**
     * 获取授权状态
     */
    public boolean queryAuthStatus(boolean enableAuthTestCache) {
        return IjkMediaPlayer.queryAuthStatus(enableAuthTestCache);
    }
}
