/*
 * Renders video through a SurfaceView: the player draws to this view's SurfaceHolder.
 * SurfaceHolder lifecycle events are relayed to registered IRenderCallbacks, wrapped in a single
 * ISurfaceHolder. The last format and size are cached, so a callback added later has the current
 * state replayed to it. Measuring is delegated to MeasureHelper, and setVideoSize also fixes the
 * surface buffer to the video size, which is why shouldWaitForResize reports true.
 */
package com.renvavan.mediaplayer.sdk.lib.renderview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * SurfaceView 渲染：播放器画到 SurfaceHolder 上，surface 尺寸与视频一致后才开始播放
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
    private final MeasureHelper measureHelper = new MeasureHelper(this);
    /**
     * Copy-on-write, so a callback may add or remove callbacks while a dispatch loop is running.
     */
    private final List<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean created;
    private int format, width, height;
    private final ISurfaceHolder surfaceHolder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            // Hands the holder to the player; a null player is ignored.
            if (mp != null) mp.setDisplay(getHolder());
        }

        @Override
        public IRenderView getRenderView() {
            return SurfaceRenderView.this;
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() { return this; }

    @Override
    public boolean isReady() { return created; }

    @Override
    public boolean shouldWaitForResize() { return true; }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            // The surface buffer is fixed to the video's pixel size; non-positive sizes, as before
            // the video is known, change nothing.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    /** A SurfaceView cannot rotate its content; the degrees are ignored. */
    @Override
    public void setVideoRotation(int degrees) {
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    /** A callback added after the surface exists hears about it at once. */
    @Override
    public void addRenderCallback(IRenderCallback callback) {
        callbacks.add(callback);
        if (created) {
            callback.onSurfaceCreated(surfaceHolder, width, height);
            // onSurfaceCreated may carry a zero size when surfaceChanged has not yet arrived; the
            // changed event is replayed only once a size is known.
            if (width > 0 && height > 0) callback.onSurfaceChanged(surfaceHolder, format, width, height);
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        created = true;
        for (IRenderCallback c : callbacks) c.onSurfaceCreated(surfaceHolder, width, height);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
        for (IRenderCallback c : callbacks) c.onSurfaceChanged(surfaceHolder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        created = false;
        // Clearing the size means that, after the surface is recreated, a callback added before
        // the next surfaceChanged gets no stale size.
        width = height = 0;
        for (IRenderCallback c : callbacks) c.onSurfaceDestroyed(surfaceHolder);
    }
}
