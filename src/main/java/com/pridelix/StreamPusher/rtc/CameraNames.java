/*
 * Builds a readable name for each Camera1 camera and maps a name back to its index.
 */
package com.pridelix.StreamPusher.rtc;

import android.hardware.Camera;

public class CameraNames {
    /** "Camera N, Facing front|back, Orientation D", or null when there is no such camera. */
    public static String deviceName(int index) {
        // Out-of-range indexes and cameras whose info can't be read give null.
        if (index < 0 || index >= Camera.getNumberOfCameras()) return null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (RuntimeException e) {
            return null;
        }
        return "Camera " + index + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                + ", Orientation " + info.orientation;
    }

    static int indexOf(String deviceName) {
        // A name matches only if it equals deviceName's text exactly, facing and orientation
        // included; no match gives -1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) if (deviceName.equals(deviceName(i))) return i;
        return -1;
    }
}
