/*
 * Shows camera frames by handing each one to a RenderCallback on a private HandlerThread that owns
 * the EGL context and the window surface. EGL is built only when init has supplied a callback and
 * the surface exists, whichever of the two comes last. It is torn down when the surface goes away
 * or release is called. The SurfaceHolder callbacks and renderFrame only post work to that thread.
 * surfaceReady and the handler are read under this object's monitor, while eglCore, the surface
 * size and the first-frame flag are used on the render thread.
 */
package com.pridelix.StreamPusher.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.CountDownLatch;

import com.pridelix.StreamPusher.rtc.CameraCapturer;
import com.pridelix.StreamPusher.rtc.EglConfig;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.RenderHelper;
import com.pridelix.StreamPusher.rtc.VideoRenderer;

/**
 * 推流预览视图：在自己的渲染线程上把摄像头帧交给 RenderCallback 画到视图的表面上
 */
public class SPSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Created in init and cleared in release; while it is null, every post is skipped.
     */
    private HandlerThread renderThread;
    private Handler renderHandler;
    private EglCore.EglContextHolder eglContext;
    private EglCore eglCore;
    private RenderHelper.RenderCallback callback;
    private volatile CameraCapturer cameraProxy;
    private volatile boolean frontMirror = true, backMirror = false;
    /**
     * Set in surfaceCreated and cleared only after surfaceDestroyed has waited for EGL teardown;
     * every post except the one from init checks it.
     */
    private volatile boolean surfaceReady;
    private int surfaceWidth, surfaceHeight;
    private boolean firstFrameRendered;

    public SPSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SPSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Shares the given EGL context and starts the render thread; the callback draws every frame. */
    public synchronized void init(EglCore.EglContextHolder sharedContext, RenderHelper.RenderCallback callback) {
        eglContext = sharedContext;
        this.callback = callback;
        // A second init reuses the running thread and only swaps the shared context and the
        // callback.
        if (renderThread == null) {
            renderThread = new HandlerThread("SPSurfaceView-render");
            renderThread.start();
            renderHandler = new Handler(renderThread.getLooper());
        }
        // If the surface already exists, the post from surfaceCreated was dropped (there was no
        // handler yet) or found no callback, so EGL is built from here; createEgl returns at once
        // if EGL already exists.
        if (surfaceReady) postRender(new Runnable() {
            @Override
            public void run() {
                createEgl();
            }
        }, true);
    }

    /**
     * always lets init post without the surfaceReady check; a null handler, before init or after
     * release, drops the runnable.
     */
    private synchronized void postRender(Runnable r, boolean always) {
        if (renderHandler != null && (always || surfaceReady)) renderHandler.post(r);
    }

    public EglCore.EglContextHolder getEglContext() {
        return eglContext;
    }

    /** Makes the view's context current again after another context was used on the render thread. */
    public void switchCurrent() {
        // makeCurrent binds the context to the calling thread, so this only affects drawing when
        // it is called on the render thread.
        EglCore core = eglCore;
        if (core != null) core.makeCurrent();
    }

    public void setCameraProxy(CameraCapturer camera) {
        cameraProxy = camera;
    }

    /** Whether the preview is shown mirrored for the front and for the back camera. */
    public void setMirror(boolean frontMirror, boolean backMirror) {
        this.frontMirror = frontMirror;
        this.backMirror = backMirror;
    }

    /** Draws the frame on the render thread; without a surface the frame is handed back at once. */
    public void renderFrame(final VideoRenderer.YuvFrame frame) {
        Handler h;
        synchronized (this) {
            // The handler is copied under the lock, so a concurrent release that nulls it cannot
            // change it between the check and the post.
            h = surfaceReady ? renderHandler : null;
        }
        if (h == null) {
            // With no surface, the frame is released here so that frames do not pile up.
            VideoRenderer.releaseFrame(frame);
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                RenderHelper.RenderCallback cb = callback;
                // EGL can be missing if this post raced with surfaceDestroyed, or if init has not
                // supplied a callback yet; the frame is released in that case too.
                if (cb == null || eglCore == null) {
                    VideoRenderer.releaseFrame(frame);
                    return;
                }
                CameraCapturer camera = cameraProxy;
                // A null camera proxy counts as the back camera, so backMirror applies; for
                // example, with backMirror false the frame is drawn unmirrored.
                boolean front = camera != null && camera.isFrontFacing();
                // Order per frame: onPreDraw, onDrawFrame, buffer swap, a one-time first-frame
                // notice, then onPostDraw with the texture that onDrawFrame returned.
                cb.onPreDraw(surfaceWidth, surfaceHeight, frame.textureId, frame.transformMatrix);
                int texture = cb.onDrawFrame(surfaceWidth, surfaceHeight, frame.textureId, frame.transformMatrix,
                        front, front ? frontMirror : backMirror);
                eglCore.swapBuffers();
                // createEgl resets this flag, so onFirstFrameRendered fires once for each new EGL
                // surface.
                if (!firstFrameRendered) {
                    firstFrameRendered = true;
                    cb.onFirstFrameRendered();
                }
                cb.onPostDraw(surfaceWidth, surfaceHeight, texture, frame.transformMatrix);
            }
        });
    }

    private void createEgl() {
        // The early return stops the init path and the surfaceCreated path from both building EGL,
        // and it waits for init when no callback exists yet.
        if (eglCore != null || callback == null) return;
        eglCore = new EglCore(eglContext, EglConfig.SURFACE_CONFIG);
        eglCore.createSurface(getHolder().getSurface());
        eglCore.makeCurrent();
        firstFrameRendered = false;
        callback.onSurfaceCreated();
        // The width is nonzero only if an earlier surfaceChanged stored a size, possibly while EGL
        // was missing, so that size is replayed to the new context.
        if (surfaceWidth > 0) callback.onSurfaceChanged(surfaceWidth, surfaceHeight, 0);
    }

    private void destroyEgl() {
        if (eglCore == null) return;
        // onSurfaceDestroyed runs before release while the context is still current, so the
        // callback can free its GL objects.
        if (callback != null) callback.onSurfaceDestroyed();
        eglCore.release();
        eglCore = null;
    }

    /** Tears down drawing and the render thread; init() starts them again. */
    public synchronized void release() {
        if (renderThread == null) return;
        // Teardown is posted before quitSafely, which still runs the messages already queued, so
        // EGL is destroyed on the render thread before that thread exits. The fields are nulled at
        // once, so later posts are dropped and renderFrame releases its frames.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                destroyEgl();
                callback = null;
            }
        });
        renderThread.quitSafely();
        renderThread = null;
        renderHandler = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (this) {
            surfaceReady = true;
        }
        // Posted with the surfaceReady check; before init the handler is null and nothing happens,
        // and init builds EGL later.
        postRender(new Runnable() {
            @Override
            public void run() {
                createEgl();
            }
        }, false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        postRender(new Runnable() {
            @Override
            public void run() {
                // The size is stored even while EGL is missing, so that createEgl can replay it.
                surfaceWidth = width;
                surfaceHeight = height;
                if (eglCore != null && callback != null) callback.onSurfaceChanged(width, height, 0);
            }
        }, false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The calling thread waits for teardown, because the Surface must not be used once this
        // callback returns.
        final CountDownLatch done = new CountDownLatch(1);
        Handler h;
        synchronized (this) {
            h = surfaceReady ? renderHandler : null;
        }
        // post returns false when the looper is quitting; then there is nothing to wait for.
        if (h != null && h.post(new Runnable() {
            @Override
            public void run() {
                destroyEgl();
                done.countDown();
            }
        })) {
            try {
                done.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the wait then ends without the teardown being known
                // to have finished.
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            // Cleared only after teardown, so frames posted in the meantime still reach the render
            // thread, which releases them once eglCore is null.
            surfaceReady = false;
        }
    }
}
