/*
 * Encodes raw YUV frames to H.264 through Android's MediaCodec. prepare() builds a codec, feeds it
 * a synthetic frame until it reports SPS and PPS, stores them in the config and releases the
 * codec. start() builds the codec again and registers a callback that queues incoming frames,
 * dropping the oldest. encodeFrame() takes one queued frame, converts it to NV21 or NV12 when the
 * codec needs semi-planar input, drains all ready output into one packet and delivers it once the
 * first key frame has been seen. codecLock guards creating and releasing the codec, and stop()
 * detaches the callback and releases it.
 */
package com.renvavan.mediaplayer.screencapture.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.renvavan.mediaplayer.screencapture.BaseEncoder;
import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.event.PushEvent;
import com.renvavan.mediaplayer.screencapture.PipelineControl.FrameCallback;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoHwEncoder extends BaseEncoder {

    protected MediaCodec codec = null;
    protected MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    protected EncoderConfig config = null;
    /**
     * Set by createCodec from the chosen color format and cleared by releaseCodec; at most one is
     * true.
     */
    protected boolean useNv12 = false;
    protected boolean useNv21 = false;
    /**
     * Cached codec buffer arrays, indexed by the buffer indices the codec returns; outputBuffers
     * is refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    protected ByteBuffer[] inputBuffers = null;
    protected ByteBuffer[] outputBuffers = null;
    protected RandomAccessFile debugFile = null;
    /**
     * Filled by the controller's callback thread and drained by encodeFrame, so it needs a
     * thread-safe queue.
     */
    protected ConcurrentLinkedQueue<AudioPacket> frameQueue = null;
    protected final Object codecLock = new Object();

    public VideoHwEncoder(EncoderConfig config) {
        logTag = "VideoHwEncoder";

        this.config = config;
        frameQueue = new ConcurrentLinkedQueue<AudioPacket>();
    }

    /**
     * An IllegalStateException becomes -1, which equals MediaCodec.INFO_TRY_AGAIN_LATER, so
     * callers that check for an index of at least 0 treat a failure like a timeout.
     */
    private int dequeueInput(long timeoutUs) {
        try {
            return codec.dequeueInputBuffer(timeoutUs);
        } catch (IllegalStateException e) {
            ALog.e("VideoHwEncoder", "dequeueInputBuffer Exception " , e);
            return -1;
        }
    }

    /**
     * Returns 0 on success and -1 on IllegalStateException; the callers here ignore the result.
     */
    private int queueInput(int index, int offset, int size, long timeUs, int flags) {
        try {
            codec.queueInputBuffer(index, offset, size, timeUs, flags);
            return 0;
        } catch (IllegalStateException e) {
            ALog.e("VideoHwEncoder", "queueInputBuffer Exception " , e);
            return -1;
        }
    }

    private int dequeueOutput(long timeoutUs) {
        try {
            return codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        } catch (IllegalStateException e) {
            ALog.e("VideoHwEncoder", "dequeueOutputBuffer Exception " , e);
            return -1;
        }
    }

    private void releaseOutput(int index, boolean render) {
        try {
            codec.releaseOutputBuffer(index, render);
        } catch (IllegalStateException e) {
            ALog.e("VideoHwEncoder", "releaseOutputBuffer Exception " , e);
        }
    }

    /**
     * Scans every codec for an AVC encoder with exactly this name, ignoring case; createCodec uses
     * the result to choose NV21 over NV12.
     */
    private boolean hasIttiamEncoder() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);

            if (mci.isEncoder()) {
                String[] types = mci.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase("video/avc")) {
                        if (mci.getName().equalsIgnoreCase("OMX.ittiam.video.encoder.avc")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first planar or semi-planar format in the capability list of the first encoder
     * for this type that lists one. The codec's own list order decides, not the order of values.
     * If no encoder lists either format, planar is returned.
     */
    private int findSupportedColorFormat(String mime) {
        ALog.d("VideoHwEncoder", "getSupportedFormat ...");

        int values[] = {
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
        };

        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);

            if (mci.isEncoder()) {
                String[] types = mci.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mime)) {
                        ALog.d("VideoHwEncoder", "codec name: " + mci.getName());
                        MediaCodecInfo.CodecCapabilities capabilities = mci.getCapabilitiesForType(mime);
                        for (int k = 0; k < capabilities.colorFormats.length; k++) {
                            int colorFormat = capabilities.colorFormats[k];
                            ALog.d("VideoHwEncoder", "format " + colorFormat + ", 0x" + Integer.toHexString(colorFormat));
                            for (int l = 0; l < values.length; l++) {
                                if (colorFormat == values[l]) {
                                    ALog.d("VideoHwEncoder", "supported format " + colorFormat + ", 0x" + Integer.toHexString(colorFormat));
                                    return colorFormat;
                                }
                            }
                        }
                    }

                }
            }
        }

        return values[0];
    }

    /**
     * Feeds the same frame again and again, waiting one frame interval for each buffer (about
     * 66666 µs at 15 fps), for up to 3 seconds. SPS and PPS are taken either from csd-0 and csd-1
     * when the output format changes or by parsing a short output buffer. Both are stored in the
     * config only when both are found.
     */
    private boolean searchSpsPps(byte[] data, int offset, int length) {
        ALog.d("VideoHwEncoder", "searchSPSandPPS offset: " + offset + ", length: " + length);

        byte[] sps = null;
        byte[] pps = null;
        ByteBuffer[] inBuffers = codec.getInputBuffers();
        ByteBuffer[] outBuffers = codec.getOutputBuffers();

        int i = 4;
        int j = 4;
        byte[] buffer = new byte[128];
        long startms = currentTimeMicros();
        long endms = 0;
        long timeoutUs = 1000000 / config.frameRate;
        while (endms < 3000000 && (sps == null || pps == null)) {
            int inputIndex = dequeueInput(timeoutUs);
            if (inputIndex >= 0) {
                ((Buffer) inBuffers[inputIndex]).clear();
                inBuffers[inputIndex].put(data, offset, length);
                queueInput(inputIndex, offset, length, currentTimeMicros(), 0);
            }

            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = codec.getOutputFormat();
                ByteBuffer csd0 = newFormat.getByteBuffer("csd-0");
                ByteBuffer cds1 = newFormat.getByteBuffer("csd-1");
                // Each csd buffer starts with the 4-byte start code, so only capacity minus 4
                // bytes are copied, from position 4.
                sps = new byte[csd0.capacity() - 4];
                ((Buffer) csd0).position(4);
                csd0.get(sps, 0, csd0.capacity() - 4);
                pps = new byte[cds1.capacity() - 4];
                ((Buffer) cds1).position(4);
                cds1.get(pps, 0, cds1.capacity() - 4);
                break;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outBuffers = codec.getOutputBuffers();
            } else if (outputIndex >= 0) {
                int size = bufferInfo.size;
                // Only outputs shorter than 128 bytes fit in the scratch buffer, and parsing runs
                // only when the buffer begins with 00 00 00 01.
                if (size < 128) {
                    outBuffers[outputIndex].get(buffer, 0, size);

                    if (size > 0 && buffer[0] == 0 && buffer[1] == 0 && buffer[2] == 0 && buffer[3] == 1) {
                        // split the buffer at each 0x00000001 start code
                        while (i < size) {
                            // i moves forward to the next start code and j marks where the current
                            // NAL begins. For a 22-byte buffer with a 10-byte NAL at 4 and a
                            // second start code at 14, the first NAL is bytes 4 to 13 and the next
                            // begins at 18.
                            for (; i + 3 < size; i++) {
                                if (buffer[i + 0] == 0 && buffer[i + 1] == 0 && buffer[i + 2] == 0 && buffer[i + 3] == 1) {
                                    break;
                                }
                            }
                            // If no further start code is found, the current NAL runs to the end
                            // of the buffer; in the example above the second NAL is bytes 18 to
                            // 21.
                            if (i + 3 >= size) {
                                i = size;
                            }

                            // The low five bits give the NAL type; type 7 is stored as SPS and any
                            // other type is stored as PPS.
                            byte naluType = (byte) (buffer[j] & 0x1f);
                            if (naluType == 7) {
                                int length2 = i - j;
                                sps = new byte[length2];
                                System.arraycopy(buffer, j, sps, 0, length2);
                            } else {
                                int length2 = i - j;
                                pps = new byte[length2];
                                System.arraycopy(buffer, j, pps, 0, length2);
                            }

                            // Skips past the 4-byte start code so the next pass starts on the NAL
                            // header byte.
                            j = i + 4;
                            i = j;
                        }
                    }
                }

                codec.releaseOutputBuffer(outputIndex, false);
            }

            endms = currentTimeMicros() - startms;
        }

        if (sps != null && pps != null) {
            config.sps = sps;
            config.pps = pps;
            ALog.d("VideoHwEncoder", "search sps " + Base64.encodeToString(sps, 0, sps.length, Base64.NO_WRAP) +
                    ", pps " + Base64.encodeToString(pps, 0, pps.length, Base64.NO_WRAP));
            return true;
        }

        return false;
    }

    /**
     * h is a pixel count. The result is an I420-sized buffer of h*3/2 bytes: a ramp over the h
     * luma bytes, then alternating pairs over the chroma half. For 960x540, h is 518400 and the
     * size is 777600.
     */
    public static byte[] createTestPattern(int h) {
        int size = h * 3 / 2;
        byte[] rawData = new byte[size];
        int i;
        for (i = 0; i < h; i++) {
            rawData[i] = (byte)(i % 199 + 40);
        }
        for (; i < size; i += 2) {
            rawData[i] = (byte)(i % 200 + 40);
            rawData[i+1] = (byte)((i + 99) % 200 + 40);
        }

        return rawData;
    }

    /**
     * Returns true only when the codec was created and yielded both SPS and PPS. If the MediaCodec
     * class is absent it returns false, and any exception is logged and also gives false. The
     * probe codec is released at the end, so start() must create a new one.
     */
    @Override
    public synchronized boolean prepare() {
        try {
            Class.forName("android.media.MediaCodec");
        } catch (ClassNotFoundException e) {
            ALog.i("VideoHwEncoder", "Phone does not support the MediaCodec API");
            return false;
        }

        boolean ret = false;
        // The probe frame uses the same size as real frames, because the codec is configured from
        // config.position.
        int h = config.position.getWidth() * config.position.getHeight();
        int yuvSize = h * 3 / 2;
        byte[] value0 = new byte[yuvSize];
        byte[] data0 = createTestPattern(h);
        try {
            createCodec();

            ret = searchSpsPps(data0, 0, data0.length);
            releaseCodec();

        } catch (Exception e) {
            ALog.e("VideoHwEncoder", "Exception " , e);
        }

        return ret;
    }

    @Override
    public synchronized void start() {
        ALog.d("VideoHwEncoder", "start ...");

        File file;
        try {
            // If the debug file cannot be opened, the failure is only logged and debugFile stays
            // null; encoding still starts.
            file = new File(Environment.getExternalStorageDirectory(), "testvideo.h264");
            ALog.d("VideoHwEncoder", "to open file " + file.getPath());
            debugFile = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            ALog.e("VideoHwEncoder", "open file exception " , e);
        }

        createCodec();

        FrameCallback callback = new FrameCallback() {
            @Override
            public void onFrame(AudioPacket frame) {
                if (frame == null) {
                    return;
                }

                // Keeps the queue short with one producer: at a size above 3 the oldest frame is
                // removed and recycled before the new one is added, so the queue peaks at 4.
                if (frameQueue.size() > 3) {
                    AudioPacket obj = frameQueue.poll();
                    if (obj != null) {
                        Log.e("VideoHwEncoder", "Drop yuv frame !");
                        obj.recycle();
                    }
                }

                frameQueue.offer(frame);
            }
        };
        if (controller != null) {
            controller.setListener(callback);
        }

        super.start();
    }

    /**
     * The listener is removed before the codec is released, so no new frames are queued for a
     * codec that no longer exists. Errors from closing the debug file are swallowed.
     */
    @Override
    public synchronized void stop() {
        super.stop();

        if (controller != null) {
            controller.setListener(null);
        }

        releaseCodec();
        try {
            if (debugFile != null) {
                debugFile.close();
            }

            debugFile = null;
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * Handles at most one input frame per call. While the queue is empty it sleeps for 1 ms and
     * returns, so a caller that loops does not spin.
     */
    @Override
    protected void encodeFrame() {
        // Runs once after initialized is set: it pushes the configured bitrate to the running
        // codec, which is possible only from API 19, and then clears the flag.
        if (initialized) {
            if (Build.VERSION.SDK_INT >= 19) {
                Bundle bitrate = new Bundle();
                bitrate.putInt("video-bitrate", config.bitrate);
                codec.setParameters(bitrate);
            } else {
                ALog.i("VideoHwEncoder", "Ignore adjust video bitrate,This functionality is only available on Android API 19+");
            }

            initialized = false;
        }

        AudioPacket yuvFrame = frameQueue.poll();
        if (yuvFrame == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // nothing
            }
            return;
        }

        // The conversion writes into a new packet of the same length, and the I420 original is
        // recycled.
        if (useNv21 || useNv12) {
            // 当前编码格式不支持I420, 需要转换
            AudioPacket newdata = AudioPacket.obtain(yuvFrame.length());
            if (useNv21) {
                IjkMediaPlayer.convertI420ToNV21(yuvFrame.getData(), newdata.getData(), config.position.getWidth(), config.position.getHeight());
            } else {
                IjkMediaPlayer.convertI420ToNV12(yuvFrame.getData(), newdata.getData(), config.position.getWidth(), config.position.getHeight());
            }
            newdata.setLimit(yuvFrame.length());
            yuvFrame.recycle();
            yuvFrame = newdata;
        }

        // A timeout of -1 blocks until an input buffer frees up.
        int bufferIndex = dequeueInput(-1);
        if (bufferIndex >= 0) {
            ((Buffer) inputBuffers[bufferIndex]).clear();
            Log.d("VideoHwEncoder", "dstYuvSize:yuv data len:" + yuvFrame.length() + "index:" +  yuvFrame.getOffset());
            inputBuffers[bufferIndex].put(yuvFrame.getData(), yuvFrame.getOffset(), yuvFrame.length());
            queueInput(bufferIndex, yuvFrame.getOffset(), yuvFrame.length(), currentTimeMicros(), 0);
        }
        yuvFrame.recycle();

        int w = config.position.getWidth();
        int h = config.position.getHeight();
        // The output packet holds w*h bytes (518400 for 960x540), which limits the total size of
        // encoded data gathered from one call.
        AudioPacket frame = AudioPacket.obtain(w * h);
        int totalLength = 0;
        byte[] data = frame.getData();
        // The first dequeue blocks until output is ready; the later calls use a zero timeout, so
        // every buffer already done is appended to the same packet.
        int outputBufferIndex = dequeueOutput(-1);
        while (outputBufferIndex >= 0) {
            ByteBuffer bb = outputBuffers[outputBufferIndex];
            ((Buffer) bb).position(bufferInfo.offset);
            bb.get(data, totalLength, bufferInfo.size);
            totalLength += bufferInfo.size;
            releaseOutput(outputBufferIndex, false);

            outputBufferIndex = dequeueOutput(0);
        }

        // The loop ends on a negative status; a buffer change refreshes the cached array and a
        // format change is only logged.
        if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            outputBuffers = codec.getOutputBuffers();
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // Subsequent data will conform to new format.
            MediaFormat format = codec.getOutputFormat();
            String str = format.toString();
            ALog.e("VideoHwEncoder", str);
        }

        frame.setLimit(totalLength);

        if (totalLength == 0) {
            ALog.e("VideoHwEncoder", "drop frame");
            return;
        }

        // Verify NAL units
        if (!(data[0] == 0x00 && data[1] == 0x00 && data[2] == 0x00 && data[3] == 0x01)) {
            ALog.e("VideoHwEncoder", "NAL units are not preceeded by 0x00000001");
            PushEvent.create(3345)
                    .setDesc("Video encoding failed")
                    .post();
            return;
        }

        // Type 7 or 8 means SPS or PPS, and that packet is not delivered. Type 5 is an IDR frame
        // and clears active, which opens delivery for all later frames.
        int type = (data[4] & 0x1F);
        if (type == 0x07 || type == 0x08) {
            ALog.d("VideoHwEncoder", "SPS or PPS present in the stream.");
            return;
        } else if (type == 0x05) {
            Log.d("VideoHwEncoder", "key frame");

            active = false;
        }

        // Before the first IDR, every packet is discarded. After it, index marks key frames as 1
        // and all other frames as 0, and the packet goes to both listeners.
        if (!active) {
            if (type == 5) {
                frame.index = 1;
            } else {
                frame.index = 0;
            }

            frame.timestampUs = elapsedMillis();
            if (frameListener != null) {
                frameListener.onFrameEncoded(frame);
            }

            if (firstListener != null) {
                firstListener.onFrameEncoded(frame);
            }
        } else {
            ALog.d("VideoHwEncoder", "waiting key frame");
        }
    }

    /**
     * Frame rate and color format are computed before the lock, but an existing codec is kept and
     * the method returns at once. A failure to create the codec posts an event and throws
     * IllegalStateException, which prepare() catches and start() does not.
     */
    protected void createCodec() {
        ALog.d("VideoHwEncoder", "createCodec ...");
        // The base-class frameRate holds the frame interval in milliseconds, for example 1000/15 ≈
        // 66.7.
        frameRate = 1000.0 / config.frameRate;
        ALog.d("VideoHwEncoder", "video interval: " + frameRate);

        // 获取当前手机设备支持的编码格式
        int colorFormat = findSupportedColorFormat("video/avc");
        // Any semi-planar format needs interleaved chroma: NV21 when that named encoder exists,
        // otherwise NV12. With planar input both flags stay false and frames go to the codec as
        // I420.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ||
                colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar ||
                colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar ||
                colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar) {

            if (hasIttiamEncoder()) {
                useNv21 = true;
            } else {
                useNv12 = true;
            }
        }

        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc",
                config.position.getWidth(), config.position.getHeight());
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Asks for one key frame per second of video, so after a stop and start, delivery resumes
        // within about a second.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        synchronized (codecLock) {
            if (codec != null) {
                return;
            }

            try {
                codec = MediaCodec.createEncoderByType("video/avc");
            } catch (Exception e) {
                ALog.e("VideoHwEncoder", "MediaCodec.createEncoderByType Exception ", e);
                PushEvent.create(3343)
                        .setDesc("create video encoder exception").post();
                throw new IllegalStateException("create video encoder failed", e);
            }
            codec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // The buffer arrays are cached here once; encodeFrame indexes them without asking the
            // codec again.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
        }
    }

    protected void releaseCodec() {
        ALog.d("VideoHwEncoder", "releaseCodec ...");

        synchronized (codecLock) {
            if (codec != null) {
                try {
                    codec.stop();
                    codec.release();
                } catch (Exception e) {
                    ALog.e("VideoHwEncoder", "stop exception ", e);
                }

                // The codec is set to null even when stop or release throws, so the next
                // createCodec always builds a new one.
                codec = null;
            }
        }

        useNv12 = false;
        useNv21 = false;

        ALog.d("VideoHwEncoder", "releaseCodec done!");
    }
}
