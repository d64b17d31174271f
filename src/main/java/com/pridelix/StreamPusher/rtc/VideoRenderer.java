/*
 * Frame holder passed down the render path, plus the way to hand a texture frame back to the
 * PreviewTextureHelper that produced it.
 */
package com.pridelix.StreamPusher.rtc;

import java.nio.ByteBuffer;

public class VideoRenderer {
    /**
     * 一帧视频：纹理帧(摄像头 OES 纹理和变换矩阵)或 I420 帧(三个平面和行宽)
     */
    public static class YuvFrame {
        public int width, height, rotation, textureId;
        public float[] transformMatrix;
        public long timestamp;
        public int[] yuvStrides;
        public ByteBuffer[] yuvPlanes;
        public boolean valid, watermarked, previewFront, flip;
        private PreviewTextureHelper owner;

        /**
         * Used for texture frames; the yuv fields keep whatever a previous init left.
         */
        public void update(int width, int height, int rotation, int textureId, float[] transformMatrix, PreviewTextureHelper owner) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.textureId = textureId;
            this.transformMatrix = transformMatrix;
            this.owner = owner;
        }

        public void init(int width, int height, int rotation, int[] yuvStrides, ByteBuffer[] yuvPlanes, PreviewTextureHelper owner) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
            this.owner = owner;
            // Column-major identity, set only when the frame has no matrix yet, so a frame reused
            // after a texture frame keeps that frame's matrix.
            if (transformMatrix == null) transformMatrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        }
    }

    /** The frame is done with: its texture goes back to the helper that captured it. */
    public static void releaseFrame(YuvFrame frame) {
        PreviewTextureHelper owner = frame.owner;
        // The owner is cleared before returning, so releasing the same frame twice calls
        // returnFrame only once.
        frame.owner = null;
        frame.valid = false;
        if (owner != null) owner.returnFrame();
    }
}
