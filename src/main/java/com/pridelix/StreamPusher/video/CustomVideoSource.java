/*
 * Receives media packets through accepts and turns them into I420 frames for a primary and a
 * secondary output. Type 1 packets are forwarded unchanged, while type 2 (a GL texture on the
 * caller's EGL14 context) and type 4 (YUV planes) are handed to a private HandlerThread. On that
 * thread, handleMessage uploads YUV planes to textures (message 3), then draws the texture into an
 * ImageReader surface or an offscreen buffer and converts the RGBA result to I420 (message 1).
 * TextureFrame objects are pooled in freeFrames, capped by maxCachedFrames, and come back through
 * returnTextureFrame via their release listener. start must run before accepts does any work, and
 * stop shuts the thread down with message 2 before it releases the shared GL objects.
 */
package com.pridelix.StreamPusher.video;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.media.TextureFrame;
import com.pridelix.StreamPusher.filter.base.TextureFilter;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.EglConfig;
import com.pridelix.StreamPusher.rtc.GlTextureFactory;
import com.pridelix.StreamPusher.rtc.OffscreenRenderer;
import com.pridelix.StreamPusher.rtc.ThreadUtils;
import com.pridelix.StreamPusher.rtc.UploadSupport.TextureUploader;
import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.utils.FrameAbandoner;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CustomVideoSource extends VideoProcessor implements Handler.Callback {
    /**
     * Column-major 4x4 identity, passed as the texture transform on the readback path so texture
     * coordinates reach the renderer unchanged.
     */
    private static final float[] IDENTITY_MATRIX = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    private TextureFilter magicFilter;
    /**
     * Upper bound on TextureFrame objects alive at once; with 1, a texture packet arriving while
     * the only frame is still in use is dropped in accepts.
     */
    private int maxCachedFrames = 1;
    private FrameAbandoner frameRateLimiter = null;
    private EGLContext eglContext = null;
    private HandlerThread textureThread = null;
    private Handler textureHandler = null;
    private ConcurrentLinkedQueue<TextureFrame> freeFrames = null;
    private TextureFrame.TextureFrameListener frameReleaser = null;
    /**
     * Counts frames created in accepts and not yet released by returnTextureFrame; compared
     * against maxCachedFrames before allocating.
     */
    private int cachedFrameCount = 0;
    /**
     * Set to true on the texture thread by message 0 and cleared by stop; accepts rejects texture
     * and YUV packets while it is false.
     */
    private boolean textureReady = false;
    private boolean started = false;
    /**
     * Cleared for good if the ImageReader callback throws, so every later drawFrame takes the
     * readback path.
     */
    private boolean useImageReader = true;
    private ImageReader imageReader = null;
    private Surface imageSurface = null;
    private EglCore eglCore = null;
    private FilterRenderer magicRenderer = null;
    private YuvConvertor yuvConvertor = null;
    private VideoConfig config;
    private int yuvFrameSize = 0;
    private int rgbaFrameSize = 0;
    private ByteBuffer rgbaBuffer = null;
    private OffscreenRenderer offscreenRenderer = null;
    private EglCore textureEglCore = null;
    /**
     * Three plane textures, created once in drawYuv and overwritten by each upload.
     */
    private int[] textureIds = null;
    private TextureUploader textureUploader = null;
    /**
     * Holds the rotation in degrees that texCoordBuffer was last built for.
     */
    private int lastTextureIndex = 0;
    private FloatBuffer texCoordBuffer = null;

    //基本数据结构中包含android.opengl.EGLContext (from EGL14.eglGetCurrentContext())
    public CustomVideoSource(VideoConfig config) {
        this.config = config;
        // A full-size luma plane plus two quarter-size chroma planes; for 1280x720 this gives
        // 921600 * 3 / 2 = 1382400 bytes, while rgbaFrameSize gives 921600 * 4 = 3686400 bytes.
        yuvFrameSize = config.width * config.height * 3 / 2;
        rgbaFrameSize = config.width * config.height * 4;
        frameRateLimiter = new FrameAbandoner(config.frameRate);
        freeFrames = new ConcurrentLinkedQueue<>();
        // Routes each frame's release back into returnTextureFrame, so released frames either
        // return to the pool or free their GL resources.
        frameReleaser = new TextureFrame.TextureFrameListener() {//用于将渲染完成的端口返回给这个类去将资源释放
            @Override
            public void onRelease(TextureFrame frame) {
                //returnTextureFrame 这个方法是将资源回收的
                returnTextureFrame(frame);
            }
        };
    }

    /**
     * Runs on the texture thread with textureEglCore current: uploads the three planes, draws them
     * through TextureFilter at the configured size using rotation-dependent texture coordinates,
     * and returns the filter's output texture id, or -1 if any GL step threw.
     */
    private int drawYuv(int w, int h, int[] strides, ByteBuffer[] slices, int rotationDegrees) {
        int textureId = -1;
        try {
            textureEglCore.makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // The textures are created only once; later calls reuse the same ids and the upload
            // replaces their contents.
            if (textureIds == null) {
                textureIds = new int[3];
                for (int i = 0; i < textureIds.length; i++) {
                    textureIds[i] = GlTextureFactory.createTexture(GLES20.GL_TEXTURE_2D);
                }
            }
            textureUploader.upload(textureIds, w, h, strides, slices);

            // The filter is created lazily because its init needs the GL context that was made
            // current above.
            if (magicFilter == null) {
                magicFilter = new TextureFilter();
                magicFilter.init();
            }
            magicFilter.onOutputSizeChanged(config.width, config.height);
            magicFilter.onDisplaySizeChanged(config.width, config.height);//应该可以不要

            // The coordinate buffer is rebuilt only when the rotation changes, for example from 0
            // to 90, so frames with a steady rotation reuse it.
            if (texCoordBuffer == null || lastTextureIndex != rotationDegrees) {
                lastTextureIndex = rotationDegrees;
                texCoordBuffer = TextureFrame.createTexCoordBuffer(rotationDegrees);
            }
            magicFilter.setTextureCoords(texCoordBuffer);
            textureId = magicFilter.drawTextures(textureIds);
            textureEglCore.swapBuffers();
        } catch (RuntimeException exception) {
            ALog.e("CustomVideoSource", "drawYuv failed", exception);
        }
        // A -1 result makes message 3 in handleMessage return the frame instead of queuing a draw.
        return textureId;
    }

    private void drawFrame(int inputTextureId, long timestamp) {
        // The ImageReader path delivers output asynchronously from its callback and stamps packets
        // with the image time; only the readback path uses the timestamp argument.
        if (Build.VERSION.SDK_INT >= 19 && useImageReader) {
            setupImageReader(inputTextureId, false);
        } else {
            drawToBuffer(inputTextureId, IDENTITY_MATRIX, timestamp, false);
        }
    }

    /**
     * 将纹理绘制到ImageReader的Surface上，在onImageAvailable回调中转换为I420数据输出
     *
     * @param textureId
     * @param flipHorizontal
     */
    private void setupImageReader(final int textureId, final boolean flipHorizontal) {
        // The first call creates the reader, an EGL window surface on it that shares eglContext,
        // and the renderer; later calls reuse them while the size stays the same.
        if (imageReader == null) {//初始化的
            // Sized to the configured frame in RGBA_8888, and with at most two images acquired at
            // once.
            imageReader = ImageReader.newInstance(config.width, config.height, PixelFormat.RGBA_8888, 2);
            imageSurface = imageReader.getSurface();

            if (yuvConvertor == null) {
                yuvConvertor = new YuvConvertor();
            }
            // Because the handler is null, callbacks arrive on the looper of the calling thread,
            // which is the texture thread when called from handleMessage.
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    try {
                        final Image image = imageReader.acquireNextImage();
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        // The row stride can exceed width * 4 because of padding, so it is passed
                        // to the converter separately.
                        int bytePerLine = image.getPlanes()[0].getRowStride();//每行的字节数
                        if (null != buffer) {
                            // Image timestamps are in nanoseconds, so 2,000,000,000 ns becomes
                            // 2000 ms.
                            long pts = image.getTimestamp() /1000/1000;//先轉成毫秒為單位
							MediaPacket packet = MediaPacket.obtain(yuvFrameSize);
							packet.ensureSize(yuvFrameSize);
							//ABGR转换为I420
							yuvConvertor.convertABGRToYUVI420(buffer, packet.getBuffer(), bytePerLine, config.width, config.height);
							packet.timestamp = pts;//毫秒为单位
							if (secondaryOutput != null) {
								secondaryOutput.write(packet);
							}
							if (output != null && !output.muted) {
								output.write(packet);
							}
                        }

                        // Closing returns the buffer to the reader; without it, acquireNextImage
                        // fails once both slots are held.
                        image.close();//釋放資源
                    } catch (Exception e) {
                        // Any failure here switches this instance to the readback path from then
                        // on.
                        useImageReader = false;
                        e.printStackTrace();
                    }
                }
            }, null);

            // Shares eglContext so the input texture id, created on the producer's context, can be
            // sampled on this surface.
            eglCore = new EglCore(new EglCore.EglContextHolder(eglContext), EglConfig.WINDOW_CONFIG);
            eglCore.setOutputSurface(imageSurface);
            eglCore.makeCurrent();

            if (magicRenderer == null) {
                magicRenderer = new FilterRenderer(config);
                magicRenderer.init();
                magicRenderer.setSize(config.width, config.height, config.width, config.height);
            }
        } else if (config.width == imageReader.getWidth() && config.height == imageReader.getHeight()) {
            eglCore.makeCurrent();
        } else {
            //分辨率变化，重建ImageReader
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            if (imageSurface != null) {
                imageSurface.release();
                imageSurface = null;
            }
            setupImageReader(textureId, flipHorizontal);
            return;
        }
        drawByFilter(textureId, flipHorizontal);

    }

    /**
     * 将纹理读回为RGBA数据，再转换为I420输出
     *
     * @param inputTextureId
     * @param matrix
     * @param timestamp
     * @param flip
     */
    private void
    drawToBuffer(int inputTextureId, float[] matrix, long timestamp, boolean flip) {

        // Allocated once at width * height * 4 bytes and reused for every frame.
        if (rgbaBuffer == null) {
            rgbaBuffer = ByteBuffer.allocateDirect(rgbaFrameSize);
        }
        rgbaBuffer.rewind();

        if (offscreenRenderer == null) {
            // The offscreen renderer also shares eglContext so that it can read the producer's
            // texture.
            offscreenRenderer = new OffscreenRenderer(new EglCore.EglContextHolder(eglContext), flip);
        }
        offscreenRenderer.setFlip(flip);
        // The row length is given in pixels as config.width, so rows are packed with no padding.
        offscreenRenderer.renderToBuffer(rgbaBuffer, config.width, config.height, config.width, inputTextureId, matrix);
        offscreenRenderer.finish();
        if (yuvConvertor == null) {
            yuvConvertor = new YuvConvertor();
        }

        // The buffer is rewound so the converter reads from the first pixel.
        rgbaBuffer.rewind();
        MediaPacket packet = MediaPacket.obtain(yuvFrameSize);
        packet.ensureSize(yuvFrameSize);
        yuvConvertor.convertABGRToI420(rgbaBuffer.array(), packet.getBuffer(), rgbaFrameSize,
                config.width, config.height, config.width, config.height);

        packet.timestamp = timestamp;
        if (secondaryOutput != null) {
            secondaryOutput.write(packet);
        }
        if (output != null && !output.muted) {
            output.write(packet);
        }
    }

    /**
     * 将輸入進來的 textureId 纹理id绘制到ImageReader的Surface上
     *
     * @param textureId
     * @param flipHorizontal
     */
    private void drawByFilter(int textureId, boolean flipHorizontal) {
        // Draws with eglCore current on the ImageReader surface; swapBuffers hands the frame to
        // the reader, which fires onImageAvailable.
        try {
            magicRenderer.setFlipHorizontal(flipHorizontal);
            magicRenderer.setSize(config.width, config.height, config.width, config.height);
            magicRenderer.draw(textureId);
            eglCore.swapBuffers();
        } catch (RuntimeException exception) {
            ALog.e("CustomVideoSource", "drawByFilter failed", exception);
        }
        // Runs even after a failed draw, so the window surface never stays bound to this thread.
        eglCore.unmakeCurrent();
    }


    //从TextureFrame完成了渲染工作 然后又返回了
    public void returnTextureFrame(TextureFrame frame) {
        // A frame is pooled only if it still belongs to the current context, the source is started
        // and the count is within the cap; otherwise its GL resources are freed and the count goes
        // down. While other holders remain, the decrement just returns: refCount 2 becomes 1 and
        // returns, 1 becomes 0 and is pooled.
        if (frame.ownerContext.equals(eglContext) && started && cachedFrameCount <= maxCachedFrames) {
            if (frame.refCount.decrementAndGet() > 0) {
                return;
            }
            //渲染的完成的帧数据 放入到freeFrames链表保存
            frame.refCount.set(0);
            freeFrames.offer(frame);//放入到freeFrames
        } else {
            frame.release();
            cachedFrameCount--;
            ALog.i("CustomVideoSource", "release TextureFrame, new count is : " + cachedFrameCount);
            ALog.i("CustomVideoSource", "returnTextureFrame mEglContext changed  : " + frame.ownerContext + " --> " + eglContext);
        }

    }

    @Override
    public void setEffect(Output output) {
        ALog.d("CustomVideoSource", "setDataListener " + output);
        synchronized (lock) {
            frameRateLimiter.setTargetFrameRate(config.frameRate);
            this.output = output;
        }

        ALog.d("CustomVideoSource", "setDataListener done ...");
    }

    @Override
    public synchronized boolean accepts(MediaPacket obj) {
        if (started == false) {
            obj.recycle();
            return false;
        }

        if (frameRateLimiter.shouldDropFrame()) {
            obj.recycle();
            return false;
        }

        if (output == null && secondaryOutput == null) {//没有输出去 直接返回
            obj.recycle();
            return false;
        }

        switch (obj.type) {
            case 1://数据帧直接转发
                if (secondaryOutput != null) {
                    secondaryOutput.write(obj);
                }
                if (output != null) {
                    output.write(obj);
                }
                break;
            case 4://YUV平面数据，在纹理线程上传为纹理
            case 2://纹理帧，必须在持有EGL14上下文的线程调用
                if (obj.type == 2) {
                    // A type 2 packet must come from a thread with a current EGL14 context;
                    // eglContext follows the latest one, so frames tagged with an older context
                    // are released instead of pooled.
                    EGLContext currentContext = EGL14.eglGetCurrentContext();
                    if (currentContext == null) {
                        throw new RuntimeException("there is  no android.opengl.EGLContext(EGL14 context) in current thread");
                    }
                    if (!currentContext.equals(eglContext)) {//contexts have differenced in the current thread
                        ALog.i("CustomVideoSource", "input(Frame frame) mEglContext changed : " + eglContext + " --> " + currentContext);
                        eglContext = currentContext;
                    }
                }
                // The thread is created on the first texture or YUV packet, and message 0 is
                // queued first so textureReady turns true once its looper runs.
                if (textureThread == null) {
                    textureThread = new HandlerThread("CustomVideoSource") {
                        @Override
                        public void run() {
                            super.run();
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
                        }
                    };
                    textureThread.start();
                    textureHandler = new Handler(textureThread.getLooper(), CustomVideoSource.this);
                    textureHandler.sendEmptyMessage(0);
                }
                // Packets that arrive before message 0 has been handled are rejected.
                if (textureReady == false) {
                    return false;
                }
                // A pooled frame is reused if one is free; otherwise a new one is allocated,
                // unless maxCachedFrames are already alive.
                TextureFrame texture = freeFrames.poll();
                if (texture == null) {
                    if (cachedFrameCount >= maxCachedFrames) {
                        ALog.i("CustomVideoSource", "cached TextureFrame count has reached max count, ignore this frame, current cached count is : " + cachedFrameCount);
                        return false;
                    }
                    texture = new TextureFrame(eglContext);
                    texture.init();//初始化操作
                    texture.listener = frameReleaser;
                    cachedFrameCount++;
                    ALog.i("CustomVideoSource", "cach new TextureFrame new count is : " + cachedFrameCount);
                }
                // The frame is stamped with the current context so returnTextureFrame can tell
                // whether it still belongs to it.
                texture.ownerContext = eglContext;
                Message message = null;
                // A YUV packet carries the frame in payload and goes to message 3, which uploads
                // it and then queues message 1; a texture packet has both extra and payload read
                // as Integer texture ids before payload is replaced by the frame.
                if (obj.type == 4) {
                    obj.payload = texture;
                    message = textureHandler.obtainMessage(3);
                    message.obj = obj;
                } else {
                    texture.inputTexture = (Integer) obj.extra;
                    obj.extra = null;
                    texture.setSize(config.width, config.height);
                    texture.setInput((Integer) obj.payload);//设置需要渲染的纹理
                    obj.payload = texture;
                    message = textureHandler.obtainMessage(1);
                    message.obj = obj;
                }
                textureHandler.sendMessage(message);
                break;
            default:
                return false;
        }
        return true;
    }

    //设置第二路输出
    @Override
    public void setSecondaryOutput(Output output) {
        synchronized (lock) {
            this.secondaryOutput = output;
        }
    }

    @Override
    public synchronized void start() {
        // Sets started to true. It returns early if already started, and otherwise first drains the
        // pool.
        if (started) {
            ALog.i("CustomVideoSource", "CustomVideoSource has started,no need start again, ignore !!!");
            return;
        }
        // started is still false here, so every drained frame takes the release branch of
        // returnTextureFrame and is freed before the count is reset.
        TextureFrame frame = freeFrames.poll();
        while (frame != null) {
            returnTextureFrame(frame);
            frame = freeFrames.poll();
        }
        started = true;
        cachedFrameCount = 0;
    }

    @Override
    public synchronized void stop() {
        // Clearing both flags makes accepts drop new packets while the thread finishes its queue.
        started = false;
        if (textureThread != null) {
            textureReady = false;
            Message msg = textureHandler.obtainMessage(2);
            msg.obj = textureThread;
            textureHandler.sendMessage(msg);
            ThreadUtils.quitSafely(textureThread);
            // Wait for the queued draws and message 2 to finish before the shared objects below
            // are released.
            try {
                textureThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            textureThread = null;
            ALog.i("CustomVideoSource", "stop() TextureHandlerThread stoped");
        }

        // With eglContext cleared and started false, every pooled frame is released in the loop
        // below.
        eglContext = null;
        TextureFrame frame = freeFrames.poll();
        while (frame != null) {
            returnTextureFrame(frame);
            frame = freeFrames.poll();
        }
        if (magicRenderer != null) {
            magicRenderer.release();
            magicRenderer = null;
        }
        if (rgbaBuffer != null) {
            rgbaBuffer.clear();
            rgbaBuffer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (imageSurface != null) {
            imageSurface.release();
            imageSurface = null;
        }
        if (offscreenRenderer != null) {
            offscreenRenderer.release();
            offscreenRenderer = null;
        }
        ALog.i("CustomVideoSource", "stop() egl evironment released");
    }

    @Override
    public synchronized void close(){
        ALog.d("CustomVideoSource", "close ... " + this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0://纹理线程已就绪
                textureReady = true;
                break;
            case 1://输出纹理帧，需要时绘制并转换为YUV数据
                MediaPacket packet = (MediaPacket) msg.obj;
                TextureFrame frame = (TextureFrame) packet.payload;
                boolean needDraw = false;
                // A muted primary output takes the texture frame itself and holds an extra
                // reference; an unmuted primary or any secondary output needs I420 data and so
                // triggers a draw.
                if (output != null && output.muted) {
                    //muted的输出直接接收纹理帧
                    frame.refCount.incrementAndGet();
                    output.write(packet);
                } else {
                    needDraw = true;
                }
                if (secondaryOutput != null) {
                    needDraw = true;
                }
                if (needDraw) {
                    // The reference is held for the duration of the draw and dropped by the
                    // returnTextureFrame call that follows.
                    frame.refCount.incrementAndGet();
                    drawFrame(frame.textureId, packet.timestamp);
                    returnTextureFrame(frame);
                }
                msg.obj = null;
                break;
            case 2://释放纹理线程上的GL资源并退出线程
                if (textureEglCore != null) {
                    textureEglCore.release();
                    textureEglCore = null;
                }
                if (magicFilter != null) {
                    magicFilter.destroy();
                    magicFilter = null;
                }
                if (textureIds != null) {
                    GLES20.glDeleteTextures(3, textureIds, 0);
                    textureIds = null;
                }
                HandlerThread thread = (HandlerThread) msg.obj;
                // quit ends the looper once this message returns, which lets join in stop finish.
                thread.quit();
                break;
            case 3://将YUV平面数据上传为纹理，再按纹理帧输出
                packet = (MediaPacket) msg.obj;
                ArrayList<Object> extras = (ArrayList<Object>) packet.extra;
                // A pbuffer context is created on the first YUV packet; an unpack alignment of 1
                // lets rows whose byte width is not a multiple of 4 upload without padding.
                if (textureEglCore == null) {
                    textureUploader = new TextureUploader();
                    textureEglCore = new EglCore(null, EglConfig.PBUFFER_CONFIG);
                    textureEglCore.init();
                    textureEglCore.makeCurrent();
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                }
                // eglContext becomes this thread's own context, so the ImageReader and offscreen
                // renderers share the context that owns the uploaded textures.
                EGLContext currentContext = EGL14.eglGetCurrentContext();
                if (!currentContext.equals(eglContext)) {
                    ALog.i("CustomVideoSource", "mEglContext changed : " + eglContext + " --> " + currentContext);
                    eglContext = currentContext;
                }

                // The extras list holds, in order, the plane buffers, the strides, the rotation,
                // the width and the height.
                ByteBuffer[] slices = (ByteBuffer[]) extras.get(0);

                int[] strides = (int[]) extras.get(1);
                int rotationDegrees = (Integer) extras.get(2);
                int w = (Integer) extras.get(3);
                int h = (Integer) extras.get(4);

                frame = (TextureFrame) packet.payload;
                int textureId = drawYuv(w, h, strides, slices, rotationDegrees);
                if (textureId < 0) {
                    returnTextureFrame(frame);
                } else {
                    frame.textureId = textureId;
                    frame.ownerContext = eglContext;
                    packet.type = 2;
                    Message m = textureHandler.obtainMessage(1);
                    m.obj = packet;
                    // Putting the message at the front of the queue makes this frame draw before
                    // any upload queued after it.
                    textureHandler.sendMessageAtFrontOfQueue(m);
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
