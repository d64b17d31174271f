// Stand-in for the push SDK's GPU/EGL piece (no GPU or EGL here): keeps the SDK's code running, draws nothing.
package com.pridelix.StreamPusher.rtc;

import android.opengl.EGLContext;
import android.view.Surface;

/**
 * 一个 EGL 上下文加一个绘制表面(预览、编码输入或 ImageReader 的 Surface)。
 * 替身：JVM 上没有 EGL，这里只记下共享上下文和表面，make current / swap 不产生像素
 */
public class EglCore {
    public static class EglContextHolder {
        public final EGLContext context;

        public EglContextHolder(EGLContext context) {
            this.context = context;
        }
    }

    private final EglContextHolder sharedContext;
    private final int[] configAttributes;
    private Surface surface;

    public EglCore(EglContextHolder sharedContext, int[] configAttributes) {
        this.sharedContext = sharedContext;
        this.configAttributes = configAttributes;
    }

    public void createSurface(Surface surface) {
        this.surface = surface;
    }

    public void makeCurrent() {
    }

    public void detachCurrent() {
    }

    public void swapBuffers() {
    }

    public void release() {
        surface = null;
    }
}
