/*
 * Computes the preview rotation for a camera from its sensor mounting and the current display
 * rotation.
 */
package com.pridelix.StreamPusher.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

public class CameraOrientation {
    /**
     * Degrees the camera picture must turn to stand upright on the screen: the sensor mounting
     * against the display rotation, mirrored for the front camera. 0 when the camera is unknown.
     */
    public static int getDisplayRotation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return 0;
        }
        // getRotation returns 0 to 3, which is converted to degrees.
        int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: orientation 270 with the display at 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 with the display at 90 gives 0; adding 360 keeps the result
        // non-negative.
        return (info.orientation - degrees + 360) % 360;
    }
}
