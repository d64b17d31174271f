/*
 * Each plane goes to texture unit i bound to textures[i], whose ids the caller must supply; every
 * upload respecifies the whole texture image.
 */
package com.pridelix.StreamPusher.rtc.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * 把 I420 的三个平面上传成三张亮度纹理(U、V 为半宽半高)
 */
public class TextureUploader {
    public void upload(int[] textures, int width, int height, int[] strides, ByteBuffer[] planes) {
        for (int i = 0; i < 3; i++) {
            // Chroma sizes use integer halves: a width of 641 gives 320.
            int w = i == 0 ? width : width / 2, h = i == 0 ? height : height / 2;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // An alignment of 1 lets rows whose width isn't a multiple of 4 be read without
            // padding.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                    strides[i] == w ? planes[i] : pack(planes[i], strides[i], w, h));
        }
    }

    private static ByteBuffer pack(ByteBuffer src, int stride, int w, int h) {
        ByteBuffer dst = ByteBuffer.allocateDirect(w * h);
        int base = src.position();
        for (int r = 0; r < h; r++) {
            // A duplicate moves its own position and limit, so src is left unchanged.
            ByteBuffer row = src.duplicate();
            row.position(base + r * stride);
            row.limit(base + r * stride + w);
            dst.put(row);
        }
        // Flipped so GL reads from the start.
        dst.flip();
        return dst;
    }
}
