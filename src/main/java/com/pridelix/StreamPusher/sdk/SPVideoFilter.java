/*
 * Adds no code to BaseFilter; the nested listener delivers raw preview bytes with size, camera id,
 * rotation and timestamp.
 */
package com.pridelix.StreamPusher.sdk;

import com.pridelix.StreamPusher.filter.base.BaseFilter;

/**
 * 用户自定义的视频滤镜；实现 CameraPreviewFrameListener 的滤镜还会收到摄像头的 NV21 预览数据
 */
public class SPVideoFilter extends BaseFilter {
    public interface CameraPreviewFrameListener {
        void onCameraPreviewFrameCaptured(byte[] data, int width, int height, int cameraId, int rotation, long timestamp);
    }
}
