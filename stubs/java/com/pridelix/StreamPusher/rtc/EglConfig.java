// Stand-in for the push SDK's GPU/EGL piece (no GPU or EGL here): keeps the SDK's code running, draws nothing.
package com.pridelix.StreamPusher.rtc;

import android.opengl.EGL14;

/**
 * EGL 环境：持有一个供预览、编码共享的上下文。
 * 替身：不创建真实的 EGL 上下文(JVM 上没有 GPU)，只管理上下文句柄
 */
public class EglConfig {
    public static final int[] defaultConfig = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
    public static final int[] SURFACE_CONFIG = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};

    private EglCore.EglContextHolder context = new EglCore.EglContextHolder(null);

    public static EglConfig create() {
        return new EglConfig();
    }

    public EglCore.EglContextHolder getContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
