package com.renvavan.mediaplayer.sdk.lib.renderview;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {

    /**
     * 显示控件
     *
     * @return View控件
     */
    View getView();

    /**
     * 显示控件是否准备，true准备
     */
    boolean isReady();

    /**
     * 设置视频画面宽高
     *
     * @param videoWidth   视频宽
     * @param videoHeight  视频高
     */
    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * 设置视频sar
     *
     * @param videoSarNum  视频采样高宽比分子
     * @param videoSarDen  视频采样高宽比分母
     */
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    /**
     * 按比例拉伸视频
     *
     * @param aspectRatio 比例名称
     */
    void setAspectRatio(int aspectRatio);

    /**
     * 设置视频旋转度
     *
     * @param degrees 旋转度数
     */
    void setVideoRotation(int degrees);


    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    /**
     * true: playback waits until the surface has the video's size
     */
    boolean shouldWaitForResize();

    /**
     * Surface lifecycle notifications.
     */
    interface IRenderCallback {
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);

    }

    /**
     * Links a render surface to a player.
     */
    interface ISurfaceHolder {
        /**
         * 绑定播放器
         */
        void bindToMediaPlayer(IMediaPlayer mp);

        /**
         * 获取渲染视图
         */
        IRenderView getRenderView();

    }

    /**
     * Modes passed to setAspectRatio. MeasureHelper treats any value outside these like
     * AR_ASPECT_WRAP_CONTENT.
     */
    int AR_ASPECT_FIT_PARENT    = 0;
    int AR_ASPECT_FILL_PARENT   = 1;
    int AR_ASPECT_WRAP_CONTENT  = 2;
    int AR_MATCH_PARENT         = 3;
    int AR_16_9_FIT_PARENT      = 4;
    int AR_4_3_FIT_PARENT       = 5;
}
