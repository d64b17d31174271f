/*
 * Captures with a Camera1 device. startCapture opens the camera with the preview size and fps
 * range nearest the request. Frames reach the FrameObserver as OES texture frames through
 * PreviewTextureHelper when captureToTexture is set, as NV21 byte arrays through the buffered
 * preview callback when that is enabled, or both. CameraEvents hears opening, opened, error,
 * closed and the first texture frame of each opening. The public methods share one lock and act
 * only while a session is open, and switchCamera closes the session and opens the next camera id
 * in turn.
 */
package com.pridelix.StreamPusher.rtc;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;

import com.pridelix.StreamPusher.camera.CameraOrientation;
import com.pridelix.StreamPusher.event.ProbeBuilder;
import com.pridelix.StreamPusher.video.VideoConfig;

import java.util.List;

/**
 * 摄像头采集(Camera1)：打开摄像头，预览到 PreviewTextureHelper 的纹理，按帧回调纹理帧，
 * 需要时另外回调 NV21 预览数据；支持切换前后摄像头、闪光灯、曝光补偿
 */
public class CameraCapturer implements Camera.PreviewCallback, PreviewTextureHelper.FrameListener {

    public interface CameraEvents {
        void onCameraError(String error);

        void onCameraOpening(int cameraId);

        void onCameraOpened(int cameraId);

        void onCameraClosed();

        void onFirstFrameAvailable();

        void onCameraFreezed(String error);
    }

    public interface SwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String error);

        void onCameraSwitchPending(String error);
    }

    private final CameraEvents events;
    private final boolean captureToTexture;
    /**
     * Advanced by switchCamera; -1 when created from a name CameraNames can't match.
     */
    private int cameraId;
    private CameraSession session;
    private VideoConfig config;
    private PreviewTextureHelper helper;
    private VideoCapture.FrameObserver observer;
    private Context context;
    /**
     * Requested values until open replaces width and height with the chosen preview size; every
     * frame is reported with these.
     */
    private int width, height, frameRate, rotation;
    /**
     * previewCallbackEnabled outlives a session: open reapplies it to each new camera.
     */
    private boolean previewCallbackEnabled, firstFrameSeen, switching;

    private CameraCapturer(int cameraId, CameraEvents events, boolean captureToTexture) {
        this.cameraId = cameraId;
        this.events = events;
        this.captureToTexture = captureToTexture;
    }

    public static CameraCapturer create(String deviceName, CameraEvents events, boolean captureToTexture) {
        return new CameraCapturer(CameraNames.indexOf(deviceName), events, captureToTexture);
    }

    public static CameraCapturer create(int cameraId, CameraEvents events, boolean captureToTexture) {
        return new CameraCapturer(cameraId, events, captureToTexture);
    }

    public void setConfig(VideoConfig config) {
        this.config = config;
    }

    public synchronized void startCapture(int width, int height, int frameRate, PreviewTextureHelper helper,
                                          Context context, VideoCapture.FrameObserver observer) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.helper = helper;
        this.context = context;
        this.observer = observer;
        // isError is true exactly when open failed.
        observer.onCapturerStarted(!open());
    }

    private boolean open() {
        events.onCameraOpening(cameraId);
        try {
            session = new CameraSession(cameraId);
            Camera.Parameters p = session.camera.getParameters();
            Camera.Size size = closestSize(p.getSupportedPreviewSizes());
            // A null size list leaves the camera's default size in place.
            if (size != null) {
                width = size.width;
                height = size.height;
                p.setPreviewSize(width, height);
            }
            int[] range = closestFpsRange(p.getSupportedPreviewFpsRange());
            // A null fps list likewise keeps the camera's default range.
            if (range != null) p.setPreviewFpsRange(range[0], range[1]);
            p.setPreviewFormat(ImageFormat.NV21);
            List<String> focus = p.getSupportedFocusModes();
            if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            session.camera.setParameters(p);
            // Without a texture the only frames are NV21 callbacks, and those flow only while the
            // preview callback is enabled.
            if (captureToTexture) {
                session.camera.setPreviewTexture(helper.getSurfaceTexture());
                // From now on the helper hands frames to onTextureFrameAvailable on its own
                // thread.
                helper.startListening(this);
            }
            rotation = CameraOrientation.getDisplayRotation(context, cameraId);
            // Reset for every opening, so onFirstFrameAvailable fires again after a switch.
            firstFrameSeen = false;
            // A newly opened camera has no callback, so the current setting is applied before the
            // preview starts.
            applyPreviewCallback();
            session.camera.startPreview();
            List<String> flash = p.getSupportedFlashModes();
            // Posts whether this camera offers torch mode.
            ProbeBuilder.obtain(5004).data(flash != null && flash.contains(Camera.Parameters.FLASH_MODE_TORCH)).post();
        } catch (Exception e) {
            // Any failure releases a half-opened camera and reports the message; session stays
            // null, so the other methods do nothing.
            if (session != null) session.release();
            session = null;
            events.onCameraError(String.valueOf(e.getMessage()));
            return false;
        }
        // Reached only after a successful open, so the shared id changes only for cameras that
        // opened.
        RtcCameraState.setCameraId(cameraId);
        events.onCameraOpened(cameraId);
        return true;
    }

    /**
     * Picks the size nearest by |dw|+|dh|: asking 1280x720 among 1280x720 and 1920x1080 scores 0
     * and 1000, so 1280x720 wins.
     */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) return null;
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.width - width) + Math.abs(s.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) best = s;
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        int[] best = null;
        if (ranges == null) return null;
        // Camera1 fps ranges are in thousandths, so 30 fps becomes 30000.
        int target = frameRate * 1000;
        for (int[] r : ranges) {
            // The score is the distance of the range's max from the target plus the range width:
            // [15000,30000] scores 15000 and [30000,30000] scores 0, so a fixed 30 fps range wins.
            if (best == null || Math.abs(r[1] - target) + (r[1] - r[0]) < Math.abs(best[1] - target) + (best[1] - best[0])) best = r;
        }
        return best;
    }

    private void applyPreviewCallback() {
        if (session == null) return;
        if (previewCallbackEnabled) {
            // One buffer of NV21 size, width*height*3/2 (1382400 bytes for 1280x720);
            // onPreviewFrame requeues it after each frame so it keeps circulating.
            session.camera.addCallbackBuffer(new byte[width * height * 3 / 2]);
            session.camera.setPreviewCallbackWithBuffer(this);
        } else {
            // Clearing the callback stops the byte frames; enabling again adds a fresh buffer.
            session.camera.setPreviewCallbackWithBuffer(null);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        VideoCapture.FrameObserver o = observer;
        if (o != null && data != null) {
            // Byte frames are stamped with elapsedRealtime in milliseconds, while texture frames
            // carry the SurfaceTexture timestamp in nanoseconds.
            o.onByteBufferFrameCaptured(data, width, height, rotation, SystemClock.elapsedRealtime());
        }
        // Requeueing is required: with buffered callbacks the camera drops frames once its only
        // buffer is in use.
        camera.addCallbackBuffer(data);
    }

    @Override
    public void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs) {
        if (!firstFrameSeen) {
            firstFrameSeen = true;
            events.onFirstFrameAvailable();
        }
        VideoCapture.FrameObserver o = observer;
        // After stopCapture or dispose the frame is handed straight back; otherwise the helper
        // would hold every later frame as pending.
        if (o == null || session == null) {
            helper.returnFrame();
            return;
        }
        // The helper delivers nothing more until this frame comes back through returnFrame, for
        // instance via VideoRenderer.releaseFrame.
        o.onTextureFrameCaptured(width, height, oesTextureId, transformMatrix, rotation, timestampNs);
    }

    public synchronized void stopCapture() {
        // Listening stops before the camera is released, so no later texture frame reaches the
        // observer.
        if (helper != null) helper.stopListening();
        if (session != null) {
            session.release();
            session = null;
            // onCameraClosed fires only when a session was actually open.
            events.onCameraClosed();
        }
    }

    public synchronized void dispose() {
        stopCapture();
        // Cleared after the camera closes, so a late byte-frame callback finds no observer.
        observer = null;
    }

    public synchronized boolean isFrontFacing() {
        return session != null && session.isFront();
    }

    public synchronized void setFlashMode(String mode) {
        if (session == null) return;
        Camera.Parameters p = session.camera.getParameters();
        List<String> modes = p.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            p.setFlashMode(mode);
            session.camera.setParameters(p);
        }
        // Reports whether torch is now the mode, even when the requested mode was unsupported and
        // nothing changed.
        ProbeBuilder.obtain(5002).data(Camera.Parameters.FLASH_MODE_TORCH.equals(p.getFlashMode())).post();
    }

    /** Exposure compensation, clamped to what the camera supports. */
    public synchronized void setExposure(int value) {
        if (session == null) return;
        Camera.Parameters p = session.camera.getParameters();
        // E.g. with a supported range of -12..12, 20 becomes 12 and -20 becomes -12.
        p.setExposureCompensation(Math.max(p.getMinExposureCompensation(), Math.min(p.getMaxExposureCompensation(), value)));
        session.camera.setParameters(p);
    }

    /** option 0: auto-exposure lock, 1: auto-white-balance lock. */
    public synchronized void setOption(int option, boolean on) {
        if (session == null) return;
        Camera.Parameters p = session.camera.getParameters();
        // Unsupported locks and other option numbers return without touching the camera.
        if (option == 0 && p.isAutoExposureLockSupported()) p.setAutoExposureLock(on);
        else if (option == 1 && p.isAutoWhiteBalanceLockSupported()) p.setAutoWhiteBalanceLock(on);
        else return;
        session.camera.setParameters(p);
    }

    public synchronized void setPreviewCallbackEnabled(boolean enabled) {
        previewCallbackEnabled = enabled;
        applyPreviewCallback();
    }

    /** Closes this camera and opens the next one; the handler hears the new facing or the failure. */
    public void switchCamera(SwitchHandler handler) {
        synchronized (this) {
            // The flag can only be seen set by a call made on the same thread during a switch,
            // such as from a camera event callback fired inside open.
            if (switching) {
                handler.onCameraSwitchPending("Pending camera switch already in progress.");
                return;
            }
            if (Camera.getNumberOfCameras() < 2) {
                handler.onCameraSwitchError("No camera to switch to.");
                return;
            }
            switching = true;
            stopCapture();
            // Cycles through the ids: with two cameras, 0 goes to 1 and 1 goes back to 0.
            cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
            // Reopens with the width, height and frame rate left from the previous open.
            boolean opened = open();
            switching = false;
            // The facing is read from the new session.
            if (opened) handler.onCameraSwitchDone(isFrontFacing());
            else handler.onCameraSwitchError("Failed to open camera " + cameraId);
        }
    }
}
