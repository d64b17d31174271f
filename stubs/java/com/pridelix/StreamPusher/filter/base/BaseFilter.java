// Stand-in for the push SDK's GPU/EGL piece (no GPU or EGL here): keeps the SDK's code running, draws nothing.
package com.pridelix.StreamPusher.filter.base;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

/**
 * 纹理滤镜的基类：初始化/销毁、输入输出尺寸、旋转镜像、强度和叠加图，onDrawFrame 返回输出纹理。
 * 替身：JVM 上没有 GPU，基类不编译着色器，原样返回输入纹理；子类(用户滤镜)覆盖 onDrawFrame 做自己的处理
 */
public class BaseFilter {
    protected boolean initialized;
    protected int outputWidth, outputHeight, displayWidth, displayHeight;
    protected Rotation rotation = Rotation.NORMAL;
    protected boolean flipHorizontal, flipVertical;
    protected int level;
    protected Bitmap bitmap;

    public void init() {
        initialized = true;
    }

    public void destroy() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int onDrawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        return textureId;
    }
}
