/*
 * Holds the preview render callback contract and a helper that turns a texture matrix about the
 * texture centre.
 */
package com.pridelix.StreamPusher.rtc;

import android.opengl.Matrix;

public class RenderHelper {
    /**
     * 预览渲染线程上的回调：表面生命周期，以及每帧绘制前、绘制(返回预览纹理)、绘制后
     */
    public interface RenderCallback {
        void onSurfaceCreated();

        void onFirstFrameRendered();

        void onSurfaceDestroyed();

        void onSurfaceChanged(int width, int height, int textureId);

        void onPreDraw(int width, int height, int textureId, float[] textureMatrix);

        void onPostDraw(int width, int height, int textureId, float[] textureMatrix);

        int onDrawFrame(int width, int height, int texture, float[] textureMatrix, boolean isFrontCamera, boolean isPreviewFront);
    }

    /** The texture matrix followed by a turn of rotation degrees about the texture centre. */
    public static float[] rotateMatrix(float[] textureMatrix, int rotation) {
        // turn = T(0.5,0.5)·R(rotation about z)·T(-0.5,-0.5), so coordinates spin around the
        // centre rather than the origin.
        float[] turn = new float[16];
        Matrix.setIdentityM(turn, 0);
        Matrix.translateM(turn, 0, 0.5f, 0.5f, 0);
        Matrix.rotateM(turn, 0, rotation, 0, 0, 1);
        Matrix.translateM(turn, 0, -0.5f, -0.5f, 0);
        float[] out = new float[16];
        // out = textureMatrix·turn: a coordinate is turned first and then transformed; at 90
        // degrees the point (1, 0.5) becomes (0.5, 1) before textureMatrix applies.
        Matrix.multiplyMM(out, 0, textureMatrix, 0, turn, 0);
        return out;
    }
}
