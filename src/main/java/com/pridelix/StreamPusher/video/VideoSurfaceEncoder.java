/*
 * Encodes video as H.264 (codecType 0) or HEVC through a MediaCodec whose input is a Surface:
 * frames are drawn into that surface with EGL and GLES, and the encoded bitstream is read back and
 * passed to the frame listeners. The processor pushes MediaPackets into frameQueue through
 * frameOutput, which is registered only after createCodec runs on the encoder thread. Each
 * encodeFrame call polls one packet, builds EGL state on the first packet or after the shared
 * context changes, drains every ready output buffer, and then draws the packet. Output is dropped
 * while the inherited active flag is true, until the first key frame clears it. codecLock guards
 * creating and releasing the codec and its GL objects.
 */
package com.pridelix.StreamPusher.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.pridelix.StreamPusher.BaseEncoder;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.media.TextureFrame;
import com.pridelix.StreamPusher.VideoProcessor.Output;
import com.pridelix.StreamPusher.rtc.EglConfig;
import com.pridelix.StreamPusher.rtc.EglCore;
import com.pridelix.StreamPusher.rtc.GlTextureFactory;
import com.pridelix.StreamPusher.rtc.TextureDrawer;
import com.pridelix.StreamPusher.rtc.VideoRenderer;
import com.pridelix.StreamPusher.rtc.render.TextureUploader;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoSurfaceEncoder extends BaseEncoder {

    protected MediaCodec encoder = null;
    protected MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    protected SPSurfaceView surfaceView = null;
    protected VideoConfig config = null;
    protected ByteBuffer[] inputBuffers = null;
    protected ByteBuffer[] outputBuffers = null;
    /**
     * True until setupFrame has run; set again on thread stop and whenever the shared EGL context
     * changes.
     */
    private boolean needsSetup = true;
    private FilterRenderer filterRenderer = null;
    private Surface inputSurface;
    /**
     * Written by frameOutput on the processor's thread and polled by the encoder thread, hence a
     * concurrent queue.
     */
    protected ConcurrentLinkedQueue<MediaPacket> frameQueue = null;
    private TextureDrawer textureDrawer;
    /**
     * Plane buffers are allocated once in convertToYuv from the config size and reused for every
     * frame.
     */
    private ByteBuffer yBuffer = null;
    private ByteBuffer uBuffer = null;
    private ByteBuffer vBuffer = null;
    /**
     * Three plane textures for drawYuv, created lazily and deleted when the context changes or the
     * codec is released.
     */
    private int[] textures = null;
    private final TextureUploader textureUploader = new TextureUploader();
    /**
     * Context of the last texture frame used for setup; updateEglContext compares new frames
     * against it.
     */
    private EGLContext eglContext = null;
    protected final Object codecLock = new Object();
    private EglCore eglRenderer;

    public VideoSurfaceEncoder(VideoConfig conf, SPSurfaceView surfaceView) {
        super();
        threadName = "VideoSurfaceEncoder";
        this.config = conf;
        this.surfaceView = surfaceView;
        frameQueue = new ConcurrentLinkedQueue<>();
    }


    /**
     * Returns -1 after a codec state error; -1 equals MediaCodec.INFO_TRY_AGAIN_LATER, so callers
     * treat a failure like having no output.
     */
    private int dequeueOutput(long timeoutUs) {
        int outputBufferIndex = -1;
        try {
            outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
        } catch (IllegalStateException e) {
            ALog.e("VideoSurfaceEncoder", "dequeueOutputBuffer Exception ", e);
            ErrorReporter.obtain(3345).message("Video encoding failed").setExpired(2000L).postLimited();
        }
        return outputBufferIndex;
    }

    @Override
    public synchronized boolean isReady() {
        // Builds a fresh HwVideoEncoder from the config on every call and reports its readiness;
        // this instance's codec is not consulted.
        HwVideoEncoder testEncoder = new HwVideoEncoder(config);
        return testEncoder.isReady();
    }

    /**
     * Splits the packed I420 data of the packet into separate Y, U and V planes.
     */
    private VideoRenderer.YuvFrame convertToYuv(MediaPacket p) {
        // Expects at least 1.5 x width x height bytes; for 640x480, size is 307200, so U starts at
        // 307200 and V at 384000, each 76800 bytes long, with strides 640, 320 and 320.
        int w = config.width, h = config.height;
        int size = w * h;

        if (yBuffer == null) {
            yBuffer = ByteBuffer.allocateDirect(size);
        }
        if (uBuffer == null) {
            uBuffer = ByteBuffer.allocateDirect(size / 4);
        }
        if (vBuffer == null) {
            vBuffer = ByteBuffer.allocateDirect(size / 4);
        }

        yBuffer.put(p.getData(), 0, size);
        uBuffer.put(p.getData(), size, size / 4);
        vBuffer.put(p.getData(), size + size / 4, size / 4);

        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        VideoRenderer.YuvFrame yuvFrame = new VideoRenderer.YuvFrame();
        yuvFrame.init(w, h, 0, new int[]{w, w / 2, w / 2}, new ByteBuffer[]{yBuffer, uBuffer, vBuffer}, null);
        return yuvFrame;
    }

    @Override
    public synchronized void start() {
        ALog.d("VideoSurfaceEncoder", "start ...");
        super.start();
    }

    @Override
    public synchronized void stop() {
        super.stop();
        if (processor != null) {
            processor.setOutput((Output) null);
        }
        // Runs after the processor output is cleared, so queued texture and YUV payloads go back
        // to their owners; nulling eglContext makes the next texture frame rebuild EGL state.
        drainQueue();
        eglContext = null;
    }

    Output frameOutput = new Output() {
        @Override
        public void write(MediaPacket p) {
            // Only YUV packets trigger the drop: with two or more packets queued, the oldest one,
            // of any type, is recycled first, so the queue stays at two; texture packets are
            // queued without a limit.
            if (p.type == 1 && frameQueue.size() > 1) {
                ALog.e("VideoSurfaceEncoder", "Drop yuv frame !");
                frameQueue.poll().recycle();
            }
            frameQueue.offer(p);
        }
    };

    @Override
    protected void onThreadStart() {
        // The codec and its input surface exist before the processor can deliver any frame here.
        createCodec();
        if (processor != null) {
            frameOutput.muted = true;
            processor.setOutput(frameOutput);
        }
    }

    @Override
    protected void onThreadStop() {
        releaseCodec();
        // Forces setupFrame to build a new EGL surface on the next codec's input surface.
        needsSetup = true;
    }

    /**
     * Passing render false returns the buffer to the codec without rendering it anywhere.
     */
    private void releaseOutput(int index, boolean render) {
        try {
            encoder.releaseOutputBuffer(index, render);
        } catch (IllegalStateException e) {
            ALog.e("VideoSurfaceEncoder", "releaseOutputBuffer Exception ", e);
        }
    }


    @Override
    protected void encodeFrame() {

        // Without a codec the queued frames are released and nothing is encoded.
        if (encoder == null) {
            // Queued frames are still released so their producers get them back; the 1 ms sleep
            // keeps the loop from spinning.
            drainQueue();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            return;
        }

        // Set through requestReset in onBitrateChange; on API 19 and later the running codec takes
        // the new bitrate without a restart, and the request is cleared either way.
        if (resetRequested) {
            if (Build.VERSION.SDK_INT >= 19) {
                Bundle bound = new Bundle();
                bound.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, config.bitrate);
                encoder.setParameters(bound);
            } else {
                ALog.i("VideoSurfaceEncoder", "Ignore adjust video bitrate,This functionality is only available on Android API 19+");
            }
            resetRequested = false;
        }

        MediaPacket f = frameQueue.poll();
        if (f == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
            return;
        }

        // Checked before setup so that a new producer context tears down the old GL objects and
        // setupFrame below rebuilds them.
        if (f.type == 2) {
            updateEglContext(((TextureFrame) f.payload).eglContext);
        }

        if (needsSetup) {
            setupFrame(f);
            needsSetup = false;
        }


        // Pulls every ready encoded buffer before drawing; the loop stops once encodeNextFrame
        // reports no output, a dropped short HEVC parameter set or a missing start code.
        while (encodeNextFrame()) {
        }


        // Type 1 carries packed I420 bytes, type 2 a TextureFrame and type 3 a YuvFrame holding a
        // texture id; any other type is only recycled.
        switch (f.type) {
            case 1:
                drawYuv(convertToYuv(f));
                break;
            case 2:
                TextureFrame textureFrame = (TextureFrame) f.payload;
                // Texture frames are never flipped; type 3 frames carry their own flip flag.
                drawByFilter(textureFrame.textureId, false);
                textureFrame.recycler.recycle(textureFrame);
                break;
            case 3:
                VideoRenderer.YuvFrame yuv = (VideoRenderer.YuvFrame) f.payload;
                drawByFilter(yuv.textureId, yuv.flip);
                VideoRenderer.releaseFrame(yuv);
                break;
        }

        f.recycle();
    }

    /**
     * Needs the EGL core and TextureDrawer from setupFrame's type 1 branch; swapBuffers posts the
     * drawn frame to the encoder's input surface, and a RuntimeException skips the frame after
     * logging.
     */
    private void drawYuv(VideoRenderer.YuvFrame frame) {
        try {
            eglRenderer.makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (textures == null) {
                textures = new int[3];
                for (int k = 0; k < 3; k++) {
                    textures[k] = GlTextureFactory.create(GLES20.GL_TEXTURE_2D);
                }
            }
            textureUploader.upload(textures, frame.width, frame.height, frame.yuvStrides, frame.yuvPlanes);
            textureDrawer.drawYuv(textures, frame.transformMatrix, 0, 0, config.width, config.height);
            eglRenderer.swapBuffers();
        } catch (RuntimeException e) {
            ALog.e("VideoSurfaceEncoder", "drawYuv failed", e);
        }
    }

    private void drawByFilter(int texture, boolean flip) {
        try {
            filterRenderer.setFlipHorizontal(flip);
            filterRenderer.setSize(config.width, config.height, config.width, config.height);
            filterRenderer.draw(texture);
            eglRenderer.swapBuffers();
        } catch (RuntimeException e) {
            ALog.e("VideoSurfaceEncoder", "drawByFilter failed", e);
        }
    }

    /**
     * Type 1 gets its own EGL context; type 2 shares the texture frame's context and type 3 the
     * surface view's, so their texture ids can be sampled. An unpack alignment of 1 lets plane
     * rows of any width upload without 4-byte padding, such as a 321-byte U row from a
     * 642-pixel-wide frame.
     */
    private void setupFrame(MediaPacket f) {
        switch (f.type) {
            case 1:
                eglRenderer = new EglCore(null, EglConfig.defaultConfig);
                eglRenderer.createSurface(inputSurface);
                eglRenderer.makeCurrent();
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                textureDrawer = new TextureDrawer();
                return;
            case 2:
                if (f.payload != null && f.payload instanceof TextureFrame) {
                    eglContext = ((TextureFrame) f.payload).eglContext;

                    eglRenderer = new EglCore(new EglCore.EglContextHolder(eglContext), EglConfig.defaultConfig);
                    eglRenderer.createSurface(inputSurface);
                    eglRenderer.makeCurrent();
                    GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                    // When a renderer already exists, this returns before the size call at the
                    // end.
                    if (filterRenderer == null) {
                        filterRenderer = new FilterRenderer(config);
                        filterRenderer.init();
                    } else {
                        return;
                    }
                } else {
                    eglContext = null;
                    ALog.e("VideoSurfaceEncoder", "frame not found TextureFrame instance");
                    return;
                }
                break;
            case 3:
                // Without a surface view no EGL state is created, although the caller still clears
                // needsSetup.
                if (surfaceView == null) {
                    return;
                }

                eglRenderer = new EglCore((EglCore.EglContextHolder) surfaceView.getEglContext(), EglConfig.defaultConfig);
                eglRenderer.createSurface(inputSurface);
                eglRenderer.makeCurrent();
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                if (filterRenderer == null) {
                    filterRenderer = new FilterRenderer(config);
                    filterRenderer.init();
                } else {
                    return;
                }
                break;
            default:
                return;
        }

        // Reached only after a new FilterRenderer was created for type 2 or type 3.
        filterRenderer.setSize(config.width, config.height, config.width, config.height);
    }

    /**
     * currentContext must be non-null because equals is called on it. On a change, every GL object
     * tied to the old context is released, the EGL core last, and needsSetup makes the next packet
     * rebuild them.
     */
    private void updateEglContext(EGLContext currentContext) {
        if (currentContext.equals(eglContext)) {
            return;
        }
        ALog.i("VideoSurfaceEncoder", "mEglContext changed : " + eglContext + " --> " + currentContext);
        if (filterRenderer != null) {
            filterRenderer.release();
            filterRenderer = null;
        }
        if (textureDrawer != null) {
            textureDrawer.release();
            textureDrawer = null;
        }
        if (textures != null) {
            GLES20.glDeleteTextures(3, textures, 0);
            textures = null;
        }
        if (eglRenderer != null) {
            eglRenderer.release();
            eglRenderer = null;
        }
        needsSetup = true;
    }

    /**
     * Returns payloads to their owners: texture frames to their recycler and YuvFrames through
     * releaseFrame; type 1 payloads need no release.
     */
    private void drainQueue() {
        while (true) {
            MediaPacket f = frameQueue.poll();
            if (f == null) break;
            if (f.payload != null) {
                switch (f.type) {
                    case 1:
                        break;
                    case 2:
                        ((TextureFrame) f.payload).recycler.recycle(((TextureFrame) f.payload));
                        break;
                    case 3:
                        VideoRenderer.releaseFrame((VideoRenderer.YuvFrame) f.payload);
                        break;
                }
            }
        }
    }

    /**
     * @return false if need feed data;
     */
    private boolean encodeNextFrame() {
        // Returns true when an output buffer was consumed, even if it was dropped, and false when
        // nothing came out, so encodeFrame stops draining. The packet buffer is width x height
        // bytes, for example 921600 for 1280x720, and each call dequeues at most one buffer with a
        // 2000 µs timeout.
        int totalSize = 0;
        int outputBufferIndex;
        MediaPacket po = MediaPacket.obtain(config.width * config.height);
        int count = 0;
        byte[] buf = po.getData();

        int timeoutUs = 2000;

        outputBufferIndex = dequeueOutput(timeoutUs);
        if (outputBufferIndex >= 0) {
            // Encoded H.264/H.265 bitstream
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            ((Buffer) outputBuffer).position(bufferInfo.offset);
            outputBuffer.get(buf, 0, bufferInfo.size);
            // With one buffer per call, count and totalSize always end up equal.
            count += bufferInfo.size;
            totalSize += count;
            releaseOutput(outputBufferIndex, false);
        }

        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // Format-change and buffer-change results leave totalSize at 0, so they also return
            // false.
            outputBuffers = encoder.getOutputBuffers();
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Subsequent data will conform to new format.
            MediaFormat format = encoder.getOutputFormat();
            ALog.e("VideoSurfaceEncoder", format.toString());
        }

        po.setSize(totalSize);

        if (totalSize == 0) {
            po.recycle();
            return false;
        } else {

            // Read the NAL unit type that follows the start code
            int type = -1;
            boolean startCode = false;
            // A four-byte start code puts the NAL header at buf[4] and a three-byte one at buf[3].
            // H.264 keeps the low five bits (0x67 gives 7, 0x65 gives 5); HEVC keeps the whole
            // first header byte.
            if (buf[0] == 0 && buf[1] == 0 && buf[2] == 0 && buf[3] == 1) {
                startCode = true;
                if (config.codecType == 0) {
                    type = buf[4] & 0x1F;
                } else {
                    type = buf[4] & 0xFF;
                }
            }

            if (!startCode && buf[0] == 0 && buf[1] == 0 && buf[2] == 1) {
                startCode = true;
                if (config.codecType == 0) {
                    type = buf[3] & 0x1F;
                } else {
                    type = buf[3] & 0xFF;
                }
            }
            if (!startCode) {
                ALog.e("VideoSurfaceEncoder", "NAL units are not preceeded by 0x00000001");
                ErrorReporter.obtain(3345).message("Video encoding failed").post();
                return false;
            } else {
                if (config.codecType == 0) {
                    // In H.264, 6, 7 and 8 are SEI, SPS and PPS. The scan looks past the first
                    // start code for a three-byte start code followed by an IDR header (type 5);
                    // parameter sets bundled with an IDR slice count as a key frame and clear
                    // active.
                    if(type == 6  || type == 7  || type == 8){
                        if (buf.length >= 3) {
                            for (int i = 3; i < buf.length - 3 - 1; i++) {
                                if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) {
                                    if ((buf[i + 3] & 0x1F) == 5) {
                                        ALog.i("VideoSurfaceEncoder", "find key frame after type = " + type);
                                        type = 5;
                                        active = false;
                                        break;
                                    }
                                }
                            }
                        }
                        // While still waiting for a key frame, a buffer holding only parameter
                        // sets is dropped and draining continues.
                        if (active) {
                            ALog.d("VideoSurfaceEncoder", "SPS or PPS present in the stream.");
                            po.recycle();
                            return true;
                        }
                    } else if(type == 5){
                        active = false;
                    }
                } else {
                    // HEVC header bytes 0x40, 0x42 and 0x44 are VPS, SPS and PPS, and 0x26 and
                    // 0x28 are IDR slices. A 60-byte parameter buffer is dropped and ends
                    // draining; a 78-byte one clears active with po.type 0; a 90-byte one with
                    // 0x40 is marked as a key frame.
                    if(type == 0x40 || type == 0x42 || type == 0x44){
                        ALog.d("VideoSurfaceEncoder", "SPS or PPS present in the stream.");
                        if (count < 75) {
                            po.recycle();
                            return false;
                        }
                        active = false;
                    } else if(type == 0x26 || type == 0x28){
                        active = false;
                    }
                }

                // Once active is false, every later buffer is forwarded, and po.type 1 marks a key
                // frame (H.264 IDR, or HEVC IDR, CRA or a large VPS buffer).
                if (!active) {
                    if (config.codecType == 0) {
                        po.type = (type == 5 ? 1 : 0);
                    } else {
                        po.type = (type == 0x26 || (type == 0x40 && count > 80) || type == 0x28 || type == 0x2a ? 1 : 0);
                    }
                    po.timestamp = elapsedMillis();

                    // The same packet object goes to the secondary listener first and then to the
                    // main one.
                    if (secondaryListener != null) {
                        secondaryListener.onFrame(po);
                    }

                    if (frameListener != null) {
                        frameListener.onFrame(po);
                    }
                } else {
                    ALog.d("VideoSurfaceEncoder", "waiting key frame");
                    po.recycle();
                }
                return true;
            }
        }
    }

    /**
     * COLOR_FormatSurface matches the input surface, which MediaCodec requires to be created after
     * configure and before start. Creation runs under codecLock and does nothing when a codec
     * exists; on any failure the partly built codec is released and encoder stays null, so
     * encodeFrame only drains the queue.
     */
    protected void createCodec() {
        ALog.d("VideoSurfaceEncoder", "createCodec ...");
        MediaFormat format;
        if (config.codecType == 0) {
            format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.width, config.height);
        } else {
            format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, config.width, config.height);
        }
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        // CBR mode is only requested when autoBitrate is set and the API level is at least 21.
        if (config.autoBitrate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        }
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // seconds between I-frames

        synchronized (codecLock) {
            if (encoder != null) return;
            try {
                String t = "";
                if (config.codecType == 0) {
                    t = "video/avc";
                    encoder = MediaCodec.createEncoderByType(t);
                } else {
                    t = "video/hevc";
                    encoder = MediaCodec.createEncoderByType(t);
                }
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                inputSurface = encoder.createInputSurface();
                encoder.start();
                inputBuffers = encoder.getInputBuffers();
                outputBuffers = encoder.getOutputBuffers();
            } catch (Exception ex) {
                ALog.e("VideoSurfaceEncoder", "MediaCodec.createEncoderByType Exception ", ex);
                ErrorReporter.obtain(3343).message("create video encoder exception").post();
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
            }
        }
    }

    /**
     * Runs under codecLock. Codec stop or release errors are logged and the codec is dropped
     * anyway; GL objects go before the EGL core, and the EGL surface is destroyed before the
     * Surface it draws into.
     */
    protected void releaseCodec() {
        ALog.d("VideoSurfaceEncoder", "releaseCodec ...");
        synchronized (codecLock) {
            if (encoder != null) {
                try {
                    encoder.stop();
                    encoder.release();
                } catch (Exception e) {
                    ALog.e("VideoSurfaceEncoder", "stop exception ", e);
                }
                encoder = null;
            }

            if (filterRenderer != null) {
                filterRenderer.release();
                filterRenderer = null;
            }

            if (textureDrawer != null) {
                textureDrawer.release();
                textureDrawer = null;
            }

            if (textures != null) {
                GLES20.glDeleteTextures(3, textures, 0);
                textures = null;
            }

            if (eglRenderer != null) {
                eglRenderer.release();
                eglRenderer = null;
            }

            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
        }
    }

    @Override
    protected void onBitrateChange(int newKbps) {
        super.onBitrateChange(newKbps);
        // The value is stored as is, and requestReset makes the next encodeFrame apply it to the
        // running codec on API 19 and later.
        config.bitrate = newKbps;
        requestReset();
    }
}
