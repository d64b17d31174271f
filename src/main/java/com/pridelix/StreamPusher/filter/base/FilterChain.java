/*
 * Draws the camera's OES texture into an ordinary 2D texture for the later filters, through the
 * inherited draw with null buffers.
 */
package com.pridelix.StreamPusher.filter.base;

/**
 * 把摄像头的 OES 纹理按变换矩阵画成普通 2D 纹理，供后面的滤镜使用
 */
public class FilterChain extends BaseFilter {
    private float[] transformMatrix;

    public void setTransformMatrix(float[] matrix) {
        transformMatrix = matrix;
    }

    public int drawToTexture(int oesTextureId) {
        return onDrawFrame(oesTextureId, null, null);
    }
}
