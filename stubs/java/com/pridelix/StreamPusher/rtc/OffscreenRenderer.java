// Stand-in for the push SDK's GPU/EGL piece (no GPU or EGL here): keeps the SDK's code running, draws nothing.
package com.pridelix.StreamPusher.rtc;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * 在共享上下文里把纹理画到离屏缓冲并读回 RGBA。
 * 替身：只执行读回(glReadPixels)，不做绘制
 */
public class OffscreenRenderer {
    private final EglCore.EglContextHolder sharedContext;
    private boolean mirror;

    public OffscreenRenderer(EglCore.EglContextHolder sharedContext, boolean mirror) {
        this.sharedContext = sharedContext;
        this.mirror = mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /** Reads width x height RGBA pixels (rows of stride pixels) into dst. */
    public void readPixels(ByteBuffer dst, int width, int height, int stride, int texture, float[] texMatrix) {
        dst.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, dst);
    }

    public void release() {
    }
}
