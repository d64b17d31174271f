/*
 * Callbacks a capturer makes to its consumer: a start result, then texture frames or NV21 byte
 * frames with size and rotation.
 */
package com.pridelix.StreamPusher.rtc;

public interface VideoCapture {
    interface FrameObserver {
        void onCapturerStarted(boolean isError);

        void onTextureFrameCaptured(int width, int height, int textureId, float[] transformMatrix, int rotation, long timestamp);

        void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp);
    }
}
