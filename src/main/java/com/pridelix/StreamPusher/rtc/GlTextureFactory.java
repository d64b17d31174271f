/*
 * Creates one GL texture; it must run on a thread with a current GL context, and it leaves the new
 * texture bound to target.
 */
package com.pridelix.StreamPusher.rtc;

import android.opengl.GLES20;

public class GlTextureFactory {
    /** Generates a texture of the target with linear filtering and edge clamping, and returns its id. */
    public static int create(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target, ids[0]);
        // Linear filtering and clamp-to-edge are within what external OES textures allow, so the
        // same call serves the camera preview texture.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }
}
