/*
 * Camera capture source that turns each captured camera texture into a preview image and an encode
 * image, then publishes the encode image to one or two outputs. setSurfaceView creates the EGL
 * config, hands the view a RendererListener and opens the camera. The capture observer stores each
 * frame in the shared yuvFrame and asks the view to render it. The view then calls onPreDraw,
 * which runs queued tasks, onDrawFrame, which runs processFrame's chain of base filter, style
 * pipeline, custom group, pre-processor, stickers and watermark, and onPostDraw, which publishes
 * through renderFrame. Setters called on other threads change fields that the draw thread reads,
 * and sticker and watermark changes are queued through postToRenderThread. captureBitmap waits on
 * snapshotLock while the draw thread renders the preview texture into a fallback target that
 * prepareFallbackReader set up.
 */
package com.pridelix.StreamPusher.video;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.PermissionChecker;
import android.view.Surface;

import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.device.ScreenOrientation;
import com.pridelix.StreamPusher.filter.FlipFilterGroup;
import com.pridelix.StreamPusher.filter.StickerMixFilter;
import com.pridelix.StreamPusher.filter.base.BaseFilter;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.event.CommandEvent;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.pridelix.StreamPusher.event.ProbeBuilder;
import com.pridelix.StreamPusher.rtc.CameraCapturer;
import com.pridelix.StreamPusher.rtc.CameraNames;
import com.pridelix.StreamPusher.rtc.CameraSession;
import com.pridelix.StreamPusher.rtc.EglConfig;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.OffscreenRenderer;
import com.pridelix.StreamPusher.rtc.PreviewTextureHelper;
import com.pridelix.StreamPusher.rtc.RenderHelper;
import com.pridelix.StreamPusher.rtc.VideoCapture;
import com.pridelix.StreamPusher.rtc.VideoRenderer;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPStickerController;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.sdk.SPVideoFilter;
import com.renvavan.mediaplayer.screencapture.utils.ALog;
import com.pridelix.StreamPusher.utils.BitmapUtil;
import com.pridelix.StreamPusher.utils.FrameAbandoner;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * output, secondaryOutput and lock are used below but not declared here, so they come from
 * VideoProcessor; renderFrame, setOutput and setSecondaryOutput all read or change the outputs
 * under lock.
 */
public class CameraVideoSource extends VideoProcessor {

    private static final String TAG = "VideoSource";

    /**
     * Kept so the listener created in setSurfaceView stays referenced for as long as the view uses
     * it.
     */
    private RenderHelper.RenderCallback rendererListener;
    private CameraCapturer.CameraEvents cameraListener;

    private SPSurfaceView surfaceView;
    /**
     * Created and disposed only while holding cameraLock; null before startPreview succeeds and
     * after stopPreview.
     */
    private CameraCapturer camera;
    /**
     * Built once by getSwitchHandler and reused by every switchCamera call.
     */
    private CameraCapturer.SwitchHandler switchListener;
    /**
     * Receives the camera's frames as textures on the eglConfig context; the capture observer
     * hands frames back to it when they are dropped.
     */
    private PreviewTextureHelper previewHelper;
    /**
     * Created by setSurfaceView and released by close; startPreview refuses to open the camera
     * while it is null.
     */
    private EglConfig eglConfig = null;
    private CameraSession pendingCamera = null;
    /**
     * Created lazily by convertAndPublish on the view's EGL context for the glReadPixels
     * publishing path.
     */
    private OffscreenRenderer offscreenRenderer = null;
    private ByteBuffer yBuffer = null;
    private ByteBuffer uBuffer = null;
    private ByteBuffer vBuffer = null;
    /**
     * Holds width*height*4 bytes of RGBA read back from a texture; for 1280x720 that is 3,686,400
     * bytes. Used by convertAndPublish and by the snapshot path in drawToSurface.
     */
    private ByteBuffer rgbaBuffer = null;
    /**
     * I420 frame size: a full-size Y plane plus quarter-size U and V planes, so 1280x720 gives
     * 921,600 + 230,400 + 230,400 = 1,382,400 bytes.
     */
    private int yuvSize = 0;
    private int yPlaneSize = 0;
    private int uPlaneSize = 0;
    private int vPlaneSize = 0;
    private int rgbaSize = 0;
    private RandomAccessFile dataFile = null;

    /**
     * Screen rotation in degrees captured by loadFlipSetting; -1 until then, and because -1 is
     * neither 90 nor 270, flipCamera picks the landscape key in that state.
     */
    private int cameraRotation = -1;
    /**
     * Mirror flag loaded from preferences; processFrame passes it to the base filter renderer and
     * to the custom filter group on every frame.
     */
    private boolean flipped = false;
    /**
     * Null until loadFlipSetting runs after capture starts, so flipCamera does nothing before the
     * camera has delivered a successful start.
     */
    private SharedPreferences preferences;

    /**
     * Decides for each captured frame whether it is dropped so delivery stays at the configured
     * rate; its rate comes from config, setFrameRate and setOutput.
     */
    private FrameAbandoner frameAbandoner = null;
    private VideoConfig config;
    /**
     * Guards creation, use and disposal of camera and previewHelper between setters and
     * start/stop.
     */
    private final Object cameraLock = new Object();
    /**
     * Guards view and EGL config setup in setSurfaceView against teardown in close.
     */
    private final Object viewLock = new Object();

    //Filter
    private SPManager.FilterType filterType = SPManager.FilterType.values()[0];
    /**
     * Base color filter; created lazily on the first processed frame and released by stopPreview,
     * so a restart builds a new one.
     */
    private VideoFilterRenderer filterRenderer = null;
    /**
     * Draws the final preview texture into the view at the view's size.
     */
    private FilterRenderer textureRenderer = null;
    /**
     * Style filter chain whose model and level come from setStyleFilterModel and are compared
     * against it on each frame.
     */
    private FilterPipeline filterPipeline = null;
    private String styleModel = "";
    /**
     * Style strength applied to the pipeline whenever the model changes or the pipeline's level
     * differs.
     */
    private int styleLevel = 5;
    /**
     * Written by setters on caller threads, read on the draw thread and iterated in the
     * byte-buffer capture callback, which holds the list's monitor while iterating as a
     * synchronized list requires.
     */
    private List<BaseFilter> customFilters = Collections.synchronizedList(new ArrayList<BaseFilter>(5));
    /**
     * Built from a copy of customFilters when filtersDirty is seen, so later edits to the list do
     * not reach the group until the next rebuild.
     */
    private FlipFilterGroup customGroup = null;
    /**
     * Set by setEffect, setFilters and onSurfaceDestroyed, and cleared by processFrame when it
     * rebuilds customGroup.
     */
    private boolean filtersDirty = false;
    /**
     * The same stickers are added to and removed from both filters; this one is constructed with
     * false, the other with true, and the sticker code picks between them by preview and camera
     * facing.
     */
    private StickerMixFilter stickerFilter = new StickerMixFilter(false);
    private StickerMixFilter flippedStickerFilter = new StickerMixFilter(true);

    // Watermark
    private VideoWaterMark waterMark = null;
    /**
     * Refreshed from waterMark on every processed frame; a null value makes applyWaterMark and the
     * encode watermark step draw nothing.
     */
    private Bitmap waterMarkBitmap = null;
    /**
     * Watermark alpha from the show methods; it is passed to a FilterDrawer only when the drawer
     * is constructed, so a new alpha affects only drawers built afterwards.
     */
    private float filterIntensity = 1;
    /**
     * Together with lastDrawTime, limits re-uploading the watermark bitmap to once every more than
     * 1000 ms.
     */
    private long lastUpdateTime;
    private long lastDrawTime = 0;
    /**
     * Watermark drawer used by applyWaterMark for a back camera; it is always constructed with
     * false as its facing flag.
     */
    private FilterDrawer previewDrawer;
    /**
     * Watermark drawer used by applyWaterMark for a front camera; it is always constructed with
     * true as its facing flag.
     */
    private FilterDrawer encodeDrawer;
    /**
     * Shared by both CPU publishing paths and created by whichever runs first.
     */
    private YuvConvertor yuvConvertor = null;
    //time watermark
    private boolean timeEnabled = false;
    /**
     * Set by showWaterMarkLogo and cleared by hideWaterMarkLogo; while it is set, repeated show
     * calls are ignored.
     */
    private boolean logoEnabled = false;

    /**
     * Created in the constructor and set to null by close, after which setPreProcessHandler and
     * processFrame skip it.
     */
    private YuvPreProcessor yuvPreProcessor;
    /**
     * FIFO of work queued by postToRenderThread and run by drainRunnables from onPreDraw, before
     * the frame is drawn.
     */
    private final LinkedList<Runnable> pendingTasks;
    //imageReader
    private boolean useImageReader = true;
    /**
     * Publishing reader and its surface, EGL core and renderer, built lazily by
     * publishFromImageReader and torn down by stopPreview.
     */
    private ImageReader imageReader = null;
    private Surface imageSurface = null;
    private EglCore readerEglCore = null;
    private FilterRenderer readerRenderer = null;

    /**
     * Copy of secondaryOutput != null, written under lock by setSecondaryOutput so renderFrame can
     * branch on it.
     */
    private boolean hasSecondaryOutput = false;
    /**
     * Set by captureBitmap and read by processFrame and the fallback reader listener to decide
     * whether a frame becomes a snapshot.
     */
    private boolean snapshotRequested = false;
    private Object snapshotLock = new Object();
    /**
     * Result handed from the draw thread or the image thread to captureBitmap, which takes it and
     * resets it to null.
     */
    private Bitmap snapshotBitmap = null;
    /**
     * Snapshot target built by prepareFallbackReader: an ImageReader with its own EGL core and
     * listener thread, or an offscreen renderer when the ImageReader path is unavailable.
     */
    private ImageReader fallbackReader = null;
    private Surface fallbackSurface = null;
    private HandlerThread imageThread = null;
    private EglCore fallbackEglCore = null;
    private FilterRenderer fallbackRenderer = null;
    private OffscreenRenderer fallbackOffscreen = null;
    /**
     * One reusable frame that carries texture id, matrix, rotation, timestamp and flags from the
     * capture callback through processFrame to renderFrame; texture-mode packets carry this same
     * object.
     */
    private VideoRenderer.YuvFrame yuvFrame;
    private VideoCapture.FrameObserver captureCallback;

    /**
     * All sizes are derived once from config; for 640x480: I420 460,800, Y 307,200, U and V 76,800
     * each, RGBA 1,228,800. Integer division truncates the chroma sizes when width*height is not a
     * multiple of 4.
     */
    public CameraVideoSource(VideoConfig config) {
        this.config = config;
        this.yuvSize = config.width * config.height * 3 / 2;
        this.yPlaneSize = config.width * config.height;
        this.uPlaneSize = config.width * config.height / 4;
        this.vPlaneSize = config.width * config.height / 4;
        this.rgbaSize = config.width * config.height * 4;
        // Starts at the configured frame rate; setFrameRate may lower it later and setOutput
        // resets it.
        this.frameAbandoner = new FrameAbandoner(config.frameRate);
        this.yuvFrame = new VideoRenderer.YuvFrame();
        this.yuvPreProcessor = new YuvPreProcessor(this.config);
        this.pendingTasks = new LinkedList<Runnable>();
    }

    /**
     * Returns the input texture unchanged when there are no stickers; otherwise it initialises the
     * filter on first use, sets a rotation of 360 minus the given degrees and the output size, and
     * draws. Every call site passes rotation 0, so the rotation is built from 360 degrees.
     */
    private int applyStickers(int texture, int width, int height, int rotation, SPStickerController.DrawStickerType drawType) {
        if (!stickerFilter.hasStickers()) {
            return texture;
        }
        if (!stickerFilter.isInitialized()) {
            stickerFilter.init();
        }
        stickerFilter.setRotation(Rotation.fromDegrees(360 - rotation), false, false);
        stickerFilter.onOutputSizeChanged(width, height);
        return stickerFilter.drawStickers(texture, drawType);
    }

    /**
     * Runs on the draw thread for each frame and returns the preview texture drawn into the view,
     * while the encode texture is left in yuvFrame.textureId for renderFrame. Each stage takes the
     * previous texture id and returns a new one.
     */
    private int processFrame(int viewWidth, int viewHeight, boolean isFrontCamera, boolean isPreviewFront) {
        int outputTexture;
        // Flags are reset per frame because yuvFrame is reused; the watermark steps set
        // watermarked again when they draw.
        yuvFrame.watermarked = false;
        yuvFrame.previewFront = isPreviewFront;

        // Created on the first frame after construction or after stopPreview released it.
        if (filterRenderer == null) {
            filterRenderer = new VideoFilterRenderer(config);
            filterRenderer.init();
        }
        // The filter is switched only when the requested type differs from the one loaded, so a
        // frame with an unchanged type does no switching work.
        if (filterType.ordinal() != filterRenderer.getFilterType()) {
            // Only create/destroy filter if it changes
            int type = filterRenderer.switchFilter(filterType.ordinal(), surfaceView.getContext());
            // -1 means the switch failed; the error is reported once, and because filterType is
            // reset to NONE, later frames do not retry the unsupported type.
            if (type == -1) {
                //使用默认滤镜
                ErrorReporter.obtain(3346).message("The current " +
                        "filter not support !").post();
                filterType = SPManager.FilterType.NONE;
                filterRenderer.switchFilter(filterType.ordinal(), surfaceView.getContext());
            }
            // A newly switched filter gets the level of the current type.
            filterRenderer.setLevel(filterType.getLevel());
        }

        filterRenderer.setSize(config.width, config.height, config.width, config.height);
        // The capture matrix is rotated by the frame's rotation before the camera texture is
        // sampled.
        float[] oesMatrix = RenderHelper.rotateMatrix(yuvFrame.transformMatrix, yuvFrame.rotation);
        int streamTexture = filterRenderer.drawFrame(yuvFrame.textureId, flipped, oesMatrix);

        // Style filter
        if (filterPipeline == null) {
            filterPipeline = new FilterPipeline(config);
        }
        // A null style name is stored as "" by setStyleFilterModel. Switching the model
        // re-applies the level because a new filter starts at its own default.
        if (!styleModel.equals(filterPipeline.getFilterName())) {
            filterPipeline.setFilter(styleModel, surfaceView.getContext());
            filterPipeline.setLevel(styleLevel);
        }
        // Covers level changes made through setStyleFilterModel without a model change.
        if (styleLevel != filterPipeline.getLevel()) {//需要随时滤镜程度变化后调用
            filterPipeline.setLevel(styleLevel);
        }
        filterPipeline.setSizes(config.width, config.height, config.width, config.height);
        streamTexture = filterPipeline.drawFrame(streamTexture);

        // The group is rebuilt only once per change request; the copy at this step isolates the
        // group from further setter edits on other threads.
        if (filtersDirty) {
            filtersDirty = false;
            boolean hasFilter = customFilters.size() > 0;
            boolean hasCallback = false;
            if (hasFilter) {
                List<BaseFilter> list = new ArrayList<BaseFilter>();
                list.addAll(customFilters);
                if (null == customGroup) {
                    customGroup = new FlipFilterGroup(list);
                } else {
                    // The old group is destroyed before it receives the new list and is
                    // initialised again below, so it is never reused with stale filters.
                    customGroup.destroy();
                    customGroup.setFilters(list);
                }

                // Check whether there is any callback required
                for (BaseFilter f : list) {
                    // One listener filter is enough to make the camera deliver byte buffers to
                    // onByteBufferFrameCaptured.
                    if (f instanceof SPVideoFilter.CameraPreviewFrameListener) {
                        hasCallback = true;
                        break;
                    }
                }
                customGroup.init();
            } else if (null != customGroup) {
                customGroup.destroy();
                customGroup = null;
            }
            // Tell the camera whether preview buffers are needed
            CameraCapturer capturer = camera;
            if (capturer != null) {
                capturer.setPreviewCallbackEnabled(hasCallback);
            }
        }

        // Flip and sizes are set on every frame so that changes to flipped take effect
        // immediately.
        if (null != customGroup) {
            customGroup.setFlipped(flipped);
            customGroup.onDisplaySizeChanged(config.width, config.height);
            customGroup.onOutputSizeChanged(config.width, config.height);
            streamTexture = customGroup.onDrawFrame(streamTexture);
        }
        int encodeTexture;
        int previewTexture;
        // YuvPreProcessor
        if (null != yuvPreProcessor && yuvPreProcessor.hasPreProcessHandler()) {
            yuvFrame.textureId = streamTexture;
            yuvPreProcessor.onFrame(yuvFrame, surfaceView.getEglContext());
            streamTexture = yuvPreProcessor.drawFrame();
        }
        outputTexture = streamTexture;
        // When preview and camera facing differ, stickers are drawn twice, once per mirroring,
        // with ENCODE and PRIVIEW types. Example: back camera with front preview draws encode with
        // the flipped filter and preview with the plain one. When they match, one DOUBLE draw
        // serves both.
        if (isPreviewFront != isFrontCamera) {
            if (isPreviewFront) {
                encodeTexture = applyFlippedStickers(outputTexture, config.width, config.height, 0, SPStickerController.DrawStickerType.ENCODE);
                previewTexture = applyStickers(outputTexture, config.width, config.height, 0, SPStickerController.DrawStickerType.PRIVIEW);
            } else {
                encodeTexture = applyStickers(outputTexture, config.width, config.height, 0, SPStickerController.DrawStickerType.ENCODE);
                previewTexture = applyFlippedStickers(outputTexture, config.width, config.height, 0, SPStickerController.DrawStickerType.PRIVIEW);
            }
        } else {
            if (isPreviewFront) {
                encodeTexture = applyFlippedStickers(outputTexture, config.width, config.height, 0, SPStickerController.DrawStickerType.DOUBLE);
            } else {
                encodeTexture = applyStickers(outputTexture, config.width, config.height, 0, SPStickerController.DrawStickerType.DOUBLE);
            }
            previewTexture = encodeTexture;
        }


        // Time watermark
        if (waterMark != null) {
            waterMarkBitmap = waterMark.getBitmap();
            previewTexture = applyWaterMark(isFrontCamera, previewTexture);

            if (waterMarkBitmap != null && (output != null || hasSecondaryOutput)) {
                // Here isFrontCamera is the opposite of isPreviewFront, so this picks the drawer
                // that applyWaterMark did not use: with a front preview, applyWaterMark used
                // previewDrawer and this uses encodeDrawer.
                if (isFrontCamera != isPreviewFront) {
                    // 预览和推流方向不同时，推流纹理需要单独叠加水印
                    FilterDrawer drawer;
                    if (isPreviewFront) {
                        if (encodeDrawer == null) {
                            encodeDrawer = new FilterDrawer(isPreviewFront, filterIntensity);
                            encodeDrawer.setOverlay(waterMarkBitmap);
                        }
                        encodeDrawer.setSize(config.width, config.height, config.width, config.height);
                        drawer = encodeDrawer;
                    } else {
                        if (previewDrawer == null) {
                            previewDrawer = new FilterDrawer(isPreviewFront, filterIntensity);
                            previewDrawer.setOverlay(waterMarkBitmap);
                        }
                        previewDrawer.setSize(config.width, config.height, config.width, config.height);
                        drawer = previewDrawer;
                    }
                    // The separately stickered encode texture gets its own watermark pass, because
                    // it does not share the preview's texture.
                    encodeTexture = drawer.drawFrame(encodeTexture);
                    yuvFrame.watermarked = true;
                } else {
                    // With matching facing the encode and preview textures were the same before
                    // watermarking, so the watermarked preview texture also serves as the encode
                    // texture.
                    encodeTexture = previewTexture;
                }
            }
        }

        // Draws the preview texture into the view's area, mirrored horizontally for a front
        // camera.
        if (textureRenderer == null) {
            textureRenderer = new FilterRenderer(config);
            textureRenderer.init();
        }
        textureRenderer.setSize(viewWidth, viewHeight, config.width, config.height);
        textureRenderer.setFlipHorizontal(isFrontCamera);
        textureRenderer.draw(previewTexture);
        // Stored here because onPostDraw calls renderFrame, which publishes whatever
        // yuvFrame.textureId holds after this draw.
        yuvFrame.textureId = encodeTexture;

        // Runs on every frame while captureBitmap is waiting; the flag is cleared by captureBitmap
        // or by the fallback listener.
        if (snapshotRequested) {
            // 截图使用预览纹理
            drawToSurface(previewTexture, yuvFrame.transformMatrix, yuvFrame.timestamp, isFrontCamera);
        }

        return previewTexture;
    }

    /**
     * Picks the drawer by camera facing, re-uploads the current bitmap to both drawers when more
     * than 1000 ms have passed since the last upload, then draws. Example: last upload at 3,900 ms
     * and now 5,000 ms gives 1,100 > 1000, so it re-uploads; at 5,500 ms it does not. Only the
     * back-camera branch marks the frame watermarked.
     */
    private int applyWaterMark(boolean isFrontCamera, int previewTexture) {
        if (waterMarkBitmap != null) {
            if (isFrontCamera) {
                if (encodeDrawer == null) {
                    encodeDrawer = new FilterDrawer(isFrontCamera, filterIntensity);
                    encodeDrawer.setOverlay(waterMarkBitmap);
                }
                // The throttle state is shared by both branches, so switching cameras does not
                // force an upload.
                lastUpdateTime = System.currentTimeMillis();
                if (lastUpdateTime - lastDrawTime > 1000) {
                    lastDrawTime = lastUpdateTime;
                    encodeDrawer.setOverlay(waterMarkBitmap);
                    if (previewDrawer != null)
                        previewDrawer.setOverlay(waterMarkBitmap);
                }
                encodeDrawer.setSize(config.width, config.height, config.width, config.height);
                // Returns the watermarked texture; the input texture is returned unchanged when
                // there is no bitmap.
                previewTexture = encodeDrawer.drawFrame(previewTexture);
            } else {
                if (previewDrawer == null) {
                    previewDrawer = new FilterDrawer(isFrontCamera, filterIntensity);
                    previewDrawer.setOverlay(waterMarkBitmap);
                }
                lastUpdateTime = System.currentTimeMillis();
                if (lastUpdateTime - lastDrawTime > 1000) {
                    lastDrawTime = lastUpdateTime;
                    previewDrawer.setOverlay(waterMarkBitmap);
                    if (encodeDrawer != null)
                        encodeDrawer.setOverlay(waterMarkBitmap);
                }
                previewDrawer.setSize(config.width, config.height, config.width, config.height);
                previewTexture = previewDrawer.drawFrame(previewTexture);
                yuvFrame.watermarked = true;
            }
        }
        return previewTexture;
    }

    /**
     * Sends the shared yuvFrame itself as the payload of a type 3 packet, so no pixels are copied;
     * the receiver sees the frame object that the next capture will overwrite.
     */
    private void emitTexture(int texture, float[] textureMatrix, long currentFrameTime) {
        MediaPacket packet = MediaPacket.obtain(1);
        packet.payload = yuvFrame;
        packet.timestamp = currentFrameTime;
        packet.type = 3;
        if (output != null) {
            output.write(packet);
        }
    }

    /**
     * Snapshot rendering. With fallbackOffscreen it reads pixels on this thread, builds the bitmap
     * and wakes captureBitmap directly. Otherwise it draws into the fallback reader's surface, and
     * the reader listener builds the bitmap. Without either target it returns, and captureBitmap
     * times out with null.
     */
    private void drawToSurface(int texture, float[] textureMatrix, long currentFrameTime, boolean isFront) {
        if (fallbackOffscreen != null) {
            rgbaBuffer.rewind();
            fallbackOffscreen.setMirror(isFront);
            fallbackOffscreen.readPixels(rgbaBuffer, config.width, config.height, config.width, texture, textureMatrix);
            // The notify happens under the same lock that captureBitmap waits on.
            synchronized (snapshotLock) {
                snapshotBitmap = BitmapUtil.createBitmap(rgbaBuffer, config.width, config.height);
                snapshotLock.notify();
            }
        } else {
            if (fallbackReader == null) {
                return;
            }
            // 如果使用ImageReader，只有截屏时通知更新
            fallbackEglCore.makeCurrent();
            if (fallbackRenderer == null) {
                fallbackRenderer = new FilterRenderer(config);
                fallbackRenderer.init();
            }
            try {
                fallbackRenderer.setSize(config.width, config.height, config.width, config.height);
                fallbackRenderer.setFlipHorizontal(isFront);
                fallbackRenderer.draw(texture);
                // Swapping queues the drawn frame to the ImageReader, which triggers its
                // onImageAvailable listener on the image thread.
                fallbackEglCore.swapBuffers();
            } catch (RuntimeException e) {
                ALog.e(TAG, "drawByFilter failed", e);
            }
            // Detached even after a render failure, so the view's context can be made current
            // again below.
            fallbackEglCore.detachCurrent();
        }
        // Restores the view's EGL context, which processFrame's caller expects after this call.
        surfaceView.switchCurrent();
    }

    /**
     * Forwards to publishFrame, whose mirror flag is taken from isPreviewFront.
     */
    private void dispatchFrame(int texture, float[] textureMatrix, long currentFrameTime, boolean isFrontCamera, boolean isPreviewFront) {
        publishFrame(texture, textureMatrix, currentFrameTime, isPreviewFront);
    }

    /**
     * Same as applyStickers but on the mirrored sticker filter; for rotations that are multiples
     * of 180 the first flag passed to setRotation is true. All call sites pass 0, so it always
     * takes that branch with a rotation built from 360 degrees.
     */
    private int applyFlippedStickers(int texture, int width, int height, int rotation, SPStickerController.DrawStickerType drawType) {
        if (!flippedStickerFilter.hasStickers()) {
            return texture;
        }
        if (!flippedStickerFilter.isInitialized()) {
            flippedStickerFilter.init();
        }
        if (rotation % 180 == 0) {
            flippedStickerFilter.setRotation(Rotation.fromDegrees(360 - rotation), true, false);
        } else {
            flippedStickerFilter.setRotation(Rotation.fromDegrees(360 - rotation), false, false);
        }
        flippedStickerFilter.onOutputSizeChanged(width, height);
        return flippedStickerFilter.drawStickers(texture, drawType);
    }

    /**
     * Expects readerEglCore to be current. It draws the encode texture at config size and swaps it
     * into the reader's surface; render failures are logged rather than rethrown, and the context
     * is detached either way.
     */
    private void drawReaderFrame(int texture, boolean isFacingFront) {
        try {
            readerRenderer.setFlipHorizontal(isFacingFront);
            readerRenderer.setSize(config.width, config.height, config.width, config.height);
            readerRenderer.draw(texture);
            readerEglCore.swapBuffers();
        } catch (RuntimeException e) {
            ALog.e(TAG, "drawByFilter failed", e);
        }
        readerEglCore.detachCurrent();
    }

    /**
     * Pre-KitKat, or after an ImageReader failure: glReadPixels into rgbaBuffer, then CPU
     * conversion to I420. It needs rgbaBuffer, which startPreview allocates.
     */
    private void convertAndPublish(int texture, float[] textureMatrix, long currentFrameTime, boolean isFacingFront) {
        // Rewound so readPixels writes from the start of the buffer.
        rgbaBuffer.rewind();
        if (offscreenRenderer == null) {
            // Created on first use with the initial facing; the mirror is then set per frame on
            // the next line.
            offscreenRenderer = new OffscreenRenderer(surfaceView.getEglContext(), isFacingFront);
        }
        offscreenRenderer.setMirror(isFacingFront);
        offscreenRenderer.readPixels(rgbaBuffer, config.width, config.height, config.width, texture,
                textureMatrix);
        // readPixels leaves its own context current, so the view's context is restored before more
        // drawing happens on this thread.
        surfaceView.switchCurrent();
        if (yuvConvertor == null) {
            yuvConvertor = new YuvConvertor();
        }
        rgbaBuffer.rewind();
        // A packet of yuvSize bytes receives the I420 conversion of the RGBA data.
        MediaPacket packet = MediaPacket.obtain(yuvSize);
        packet.setSize(yuvSize);
        yuvConvertor.convertABGRToI420(rgbaBuffer.array(),
                packet.getData(), rgbaSize, config.width, config.height,
                config.width, config.height);
        packet.timestamp = currentFrameTime;
        packet.type = 1;
        // The secondary output always receives pixel packets; the primary output receives them
        // only when it is not in texture mode.
        if (secondaryOutput != null) {
            secondaryOutput.write(packet);
        }
        if (output != null && !output.textureMode) {
            output.write(packet);
        }
    }

    /**
     * Publishes through an RGBA ImageReader holding up to 2 images. On first use it builds the
     * reader, a conversion listener and an EGL core that shares the view's context and targets the
     * reader's surface. On later frames it only makes that core current. A size change tears
     * everything down and calls itself once to rebuild at the new size.
     */
    private void publishFromImageReader(int texture, boolean isFacingFront) {
        if (imageReader == null) {
            imageReader = ImageReader.newInstance(config.width,
                    config.height, PixelFormat.RGBA_8888, 2);
            imageSurface = imageReader.getSurface();
            if (yuvConvertor == null) {
                yuvConvertor = new YuvConvertor();
            }
            // With a null handler the listener runs on the looper of the thread that registers it,
            // which here is the draw thread.
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    try {
                        Image image = imageReader.acquireNextImage();
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        int rowPadding = image.getPlanes()[0].getRowStride();
                        if (buffer != null) {
                            // Image timestamps are in nanoseconds and are converted to
                            // milliseconds: 33,366,000,000 ns becomes 33,366 ms.
                            long currentFrameTime = image.getTimestamp() / 1000 / 1000;
                            MediaPacket packet = MediaPacket.obtain(yuvSize);
                            packet.setSize(yuvSize);
                            // The row stride is passed because a reader row can be wider than
                            // width*4 bytes.
                            yuvConvertor.convertABGRToYUVI420(buffer,
                                    packet.getData(), rowPadding,
                                    config.width, config.height);
                            packet.timestamp = currentFrameTime;
                            packet.type = 1;
                            if (secondaryOutput != null) {
                                secondaryOutput.write(packet);
                            }
                            if (output != null && !output.textureMode) {
                                output.write(packet);
                            }
                        }
                        image.close();
                    } catch (Exception e) {
                        // Any failure turns off the ImageReader path; the next publishFrame call
                        // switches to convertAndPublish.
                        useImageReader = false;
                        e.printStackTrace();
                    }
                }
            }, null);
            // Sharing the view's EGL context makes the encode texture id valid in this core; it is
            // made current before the renderer is initialised so the renderer's GL objects are
            // created in it.
            readerEglCore = new EglCore((EglCore.EglContextHolder) surfaceView.getEglContext(), EglConfig.SURFACE_CONFIG);
            readerEglCore.createSurface(imageSurface);
            readerEglCore.makeCurrent();
            if (readerRenderer == null) {
                readerRenderer = new FilterRenderer(config);
                readerRenderer.init();
                readerRenderer.setSize(config.width, config.height, config.width, config.height);
            }
        } else {
            // The config size can change after the reader was built; the reader is then rebuilt at
            // the new size. readerRenderer is kept, and drawReaderFrame resets its size.
            if (config.width != imageReader.getWidth()
                    || config.height != imageReader.getHeight()) {
                if (readerEglCore != null) {
                    readerEglCore.release();
                    readerEglCore = null;
                }

                if (imageReader != null) {
                    imageReader.close();
                    imageReader = null;
                }

                if (imageSurface != null) {
                    imageSurface.release();
                    imageSurface = null;
                }
                publishFromImageReader(texture, isFacingFront);
                return;
            } else {
                // lets reactivate our eglcore
                readerEglCore.makeCurrent();
            }
        }
        drawReaderFrame(texture, isFacingFront);
        // drawReaderFrame detached the reader's core, so the view's context is restored here.
        surfaceView.switchCurrent();
    }

    /**
     * Uses the ImageReader path on KitKat and later until a reader failure clears useImageReader;
     * otherwise it uses glReadPixels and CPU conversion.
     */
    private void publishFrame(int texture, float[] textureMatrix, long currentFrameTime, boolean isFacingFront) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && useImageReader) {
            publishFromImageReader(texture, isFacingFront);
        } else {
            convertAndPublish(texture, textureMatrix, currentFrameTime, isFacingFront);
        }
    }

    /**
     * Opens the camera and starts capture. It returns early without camera
     * permission, after the EGL config is released, or if a camera is already running.
     */
    private void startPreview() {
        ALog.d(TAG, "startPreview ...");
        // Without camera permission the error is reported and no camera or buffer is set up.
        int permissionCheck = PermissionChecker.checkCallingOrSelfPermission(surfaceView.getContext(), Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ALog.e(TAG, "Without permission to open camera !");

            ErrorReporter.obtain(3341)
                    .message("Without permission to open camera !")
                    .data(0)
                    .post();
            return;
        }

        // Buffers are allocated once and kept across restarts; stopPreview only resets their
        // positions.
        if (yBuffer == null) {
            yBuffer = ByteBuffer.allocateDirect(yPlaneSize);
            uBuffer = ByteBuffer.allocateDirect(uPlaneSize);
            vBuffer = ByteBuffer.allocateDirect(vPlaneSize);
            rgbaBuffer = ByteBuffer.allocateDirect(rgbaSize);
        }
        synchronized (cameraLock) {
            // eglConfig is null after close, so starting a closed source does nothing.
            if (eglConfig == null) {
                ALog.e(TAG, "Egl has already been released!");
                return;
            }

            // A second start while a camera exists is ignored, which also makes setSurfaceView
            // followed by start open the camera only once.
            if (camera != null) {
                ALog.e(TAG, "Camera has already been started!");
                return;
            }
            previewHelper = PreviewTextureHelper.create("preview helper",
                    eglConfig.getContext());
            // A device name for the configured id is preferred; when none is found, the numeric id
            // is used.
            String cameraName = CameraNames.deviceName(config.cameraId);
            try {
                ALog.i(TAG, "deviceName:" + cameraName);
                if (cameraName != null) {
                    camera = CameraCapturer.create(cameraName, createCameraCallback(), true);
                } else {
                    camera = CameraCapturer.create(config.cameraId, createCameraCallback(), true);
                }

                camera.setConfig(config);
                camera.startCapture(config.captureWidth, config.captureHeight,
                        config.frameRate, previewHelper, surfaceView.getContext(), createCaptureCallback());
            } catch (Exception e) {
                ALog.e(TAG, "startCapture exception ", e);
            }
            surfaceView.setCameraProxy(camera);
        }

        // Tasks queued before this point, such as sticker or watermark changes, are discarded
        // rather than run.
        pendingTasks.clear();
        // A time watermark that was enabled before the start gets its timer restarted.
        if (null != waterMark && timeEnabled) {
            waterMark.startTimer();
        }
    }

    /**
     * Disposes the camera and preview helper under cameraLock, then releases every filter,
     * renderer, reader and drawer, so the next startPreview and processFrame rebuild them lazily.
     * Buffers are only cleared and stay allocated.
     */
    private void stopPreview() {
        ALog.d(TAG, "stopPreview ...");
        synchronized (cameraLock) {
            if (camera != null) {
                try {
                    camera.stopCapture();
                    camera.dispose();
                    camera = null;
                } catch (Exception e) {
                }
            }
            if (previewHelper != null) {
                previewHelper.dispose();
                previewHelper = null;
            }
            if (surfaceView != null) {
                surfaceView.setCameraProxy(null);
            }
        }
        if (pendingCamera != null) {
            pendingCamera.release();
            pendingCamera = null;
        }
        if (filterRenderer != null) {
            filterRenderer.release();
            filterRenderer = null;
        }
        if (filterPipeline != null) {
            filterPipeline.release();
            filterPipeline = null;
        }
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }

        if (readerRenderer != null) {
            readerRenderer.release();
            readerRenderer = null;
        }
        // image reader support
        if (readerEglCore != null) {
            readerEglCore.release();
            readerEglCore = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (imageSurface != null) {
            imageSurface.release();
            imageSurface = null;
        }
        // clear only resets position and limit; the direct memory is kept for the next start.
        if (yBuffer != null) {
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
            rgbaBuffer.clear();
        }
        // Stops the timer only; the watermark configuration stays, so the next start resumes it.
        if (null != waterMark && timeEnabled) {
            waterMark.stopTimer();
        }
        if (previewDrawer != null) {
            previewDrawer.release();
            previewDrawer = null;
        }
        if (encodeDrawer != null) {
            encodeDrawer.release();
            encodeDrawer = null;
        }
        pendingTasks.clear();
        ALog.d(TAG, "stopPreview done ...");
    }

    /**
     * Frame observer for the capturer; each texture frame updates the shared yuvFrame and is
     * either dropped or sent to the view for drawing, which starts the RendererListener callback
     * sequence.
     */
    private VideoCapture.FrameObserver createCaptureCallback() {
        this.captureCallback = new VideoCapture.FrameObserver() {
            @Override
            public void onTextureFrameCaptured(final int width, final int height, final int textureId, final float[] matrix, final int rotation, final long ftimestamp) {
                // Compared before update overwrites the rotation, so the command is posted only
                // when the rotation actually changes.
                if (yuvFrame.rotation != rotation) {
                    CommandEvent.obtain(5007, false).post();
                }
                yuvFrame.update(width, height, rotation, textureId, matrix,
                        previewHelper);
                yuvFrame.valid = true;
                // A dropped frame is handed back to the preview helper right away, since it will
                // not reach renderFrame.
                if (frameAbandoner.shouldAbandon()) {
                    if (previewHelper != null) {
                        previewHelper.returnFrame();
                    }
                } else {
                    surfaceView.renderFrame(yuvFrame);
                }
            }

            @Override
            public void onCapturerStarted(boolean isError) {
                ALog.d(TAG, "onCapturerStarted " + isError);
                // Once capture starts without error, the mirror setting is loaded from preferences.
                if (!isError) {
                    // Loads the mirror flag for the current camera and screen orientation, and
                    // makes preferences available to flipCamera.
                    loadFlipSetting();
                }
            }

            // Raw preview bytes arrive only after processFrame enabled preview callbacks for a
            // listener filter; each listener gets the configured camera id with the frame.
            @Override
            public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp) {
                synchronized (customFilters) {
                    for (BaseFilter filter : customFilters) {
                        if (filter instanceof SPVideoFilter.CameraPreviewFrameListener) {
                            ((SPVideoFilter.CameraPreviewFrameListener) filter).onCameraPreviewFrameCaptured(data, width, height, config.cameraId, rotation, timestamp);
                        }
                    }
                }
            }
        };
        return captureCallback;
    }

    /**
     * A new listener is created for each setSurfaceView call and kept in rendererListener.
     */
    private RenderHelper.RenderCallback createSurfaceCallback() {
        this.rendererListener = new RendererListener();
        return this.rendererListener;
    }

    /**
     * Camera events are logged, and errors and freezes are reported; a new listener is created for
     * every start.
     */
    private CameraCapturer.CameraEvents createCameraCallback() {

        cameraListener = new CameraCapturer.CameraEvents() {

            @Override
            public void onCameraError(String error) {
                ALog.e(TAG, "onCameraError: " + error);
                ErrorReporter.obtain(3342)
                        .message("Hardware error:camera-" + error)
                        .data(0).post();
            }

            @Override
            public void onCameraOpening(int handlerId) {
                ALog.i(TAG, "onCameraOpening cameraId:" + handlerId);
            }

            @Override
            public void onCameraOpened(int handleId) {
                ALog.i(TAG, "onCameraOpened cameraId:" + handleId);
                // Every newly opened camera starts with its flash off.
                camera.setFlashMode("off");
                ErrorReporter.obtain(5306).data(handleId).post();
                ProbeBuilder.obtain(5306).data(handleId).post();
            }

            @Override
            public void onCameraClosed() {

            }

            @Override
            public void onFirstFrameAvailable() {
                ALog.i(TAG, "onFirstFrameAvailable ...");
            }

            @Override
            public void onCameraFreezed(String error) {
                ALog.e(TAG, "onCameraFreezed: " + error);
                ErrorReporter.obtain(3342)
                        .message("Hardware error:camera-" + error)
                        .post();
            }
        };
        return cameraListener;
    }

    /**
     * Returns the cached handler when there is one, so all switches share one listener.
     */
    private CameraCapturer.SwitchHandler getSwitchHandler() {
        if (switchListener != null) {
            return switchListener;
        }
        switchListener = new CameraCapturer.SwitchHandler() {
            @Override
            public void onCameraSwitchError(String error) {
                ALog.e(TAG, "onCameraSwitchError: " + error);
                ErrorReporter.obtain(3342)
                        .message("Hardware error:camera-" + error)
                        .post();
            }

            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                ALog.d(TAG, "onCameraSwitchDone isFrontCamera = " + isFrontCamera);
                // 1 records the front camera and 0 the back camera; the flip setting is then
                // reloaded for the new camera id.
                config.cameraId = isFrontCamera ? 1 : 0;
                loadFlipSetting();
            }

            @Override
            public void onCameraSwitchPending(String error) {
                ALog.e(TAG, "onCameraSwitchPending: " + error);
                ErrorReporter.obtain(3347)
                        .message(error)
                        .post();
            }
        };
        return switchListener;
    }

    /**
     * 预览渲染器的回调
     */
    public class RendererListener implements RenderHelper.RenderCallback {

        @Override
        public void onSurfaceCreated() {
            ALog.i(TAG, "onSurfaceCreated ..." + Thread.currentThread());
        }

        @Override
        public void onFirstFrameRendered() {
            ALog.i(TAG, "onFirstFrameRendered ...");
        }

        /**
         * Destroying the group and setting filtersDirty when filters remain makes processFrame
         * rebuild the group on the next surface; the sticker filters are initialised again by the
         * apply methods when isInitialized reports false.
         */
        @Override
        public void onSurfaceDestroyed() {
            if (customGroup != null) {
                ALog.i(TAG, "mCustomizeGroupFilter.destroy();");
                customGroup.destroy();
                customGroup = null;
                filtersDirty = !customFilters.isEmpty();
            }
            ALog.i(TAG, "onSurfaceDestroyed ..." + Thread.currentThread());
            if (stickerFilter != null) {
                stickerFilter.destroy();
            }
            if (flippedStickerFilter != null) {
                flippedStickerFilter.destroy();
            }
        }

        @Override
        public void onSurfaceChanged(int width, int height, int textureId) {
        }

        /**
         * Queued tasks run before this frame's draw, so sticker and watermark changes apply to it.
         */
        @Override
        public void onPreDraw(int width, int height, int textureId, float[] textureMatrix) {
            drainRunnables();
        }

        @Override
        public void onPostDraw(int width, int height, int textureId, float[] textureMatrix) {
            // Runs after processFrame has stored the encode texture in yuvFrame.textureId.
            renderFrame();
        }

        /**
         * The texture and matrix given by the view are not passed on; processFrame reads them from
         * yuvFrame.
         */
        @Override
        public int onDrawFrame(int width, int height, int texture,
                               float[] textureMatrix, boolean isFrontCamera, boolean isPreviewFront) {
            return processFrame(width, height, isFrontCamera, isPreviewFront);
        }


        public CameraVideoSource getCameraVideoSource() {
            return CameraVideoSource.this;
        }
    }

    /**
     * Publishing per frame. With no primary output, only the secondary output is fed and the frame
     * is released. In texture mode the secondary output gets pixels, the primary output gets the
     * frame object, and the frame is not released here. Otherwise both outputs get pixel packets
     * and the frame is released.
     */
    private void renderFrame() {
        synchronized (lock) {
            if (output == null) {
                if (hasSecondaryOutput) {
                    dispatchFrame(yuvFrame.textureId, yuvFrame.transformMatrix, yuvFrame.timestamp, yuvFrame.watermarked, yuvFrame.previewFront);
                }
                VideoRenderer.releaseFrame(yuvFrame);
                return;
            }
            if (output.textureMode) {
                // Send texture only
                if (hasSecondaryOutput) {
                    dispatchFrame(yuvFrame.textureId, yuvFrame.transformMatrix, yuvFrame.timestamp, yuvFrame.watermarked, yuvFrame.previewFront);
                }
                emitTexture(yuvFrame.textureId, yuvFrame.transformMatrix, yuvFrame.timestamp);
                return;
            }
        }
        // Runs outside lock; the pixel paths look up output and secondaryOutput again when they
        // write.
        dispatchFrame(yuvFrame.textureId, yuvFrame.transformMatrix, yuvFrame.timestamp, yuvFrame.watermarked, yuvFrame.previewFront);
        VideoRenderer.releaseFrame(yuvFrame);
    }

    /**
     * Screen rotations of 90 and 270 select the portrait key; the camera id is appended, so
     * rotation 90 with camera 1 reads camera_portrait_rotation_flip_1. A missing key means not
     * flipped.
     */
    private void loadFlipSetting() {
        cameraRotation = ScreenOrientation.getRotation();
        String key = (cameraRotation == 90 || cameraRotation == 270) ? "camera_portrait_rotation_flip_" : "camera_landscape_rotation_flip_";
        key += config.cameraId;
        Context context = surfaceView.getContext();
        preferences = context.getSharedPreferences(
                "ws_config", Context.MODE_PRIVATE);
        if (preferences != null) {
            flipped = preferences.getBoolean(key, false);
        }
    }

    @Override
    public synchronized void showWaterMarkTime(final float timeX, final float timeY, final float timeScale, final int color, float alpha) {
        // Only the first call takes effect until hideWaterMarkTime clears timeEnabled.
        if (timeEnabled) {
            return;
        }
        // The flag is set right away, while the time configuration and timer start run later on
        // the draw thread.
        timeEnabled = true;
        filterIntensity = alpha;
        // Time and logo share one watermark object, created by whichever show call comes first.
        if (waterMark == null) {
            waterMark = new VideoWaterMark(config);
        }
        postToRenderThread(new Runnable() {
            @Override
            public void run() {
                waterMark.configureTime(timeX, timeY, timeScale, color);
                waterMark.startTimer();
            }
        });
    }

    /**
     * The new rate caps frame delivery; the camera keeps the range it was opened with.
     */
    public synchronized void setFrameRate(int frameRate, boolean variable) {
        frameAbandoner.setFrameRate(frameRate);
    }

    /**
     * Does nothing without an open camera; the object monitor is taken before cameraLock, in the
     * same order as the other camera setters.
     */
    public synchronized void setCameraOption(int option, boolean open) {
        synchronized (cameraLock) {
            if (camera != null) {
                camera.setOption(option, open);
            }
        }
    }

    /**
     * Replaces the whole list with a single filter, or empties it for null; the group is rebuilt
     * on the next processed frame.
     */
    @Override
    public void setEffect(BaseFilter baseFilter) {
        customFilters.clear();
        if (baseFilter != null) {
            customFilters.add(baseFilter);
        }
        filtersDirty = true;
    }

    /**
     * Setting an output resets the drop rate to the configured frame rate, so a rate from
     * setFrameRate made earlier does not survive this call.
     */
    @Override
    public void setOutput(Output dataListener) {
        ALog.d(TAG, "setDataListener " + dataListener);
        synchronized (lock) {
            frameAbandoner.setFrameRate(config.frameRate);
            output = dataListener;
        }
        ALog.d(TAG, "setDataListener done ...");
    }

    /**
     * A new type is only recorded and is applied on the next frame; setting the same type again
     * reapplies its level to the current renderer from the caller's thread.
     */
    @Override
    public void setFilterType(SPManager.FilterType type) {
        if (filterType != type) {
            filterType = type;
        } else if (filterRenderer != null) {
            // re-apply level
            filterRenderer.setLevel(type.getLevel());
        }
    }

    @Override
    public void setPreProcessHandler(
            SPManager.PreProcessHandler preProcessHandler) {
        // Does nothing after close has released the pre-processor.
        if (yuvPreProcessor != null) {
            yuvPreProcessor.setPreProcessHandler(preProcessHandler);
        }
    }

    /**
     * Queued so that both sticker filters change on the draw thread between frames.
     */
    public synchronized void addSticker(final SPStickerController sticker) {
        postToRenderThread(new Runnable() {
            @Override
            public void run() {
                stickerFilter.addSticker(sticker);
                flippedStickerFilter.addSticker(sticker);
            }
        });
    }

    /**
     * Each call creates a new EGL config and gives the view a new listener; the camera is started
     * afterwards, outside viewLock, and a second call does not open a second camera.
     */
    @Override
    public synchronized void setSurfaceView(SPSurfaceView view) {
        synchronized (viewLock) {
            if (view == null) {
                ALog.e(TAG, "Invalid view!");
                return;
            }
            ALog.d(TAG, "setDisplayPreview ... " + this);
            surfaceView = view;
            if (yuvPreProcessor != null) {
                yuvPreProcessor.setSurfaceView(view);
            }
            eglConfig = EglConfig.create();
            try {
                surfaceView.init(eglConfig.getContext(), createSurfaceCallback());
            } catch (Exception e) {
                ALog.e(TAG, "init exception ", e);
            }
        }
        startPreview();
        ALog.d(TAG, "setDisplayPreview done ... " + this);
    }

    /**
     * Tasks run in the order they were added, on the next onPreDraw.
     */
    protected void postToRenderThread(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(runnable);
        }
    }

    /**
     * 设置图片水印
     */
    @Override
    public synchronized void showWaterMarkLogo(final String path, final float x, final float y, final float width, final float height, float alpha) {
        // Only the first logo takes effect until hideWaterMarkLogo clears logoEnabled.
        if (logoEnabled) {
            return;
        }
        // The logo is set later on the draw thread, the same way the time watermark is configured.
        logoEnabled = true;
        filterIntensity = alpha;
        if (waterMark == null) {
            waterMark = new VideoWaterMark(config);
        }
        postToRenderThread(new Runnable() {
            @Override
            public void run() {
                waterMark.setLogo(path, x, y, width, height);
            }
        });
    }

    @Override
    public synchronized void setStyleFilterModel(String name, int level) {
        ALog.i(TAG, "setStyleFilterModel : " + name + ", level : " + level);
        // The model and level are read by processFrame on the next frame.
        styleModel = name == null ? "" : name;
        styleLevel = level;
    }

    /**
     * Copies the given filters, so later changes to the caller's list have no effect; null or
     * empty clears them.
     */
    @Override
    public void setFilters(List<BaseFilter> list) {
        customFilters.clear();
        if (list != null && list.size() > 0) {
            customFilters.addAll(list);
        }
        filtersDirty = true;
    }

    @Override
    public synchronized void setFlash(int flash) {
        synchronized (cameraLock) {
            if (camera != null) {
                // A value of 1 turns the torch on; every other value turns it off.
                camera.setFlashMode(flash == 1 ? "torch" : "off");
            }
        }
    }

    /**
     * Both fields are written together under lock so renderFrame never sees them disagree.
     */
    @Override
    public void setSecondaryOutput(Output secondaryOutput) {
        synchronized (lock) {
            this.secondaryOutput = secondaryOutput;
            this.hasSecondaryOutput = this.secondaryOutput != null;
        }
    }

    /**
     * Queued so that both sticker filters lose the sticker on the draw thread.
     */
    public synchronized void removeSticker(final SPStickerController sticker) {
        postToRenderThread(new Runnable() {
            @Override
            public void run() {
                stickerFilter.removeSticker(sticker);
                flippedStickerFilter.removeSticker(sticker);
            }
        });
    }

    @Override
    public synchronized void start() {
        ALog.i(TAG, "start ...");
        startPreview();
    }

    @Override
    public synchronized void setExposure(int value) {
        synchronized (cameraLock) {
            if (camera != null) {
                camera.setExposure(value);
            }
        }
    }

    @Override
    public synchronized void stop() {
        ALog.i(TAG, "stop ...");
        stopPreview();
    }

    /**
     * When the switch finishes, the handler updates config.cameraId and reloads the flip setting.
     */
    @Override
    public synchronized void switchCamera() {
        synchronized (cameraLock) {
            if (camera != null) {
                camera.switchCamera(getSwitchHandler());
            }
        }
    }

    /**
     * Shuts everything down: the pre-processor, camera, EGL config and
     * view. The pre-processor is not recreated, so the instance is not meant to be restarted.
     */
    @Override
    public synchronized void close() {
        ALog.d(TAG, "close ... " + this);
        // The pre-processor is released before the camera stops and is not recreated by a later
        // start.
        if (yuvPreProcessor != null) {
            yuvPreProcessor.release();
            yuvPreProcessor = null;
        }
        if (camera != null) {
            // Preview byte callbacks are turned off before the capture stops.
            camera.setPreviewCallbackEnabled(false);
        }
        stopPreview();
        synchronized (viewLock) {
            // Clearing eglConfig makes every later startPreview return early.
            if (eglConfig != null) {
                eglConfig.release();
                eglConfig = null;
            }
            if (surfaceView != null) {
                surfaceView.release();
            }

            try {
                if (dataFile != null) {
                    dataFile.close();
                }
                dataFile = null;
            } catch (Exception ignored) {
            }

            // Filters are dropped and no rebuild is pending, so nothing is recreated after close.
            customFilters.clear();
            filtersDirty = false;
        }

        ALog.d(TAG, "close done... " + this);

    }

    @Override
    public synchronized void flipCamera() {
        // Uses the rotation saved by the last loadFlipSetting, so it toggles the same key that was
        // loaded. The stored value is negated, not the field: a stored false becomes true and is
        // written back with a synchronous commit.
        String key = (cameraRotation == 90 || cameraRotation == 270) ? "camera_portrait_rotation_flip_" : "camera_landscape_rotation_flip_";
        key += config.cameraId;
        if (preferences != null) {
            flipped = !preferences.getBoolean(key, false);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(key, flipped);
            edit.commit();
        }
    }

    /**
     * Removes the time watermark. When no overlay bitmap remains, the
     * drawers are released so no empty overlay is drawn.
     */
    @Override
    public synchronized void hideWaterMarkTime() {
        if (!timeEnabled) {
            return;
        }
        // The watermark teardown runs on the draw thread; the drawers are dropped only if the
        // watermark reports no bitmap after release.
        postToRenderThread(new Runnable() {
            @Override
            public void run() {
                if (waterMark != null) {
                    waterMark.stopTimer();
                    waterMark.release();
                }
                if (waterMark != null) {
                    waterMarkBitmap = waterMark.getBitmap();
                    if (waterMarkBitmap == null) {
                        if (previewDrawer != null) {
                            previewDrawer.release();
                            previewDrawer = null;
                        }
                        if (encodeDrawer != null) {
                            encodeDrawer.release();
                            encodeDrawer = null;
                        }
                    }
                }
            }
        });
        // Cleared at once, so a following show call is accepted; its task is queued after this one
        // and runs after the teardown.
        timeEnabled = false;
    }

    /**
     * Removes the logo watermark, mirroring the time-removal logic.
     */
    @Override
    public synchronized void hideWaterMarkLogo() {
        if (!logoEnabled) {
            return;
        }
        // Only the logo is released; the drawers stay while the watermark still reports a bitmap.
        postToRenderThread(new Runnable() {
            @Override
            public void run() {
                if (waterMark != null) {
                    waterMark.releaseLogo();
                    waterMarkBitmap = waterMark.getBitmap();
                    if (waterMarkBitmap == null) {
                        if (previewDrawer != null) {
                            previewDrawer.release();
                            previewDrawer = null;
                        }
                        if (encodeDrawer != null) {
                            encodeDrawer.release();
                            encodeDrawer = null;
                        }
                    }
                }
            }
        });
        logoEnabled = false;
    }

    /**
     * Must run before captureBitmap can get a bitmap. On KitKat and later it builds an RGBA reader
     * whose listener runs on its own HandlerThread, with an EGL core that shares the view's
     * context. Otherwise it builds an offscreen renderer. Calling it again keeps the existing
     * target.
     */
    public void prepareFallbackReader() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && useImageReader) {
            if (fallbackReader == null) {
                fallbackReader = ImageReader.newInstance(config.width, config.height, PixelFormat.RGBA_8888, 2);
                fallbackSurface = fallbackReader.getSurface();
                Handler handler;
                // The listener runs on a dedicated thread that releaseFallback quits, so a caller
                // waiting in captureBitmap cannot hold it up.
                imageThread = new HandlerThread("ImageReaderListenerThread");
                imageThread.start();
                handler = new Handler(imageThread.getLooper());
                fallbackReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        try {
                            Image image = fallbackReader.acquireNextImage();
                            synchronized (snapshotLock) {
                                // Images that arrive while no snapshot is pending are just closed.
                                if (snapshotRequested) {
                                    snapshotRequested = false;
                                    snapshotBitmap = BitmapUtil.createBitmap(image, config.width, config.height);
                                    // Clearing the flag before notify stops later frames from
                                    // drawing another snapshot.
                                    snapshotLock.notify();
                                }
                            }
                            image.close();
                        } catch (Exception e) {
                            // A failure also turns off the ImageReader path for publishing.
                            useImageReader = false;
                            e.printStackTrace();
                        }
                    }
                }, handler);
                // The core is not made current here; drawToSurface makes it current for each
                // snapshot draw.
                fallbackEglCore = new EglCore((EglCore.EglContextHolder) surfaceView.getEglContext(), EglConfig.SURFACE_CONFIG);
                fallbackEglCore.createSurface(fallbackSurface);
            }
        } else {
            if (fallbackOffscreen == null) {
                fallbackOffscreen = new OffscreenRenderer(surfaceView.getEglContext(), true);
            }
        }
    }

    /**
     * The EGL objects go first, the view's context is made current again, then the reader, its
     * surface and the listener thread are released; later snapshots return null until
     * prepareFallbackReader runs again.
     */
    public void releaseFallback() {
        if (fallbackEglCore != null) {
            fallbackEglCore.release();
            fallbackEglCore = null;
        }
        if (fallbackRenderer != null) {
            fallbackRenderer.release();
            fallbackRenderer = null;
        }
        if (fallbackOffscreen != null) {
            fallbackOffscreen.release();
            fallbackOffscreen = null;
        }
        if (surfaceView != null) {
            surfaceView.switchCurrent();
        }
        if (fallbackReader != null) {
            fallbackReader.close();
            fallbackReader = null;
        }
        if (fallbackSurface != null) {
            fallbackSurface.release();
            fallbackSurface = null;
        }
        if (imageThread != null) {
            imageThread.quit();
            imageThread = null;
        }

    }

    /**
     * Returns null without a camera. Otherwise it waits up to 2000 ms for the draw thread to
     * produce a snapshot, and returns null when nothing arrives in time.
     */
    public Bitmap captureBitmap() {
        Bitmap snap = null;
        if (camera == null) {
            return snap;
        }
        try {
            synchronized (snapshotLock) {
                // Wait capture snapshot finish
                snapshotRequested = true;
                snapshotLock.wait(2000);
                // Cleared after a wake-up or a timeout, so frames stop being drawn as snapshots.
                snapshotRequested = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The bitmap is taken and cleared, so a later call cannot return this one again.
        snap = snapshotBitmap;
        snapshotBitmap = null;
        return snap;
    }

    /**
     * Runs tasks in FIFO order until the queue is empty, including tasks added while it runs.
     */
    protected void drainRunnables() {
        while (!pendingTasks.isEmpty()) {
            pendingTasks.removeFirst().run();
        }
    }
}
