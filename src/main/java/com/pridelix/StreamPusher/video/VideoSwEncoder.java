/*
 * Encodes raw frames with a native software encoder held in codecHandle, where 0 means no encoder.
 * start creates the encoder and routes the processor's frames into frameQueue. Each encodeFrame
 * call takes one frame, encodes it with any pending SEI text and forwards the packet to the
 * listeners once a key frame has appeared. isReady instead creates a throwaway encoder, encodes a
 * synthetic frame until a key frame yields SPS and PPS, stores them in config and destroys it.
 * codecLock serialises creation, destruction and the probe's encode calls.
 */
package com.pridelix.StreamPusher.video;

import android.util.Base64;

import com.pridelix.StreamPusher.BaseEncoder;
import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.media.FrameBuffer;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoSwEncoder extends BaseEncoder {
    private static final String TAG = "VideoSwEncoder";
    private VideoConfig config = null;
    private long codecHandle = 0;
    // outFlags[0] 是否是关键帧
    private byte[] outFlags = new byte[2];
    private ConcurrentLinkedQueue<MediaPacket> frameQueue = null;
    private RandomAccessFile recordFile = null;
    private final Object codecLock = new Object();

    public VideoSwEncoder(VideoConfig config) {
        this.threadName = "VideoSwEncoder";
        this.config = config;
        frameQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public boolean isReady() {
        ALog.i(TAG, "probe ...");
        boolean ret = false;
        //init
        final int frameSize = config.width * config.height * 3 / 2;
        byte converted[] = new byte[frameSize];
        byte fake[] = YuvConvertor.createTestFrame(config.width * config.height);
        YuvConvertor.nv12ToI420(fake, converted, config.width, config.height);
        try {
            // The result is whatever searchSpsPps found; an exception from the native calls leaves
            // it false.
            createCodec();
            ret = searchSpsPps(fake, 0, fake.length);
            destroyCodec();
        } catch (Exception e) {
            ALog.e(TAG, "Exception ", e);

        }
        return ret;
    }

    /*
     *   Encode one frame data
     * */
    public native int encodeVideo(long handle, byte[] nv12_in, int inLength, byte[] out, byte[] outFlags, String sei);

    /*
    *   Init the encoder
    * */
    public native long initVideo(int width,
                                 int height,
                                 int frameRate,
                                 int gop,
                                 int bitRate,
                                 int profile,
                                 int level,
                                 int quality);

    public native int resetVideo(long handle, int width, int height, int frameRate, int gop, int bitRate);

    /*
     * get sps and pps data
     * */
    public native void getSPSAndPPS(byte[] outBuffer, int outLength, byte[] sps, byte[] pps);

    /*
     * Uninit the encoder
     * */
    public native void uninitVideo(long handle);

    @Override
    public synchronized void start() {
        ALog.d(TAG, "start ...");
        // createCodec does nothing when a handle already exists, so a repeated start keeps the
        // current encoder.
        createCodec();

        // keeps at most two pending frames, releasing the oldest one
        VideoProcessor.Output output = new VideoProcessor.Output() {
            @Override
            public void write(MediaPacket mp) {
                if (frameQueue.size() > 1) {
                    MediaPacket skip = frameQueue.poll();
                    skip.recycle();
                }
                frameQueue.offer(mp);
            }
        };
        if (processor != null) {
            processor.setOutput(output);
        }

        super.start();
    }

    @Override
    public synchronized void stop() {
        ALog.d(TAG, "stop ...");
        // The base stop runs and the output is detached before destroyCodec, so the native handle
        // is freed after frames stop being queued.
        super.stop();
        if (processor != null) {
            processor.setOutput(null);
        }
        destroyCodec();

        try {
            if (recordFile != null) {
                recordFile.close();
            }
            recordFile = null;
        } catch (Exception e) {
        }
    }

    private void createCodec() {
        synchronized (codecLock) {
            if (codecHandle != 0) {
                return;
            }

            ALog.d(TAG, "createCodec ... " + config.width + ", " + config.height + ", " + config.frameRate);
            // gop of one second
            codecHandle = initVideo(config.width,
                    config.height,
                    config.frameRate,
                    config.frameRate * 1,
                    config.bitrate,
                    config.resolution.getProfile(),
                    config.resolution.getPreset(),
                    config.softEncodeStrategy);
        }
    }

    private void destroyCodec() {
        synchronized (codecLock) {
            if (codecHandle != 0) {
                uninitVideo(codecHandle);
            }
            codecHandle = 0;
        }
    }

    @Override
    protected void encodeFrame() {
        // resetRequested is a static flag on BaseEncoder; it is cleared only after resetVideo has
        // applied the current config, including a bitrate set by onBitrateChange.
        if (BaseEncoder.resetRequested) {
            resetVideo(codecHandle, config.width, config.height, config.frameRate, config.frameRate * 1, config.bitrate);
            BaseEncoder.resetRequested = false;
        }

        MediaPacket frame = frameQueue.poll();
        if (frame == null) {
            try {
                // The short sleep keeps repeated calls from spinning while no frame is queued.
                Thread.sleep(1);
            } catch (InterruptedException e) {

            }
            return;
        }

        String sei = null;
        int seiType = 0;
        // Both values are read under seiLock so the text and its count match for this frame.
        synchronized (seiLock) {
            sei = pendingSei;
            seiType = this.seiType;
        }

        int reservedSize = 0;
        if (sei != null) {
            // One luma plane plus the SEI length and 100 bytes: 1280x720 with a 20-character SEI
            // gives 921,720 bytes.
            reservedSize = sei.length() + 100;
        }
        MediaPacket mp = MediaPacket.obtain(config.width * config.height + reservedSize);

        int size = encodeVideo(codecHandle, frame.getData(), frame.getSize(), mp.getData(), outFlags, sei);
        
        frame.recycle();

        mp.setSize(size);

        if (size == 0) {
            ALog.e(TAG, "drop frame");
            return;
        }

        if (outFlags[0] == 1) {
            if (sei != null) {
                synchronized (seiLock) {
                    // seiType counts the key frames still to carry the SEI. It drops only if no
                    // newer SEI replaced the snapshot, and at 0 the text is cleared, so a count of
                    // 2 sends it with two key frames.
                    if (seiType == this.seiType) {
                        this.seiType--;
                        if (this.seiType <= 0) {
                            this.pendingSei = null;
                        }
                    }
                }
            }
            // Until the first key frame clears active, every encoded packet is discarded, so
            // output starts on a key frame.
            active = false;
        }

        if (active) {
            ALog.d(TAG, "waiting key frame");
            return;
        }

        // 1 = key frame, 0 = other video frame
        mp.type = outFlags[0] == 1 ? 1 : 0;
        mp.timestamp = elapsedMillis();
        if (secondaryListener != null) {
            secondaryListener.onFrame(mp);
        }
        if (frameListener != null) {
            frameListener.onFrame(mp);
        }
    }

    private boolean searchSpsPps(byte[] data, int offset, int length) {
        ALog.d(TAG, "searchSPSandPPS offset: " + offset + ", length: " + length);
        int spsLength = 0;
        int ppsLength = 0;
        // nowMicros is in microseconds, so this is a 3 s budget.
        final int timeout = 3000 * 1000;
        FrameBuffer mpsps = FrameBuffer.allocate(128);
        FrameBuffer mppps = FrameBuffer.allocate(128);
        FrameBuffer mpframe = FrameBuffer.allocate(config.width * config.height);
        long startNow = nowMicros();
        int codecSize = 0;
        // encode the test frame until a key frame yields SPS/PPS or the timeout passes
        while (nowMicros() - startNow < timeout) {
            // Holding the lock per encode keeps destroyCodec from freeing the handle mid-call, and
            // a zero handle ends the search.
            synchronized (codecLock) {
                if (codecHandle == 0) {
                    break;
                }
                codecSize = encodeVideo(codecHandle, data, length, mpframe.data(), outFlags, null);
                if (outFlags[0] == 1) {
                    getSPSAndPPS(mpframe.data(), codecSize, mpsps.data(), mppps.data());
                    spsLength = mpsps.size();
                    ppsLength = mppps.size();
                    ALog.d(TAG, "spsSize:" + spsLength + ", ppsSize:" + ppsLength);
                    break;
                }
            }
        }

        // Either length being 0 means no usable key frame was found, and config is left unchanged.
        if (spsLength == 0 || ppsLength == 0) {
            return false;
        }

        config.sps = new byte[spsLength];
        config.pps = new byte[ppsLength];
        System.arraycopy(mpsps.data(), mpsps.offset(), config.sps, 0, spsLength);
        System.arraycopy(mppps.data(), mppps.offset(), config.pps, 0, ppsLength);

        ALog.d(TAG, "search sps " + Base64.encodeToString(config.sps, 0, config.sps.length, Base64.NO_WRAP) + ", pps " + Base64.encodeToString(config.pps, 0, config.pps.length, Base64.NO_WRAP));

        return true;
    }

    @Override
    protected void onBitrateChange(int bitrate) {
        super.onBitrateChange(bitrate);
        // config.bitrate must be set before requestReset, since the reset in encodeFrame reads it
        // from config.
        config.bitrate = bitrate;
        // The new bitrate takes effect at the next encodeFrame through resetRequested.
        requestReset();
    }
}
