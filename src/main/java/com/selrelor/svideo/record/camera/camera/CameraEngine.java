/*
 * Keeps one static camera and a shared info record: openCamera reads isFront and writes back
 * orientation and preview size, releaseCamera frees the device, and switchCamera only flips
 * isFront so the next open uses the other lens.
 */
package com.selrelor.svideo.record.camera.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;

/** 持有当前打开的摄像头; 所有调用在主线程 */
public class CameraEngine {
    public static class CameraInfo {
        public boolean isFront;
        /** 传感器方向(度), 预览帧需顺时针转过这个角度才是正的 */
        public int orientation;
        /**
         * Set by the last successful open to the chosen preview size.
         */
        public int previewWidth, previewHeight;
    }

    /**
     * Target preview pixel count, 921600.
     */
    private static final int PREVIEW_AREA = 1280 * 720;
    private static final CameraInfo sInfo = new CameraInfo();
    /**
     * Null until opened and again after release.
     */
    private static Camera sCamera;

    public static CameraInfo getCameraInfo() {
        return sInfo;
    }

    public static Camera getCamera() {
        return sCamera;
    }

    /** 按 isFront 打开摄像头, 选最接近 720p 的 NV21 预览尺寸 */
    public static boolean openCamera() {
        int facing = sInfo.isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo ci = new Camera.CameraInfo();
        // Opens the first camera facing the wanted way; false when opening throws or no camera
        // faces that way.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, ci);
            if (ci.facing != facing) {
                continue;
            }
            try {
                sCamera = Camera.open(id);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
            Camera.Parameters p = sCamera.getParameters();
            Camera.Size best = null;
            for (Camera.Size s : p.getSupportedPreviewSizes()) {
                // Picks the size whose area is closest to 921600: with 1920x1080 (diff 1152000)
                // and 960x540 (diff 403200), 960x540 wins, and ties keep the earlier size.
                if (best == null || Math.abs(s.width * s.height - PREVIEW_AREA) < Math.abs(best.width * best.height - PREVIEW_AREA)) {
                    best = s;
                }
            }
            p.setPreviewSize(best.width, best.height);
            p.setPreviewFormat(ImageFormat.NV21);
            // Continuous video focus is set only where supported.
            if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            sCamera.setParameters(p);
            // The front preview is mirrored, so its angle is reversed: a front sensor at 270 gives
            // 90, while a back sensor at 90 stays 90.
            sCamera.setDisplayOrientation(sInfo.isFront ? (360 - ci.orientation) % 360 : ci.orientation);
            sInfo.orientation = ci.orientation;
            sInfo.previewWidth = best.width;
            sInfo.previewHeight = best.height;
            return true;
        }
        return false;
    }

    public static void releaseCamera() {
        if (sCamera != null) {
            sCamera.setPreviewCallbackWithBuffer(null);
            sCamera.stopPreview();
            sCamera.release();
            // Clearing the field makes a second release do nothing and getCamera report null.
            sCamera = null;
        }
    }

    /** 换前后摄像头: 关掉当前的, 由预览界面重新打开 */
    public static void switchCamera() {
        releaseCamera();
        sInfo.isFront = !sInfo.isFront;
    }

    /** 闪光灯 常亮/关 切换; 不支持时返回 null */
    public static String changeFlashMode() {
        if (sCamera == null) {
            return null;
        }
        Camera.Parameters p = sCamera.getParameters();
        // Torch switches to off; any other mode, off or auto, switches to torch.
        String mode = Camera.Parameters.FLASH_MODE_TORCH.equals(p.getFlashMode())
                ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        List<String> modes = p.getSupportedFlashModes();
        // Parameters stay unchanged and null comes back when the device lists no flash modes or
        // lacks the target one.
        if (modes == null || !modes.contains(mode)) {
            return null;
        }
        p.setFlashMode(mode);
        sCamera.setParameters(p);
        return mode;
    }
}
