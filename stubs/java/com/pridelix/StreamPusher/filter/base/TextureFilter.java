// Stand-in for the push SDK's GPU/EGL piece (no GPU or EGL here): keeps the SDK's code running, draws nothing.
package com.pridelix.StreamPusher.filter.base;

/**
 * 把 Y、U、V 三张平面纹理合成一张 RGB 纹理的滤镜。替身：返回 Y 平面纹理
 */
public class TextureFilter extends BaseFilter {
    public int process(int[] yuvTextures) {
        return yuvTextures[0];
    }
}
