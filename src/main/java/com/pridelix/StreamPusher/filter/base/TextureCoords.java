/*
 * Holds the fixed full-screen quad as x,y pairs and builds texture coordinates for a rotation with
 * optional mirroring. getRotation starts from a rotated copy of the base coordinates and then
 * flips each pair's u and/or v.
 */
package com.pridelix.StreamPusher.filter.base;

/**
 * 全屏四边形的顶点坐标与纹理坐标(左下、右下、左上、右上)
 */
public class TextureCoords {
    public static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] ROTATED_90 = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
    private static final float[] ROTATED_180 = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
    private static final float[] ROTATED_270 = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    /** Texture coordinates turned by the rotation, then mirrored left-right and/or top-bottom. */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] c;
        switch (rotation) {
            // Cloning keeps the shared static arrays unchanged when the copy is flipped or kept by
            // the caller.
            case ROTATION_90: c = ROTATED_90.clone(); break;
            case ROTATION_180: c = ROTATED_180.clone(); break;
            case ROTATION_270: c = ROTATED_270.clone(); break;
            default: c = TEXTURE_COORDS.clone(); break;
        }
        // Even indices are u and odd indices are v. For example, NORMAL with flipHorizontal gives
        // {1,0,0,0,1,1,0,1}.
        for (int i = 0; i < c.length; i += 2) {
            if (flipHorizontal) c[i] = 1f - c[i];
            if (flipVertical) c[i + 1] = 1f - c[i + 1];
        }
        return c;
    }
}
