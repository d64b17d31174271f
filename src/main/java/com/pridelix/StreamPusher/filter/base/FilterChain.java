/*
 * Converts the camera's external texture into an ordinary texture. On each frame, drawToTexture
 * runs the fixed corner texture coordinates through the matrix last given to setTransformMatrix,
 * writes them into a buffer made once, and draws with them. setTransformMatrix must be called
 * before the first draw.
 */
package com.pridelix.StreamPusher.filter.base;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 把摄像头的 OES 纹理按变换矩阵画成普通 2D 纹理，供后面的滤镜使用
 */
public class FilterChain extends BaseFilter {
    /**
     * A 4x4 column-major matrix, as android.opengl.Matrix expects. It is null until set, and
     * drawToTexture would then fail in multiplyMV.
     */
    private float[] transformMatrix;
    // 每帧只改写纹理坐标，缓冲区建一次
    private final FloatBuffer vertexBuffer = toBuffer(TextureCoords.VERTICES);
    private final FloatBuffer textureBuffer = toBuffer(TextureCoords.TEXTURE_COORDS);

    public void setTransformMatrix(float[] matrix) {
        transformMatrix = matrix;
    }

    /** 纹理坐标先乘上变换矩阵，画出的摄像头画面才按 SurfaceTexture 要求旋转、裁剪 */
    public int drawToTexture(int oesTextureId) {
        float[] corner = {0f, 0f, 0f, 1f};
        float[] point = new float[4];
        // Coordinates are read from the constant table, not from the buffer, so each frame starts
        // from the untransformed corners and matrices never pile up. Example: a matrix with -1 at
        // index 5 and 1 at index 13 maps (s, t) to (s, 1 - t), so corner (0, 0) becomes (0, 1).
        for (int i = 0; i < TextureCoords.TEXTURE_COORDS.length; i += 2) {
            corner[0] = TextureCoords.TEXTURE_COORDS[i];
            corner[1] = TextureCoords.TEXTURE_COORDS[i + 1];
            Matrix.multiplyMV(point, 0, transformMatrix, 0, corner, 0);
            // Absolute puts leave the buffer position at 0, ready for drawing.
            textureBuffer.put(i, point[0]).put(i + 1, point[1]);
        }
        return onDrawFrame(oesTextureId, vertexBuffer, textureBuffer);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, in a direct, native-ordered buffer as OpenGL needs for client-side
        // arrays.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer.put(values)).position(0);
        return buffer;
    }
}
