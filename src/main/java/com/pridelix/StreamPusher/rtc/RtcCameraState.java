/*
 * Shared id of the open camera, -1 until one opens; volatile so any thread reads the latest value.
 */
package com.pridelix.StreamPusher.rtc;

/**
 * 当前打开的摄像头 id，由 CameraCapturer 在打开和切换时更新
 */
public class RtcCameraState {
    private static volatile int cameraId = -1;

    public static int getCameraId() {
        return cameraId;
    }

    static void setCameraId(int id) {
        cameraId = id;
    }
}
