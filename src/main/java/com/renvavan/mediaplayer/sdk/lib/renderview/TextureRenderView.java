/*
 * Renders video through a TextureView. Once the SurfaceTexture is available it is wrapped in a
 * Surface that the player draws into. Availability, size changes and destruction are relayed to
 * registered IRenderCallbacks through a single ISurfaceHolder. Unlike the SurfaceView variant, it
 * rotates its content and does not wait for a resize. The format passed to callbacks is always 0.
 */
package com.renvavan.mediaplayer.sdk.lib.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * TextureView 渲染：播放器画到 SurfaceTexture 的 Surface 上，可旋转、可截图
 */
public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    private final MeasureHelper measureHelper = new MeasureHelper(this);
    private final List<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Non-null exactly from texture availability until destruction; isReady and the replay in
     * addRenderCallback key off it.
     */
    private Surface surface;
    private int width, height;
    private final ISurfaceHolder surfaceHolder = new ISurfaceHolder() {
        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            // Passes whatever surface is current, which is null before the texture is available or
            // after it is destroyed.
            if (mp != null) mp.setSurface(surface);
        }

        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }
    };

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public ISurfaceHolder getSurfaceHolder() { return surfaceHolder; }

    @Override
    public View getView() { return this; }

    @Override
    public boolean isReady() { return surface != null; }

    @Override
    public boolean shouldWaitForResize() { return false; }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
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

    @Override
    public void setVideoRotation(int degrees) {
        measureHelper.setVideoRotation(degrees);
        // The view itself is rotated, and MeasureHelper is given the same degrees for measuring.
        setRotation(degrees);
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

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        callbacks.add(callback);
        if (surface != null) {
            callback.onSurfaceCreated(surfaceHolder, width, height);
            // Unlike the SurfaceView variant, the changed event is replayed even when the cached
            // size is zero.
            callback.onSurfaceChanged(surfaceHolder, 0, width, height);
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);
        this.width = width;
        this.height = height;
        // Every callback hears onSurfaceCreated before any of them hears onSurfaceChanged.
        for (IRenderCallback c : callbacks) c.onSurfaceCreated(surfaceHolder, width, height);
        for (IRenderCallback c : callbacks) c.onSurfaceChanged(surfaceHolder, 0, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        this.width = width;
        this.height = height;
        for (IRenderCallback c : callbacks) c.onSurfaceChanged(surfaceHolder, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Callbacks are told before the Surface is released, so they still see a valid surface;
        // returning true lets the TextureView release the SurfaceTexture itself.
        for (IRenderCallback c : callbacks) c.onSurfaceDestroyed(surfaceHolder);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    /**
     * Nothing is done per frame.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
