/*
 * Turns each incoming GL texture frame into I420 YUV for a preprocess handler, and can redraw the
 * last converted frame through a texture filter. onFrame passes the texture to convertToYuv.
 * convertToYuv reads it back into rgbaBuffer with an offscreen renderer on the surface view's EGL
 * context and converts ABGR to I420 in a MediaPacket. dispatchYuv then splits that packet into the
 * yPlane, uPlane and vPlane buffers and calls the handler. drawFrame reuses those plane buffers
 * and the frame size set in onFrame, so at least one frame must have been dispatched before it is
 * called. setSurfaceView must come before the first onFrame.
 */
package com.pridelix.StreamPusher.video;

import android.opengl.GLES20;
import android.os.Build;

import com.pridelix.StreamPusher.filter.base.TextureFilter;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.GlTextureFactory;
import com.pridelix.StreamPusher.rtc.OffscreenRenderer;
import com.pridelix.StreamPusher.rtc.TextureDrawer;
import com.pridelix.StreamPusher.rtc.VideoRenderer;
import com.pridelix.StreamPusher.rtc.render.TextureUploader;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class YuvPreProcessor {

    private YuvConvertor yuvConvertor;

    private int yuvSize = 0;
    private int rgbaSize = 0;

    private ByteBuffer rgbaBuffer = null;

    private android.media.ImageReader imageReader = null;
    private android.view.Surface surface = null;

    private VideoConfig config;

    private boolean enabled = true;

    private EglCore frameSource = null;

    private FilterRenderer pendingTask = null;

    private ByteBuffer yPlane = null;
    private ByteBuffer uPlane = null;
    private ByteBuffer vPlane = null;

    private int[] textures = null;

    private final TextureUploader yuvDrawer = new TextureUploader();

    private com.pridelix.StreamPusher.sdk.SPManager.PreProcessHandler preProcessHandler;

    private OffscreenRenderer textureRenderer;

    private com.pridelix.StreamPusher.sdk.SPSurfaceView surfaceView;

    private VideoRenderer.YuvFrame frame = new VideoRenderer.YuvFrame();

    private RandomAccessFile yDumpFile = null;
    private RandomAccessFile uvDumpFile = null;
    private TextureFilter filter;

    public YuvPreProcessor(VideoConfig config) {
        this.config = config;

        // One I420 frame is a full-size Y plane plus U and V at a quarter each, so 1280x720 gives
        // 921600 + 2 × 230400 = 1382400 bytes.
        yuvSize = config.width * config.height * 3 / 2;

        // Four bytes per pixel for the readback, so 1280x720 needs 3686400 bytes; convertToYuv
        // reuses this one buffer for every frame.
        rgbaSize = config.width * config.height * 4;
        rgbaBuffer = ByteBuffer.allocateDirect(rgbaSize);

        new TextureDrawer();

    }

    /**
     * The three textures and the filter are created on first use and kept until release, so the
     * filter's output and display size stay at the first frame's width and height. Each call
     * uploads the three planes and returns the filter's result texture, or 0 if any step throws a
     * RuntimeException.
     */
    private int drawYuv(VideoRenderer.YuvFrame frame) {
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (textures == null) {
                textures = new int[3];
                for (int i = 0; i < 3; i++) {
                    textures[i] = GlTextureFactory.create(GLES20.GL_TEXTURE_2D);
                }
            }

            yuvDrawer.upload(textures, frame.width, frame.height, frame.yuvStrides, frame.yuvPlanes);
            if (filter == null) {
                filter = new TextureFilter();
                filter.init();
                filter.onOutputSizeChanged(frame.width, frame.height);
                filter.onDisplaySizeChanged(frame.width, frame.height);

            }

            return filter.process(textures);

        } catch (RuntimeException e) {
            ALog.e("YuvPreProcessor", "drawYuv failed", e);
            return 0;
        }

    }

    private void processFrame(final int currentTexId, int width, int height, float[] texMatrix, long ts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean rgbaEnabled = enabled;
        }
        convertToYuv(currentTexId, width, height, texMatrix, ts);
    }

    /**
     * Packet data is laid out as I420: Y first, then U, then V. For 1280x720, ysize is 921600 and
     * uvsize is 230400, so U starts at offset 921600 and V at 1152000. The plane buffers are sized
     * on the first call, so every later frame must have the same dimensions.
     */
    private void dispatchYuv(MediaPacket packet, int width, int height) {
        int ysize = width * height;
        int uvsize = ysize / 4;

        if(yPlane == null){
            yPlane = ByteBuffer.allocate(ysize);
        }

        if(uPlane == null) {
            uPlane = ByteBuffer.allocate(uvsize);
        }

        if(vPlane == null){
            vPlane = ByteBuffer.allocate(uvsize);

        }
        yPlane.put(packet.getData(), 0, ysize);

        uPlane.put(packet.getData(), ysize, uvsize);
        vPlane.put(packet.getData(), ysize + uvsize, uvsize);

        // Rewinding after filling resets each position to zero, so the handler reads from the
        // start and the next frame's put overwrites from the start.
        yPlane.rewind();
        uPlane.rewind();
        vPlane.rewind();

        if(preProcessHandler != null) {
            /**i420格式*/
            preProcessHandler.handleYuvData(yPlane, uPlane, vPlane, width, width / 2,
                    width / 2,  width, height);
        }
    }

    /**
     * The offscreen renderer is created lazily on the surface view's EGL context, which is why
     * setSurfaceView must come first; the converter then reads ABGR rows that are width × 4 bytes
     * apart.
     */
    private void convertToYuv(final int texture, int width, int height, float[] matrix, long ts) {
        rgbaBuffer.rewind();

        if(textureRenderer == null) {
            textureRenderer = new OffscreenRenderer(surfaceView.getEglContext(), false);
        }

        textureRenderer.readPixels(rgbaBuffer, width, height, width, texture, matrix);
        surfaceView.switchCurrent();

        if(yuvConvertor == null) {
            yuvConvertor = new YuvConvertor();
        }

        rgbaBuffer.rewind();
        MediaPacket yuvPacket = MediaPacket.obtain(yuvSize);

        yuvPacket.setSize(yuvSize);

        yuvConvertor.convertABGRToYUVI420(rgbaBuffer, yuvPacket.getData(), width * 4, width,height);

        yuvPacket.timestamp = ts;
        dispatchYuv(yuvPacket, width, height);
    }

    /**
     * Width and height come from config, not from the incoming frame, and are stored in
     * this.frame, where drawFrame later reads them.
     */
    public void onFrame(VideoRenderer.YuvFrame frame, EglCore.EglContextHolder eglContext) {

        this.frame.width = config.width;
        this.frame.height = config.height;

        processFrame(frame.textureId, this.frame.width, this.frame.height, frame.transformMatrix, frame.timestamp);

    }

    public void setPreProcessHandler(com.pridelix.StreamPusher.sdk.SPManager.PreProcessHandler preProcessHandler) {
        this.preProcessHandler = preProcessHandler;
    }

    public void setSurfaceView( com.pridelix.StreamPusher.sdk.SPSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public boolean hasPreProcessHandler() {
        return preProcessHandler != null;
    }

    int planeCount = 3;

    /**
     * Strides follow I420: full width for Y and half width for U and V.
     */
    public int drawFrame() {
        int strides[] = new int [] {
                frame.width,
                frame.width / 2,
                frame.width / 2,
        };

        ByteBuffer[] planes = new ByteBuffer[] {
                yPlane,
                uPlane,
                vPlane,
        };

        frame.init(frame.width, frame.height, 0, strides, planes, null);

        return drawYuv(frame);

    }

    public synchronized void release() {
        if (pendingTask != null) {
            pendingTask.release();
            pendingTask = null;
        }

        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }

        if(filter != null){
            filter.destroy();
            filter = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (rgbaBuffer != null) {
            rgbaBuffer.clear();
        }

        if(yPlane != null){
            yPlane.clear();
            uPlane.clear();
            vPlane.clear();
        }
    }
}
