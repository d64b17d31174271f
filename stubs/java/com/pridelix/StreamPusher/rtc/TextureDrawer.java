// Stand-in for the push SDK's GPU/EGL piece (no GPU or EGL here): keeps the SDK's code running, draws nothing.
package com.pridelix.StreamPusher.rtc;

/**
 * 把三张 YUV 平面纹理转成 RGB 画到当前表面的渲染器。
 * 替身：JVM 上没有 GPU，不做绘制
 */
public class TextureDrawer {
    public void drawYuv(int[] yuvTextures, float[] texMatrix, int x, int y, int width, int height) {
    }

    public void release() {
    }
}
