/*
 * Owns the OES texture and SurfaceTexture the camera previews into, plus a handler thread.
 * Frame-available callbacks, returnFrame and dispose all run on that thread, so frameInFlight and
 * framePending are only touched there. At most one frame is with the listener at a time: a new
 * image is latched only after returnFrame, and frames that arrive meanwhile collapse into a single
 * pending flag.
 */
package com.pridelix.StreamPusher.rtc;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * 摄像头预览用的 OES 纹理和 SurfaceTexture。新帧在自己的线程上交给监听者；
 * 一帧处理完(returnFrame)之前，后到的帧只记一次，处理完再补上
 */
public class PreviewTextureHelper implements SurfaceTexture.OnFrameAvailableListener {
    public interface FrameListener {
        void onTextureFrameAvailable(int oesTextureId, float[] transformMatrix, long timestampNs);
    }

    private final HandlerThread thread;
    private final Handler handler;
    private final EglCore.EglContextHolder sharedContext;
    private final int oesTexture;
    private final SurfaceTexture surfaceTexture;
    private final float[] matrix = new float[16];
    private FrameListener listener;
    private boolean frameInFlight, framePending;

    private PreviewTextureHelper(String threadName, EglCore.EglContextHolder sharedContext) {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
        this.sharedContext = sharedContext;
        // Creating the texture needs a current GL context on the calling thread.
        oesTexture = GlTextureFactory.create(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        surfaceTexture = new SurfaceTexture(oesTexture);
        // Frame callbacks run on the helper's thread, not on the thread that created it.
        surfaceTexture.setOnFrameAvailableListener(this, handler);
    }

    public static PreviewTextureHelper create(String threadName, EglCore.EglContextHolder sharedContext) {
        return new PreviewTextureHelper(threadName, sharedContext);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void startListening(FrameListener listener) {
        this.listener = listener;
    }

    public void stopListening() {
        listener = null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (frameInFlight) {
            framePending = true;
            return;
        }
        // Latches the newest image: if frames B and C arrive while A is out, one delivery follows
        // and it carries C.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(matrix);
        FrameListener l = listener;
        // With no listener the image is still latched and frameInFlight stays false, so the queue
        // keeps draining.
        if (l == null) return;
        frameInFlight = true;
        // The matrix is cloned because the next frame overwrites the shared array.
        l.onTextureFrameAvailable(oesTexture, matrix.clone(), surfaceTexture.getTimestamp());
    }

    /** The last frame is done with; a frame that arrived meanwhile is delivered now. */
    public void returnFrame() {
        // Posted to the helper thread so the flags change on the thread that reads them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                frameInFlight = false;
                if (framePending) {
                    framePending = false;
                    onFrameAvailable(surfaceTexture);
                }
            }
        });
    }

    public void dispose() {
        listener = null;
        // Posted so the release runs after callbacks already queued; quitting the thread
        // afterwards stops further work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                surfaceTexture.release();
                thread.quit();
            }
        });
    }
}
