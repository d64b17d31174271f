/*
 * Owns one opened Camera1 device: its info is read before opening, and release stops and frees it
 * at most once.
 */
package com.pridelix.StreamPusher.rtc;

import android.hardware.Camera;

/**
 * 一次打开的摄像头：设备、id 与其 CameraInfo
 */
public class CameraSession {
    final int id;
    final Camera.CameraInfo info = new Camera.CameraInfo();
    final Camera camera;
    private boolean released;

    CameraSession(int id) {
        this.id = id;
        // If reading the info or opening throws, the constructor fails and there is no session to
        // release.
        Camera.getCameraInfo(id, info);
        camera = Camera.open(id);
    }

    boolean isFront() {
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public synchronized void release() {
        if (released) return;
        released = true;
        // The callback is cleared first so no preview frame arrives during teardown.
        camera.setPreviewCallbackWithBuffer(null);
        camera.stopPreview();
        camera.release();
    }
}
