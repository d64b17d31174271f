/*
 * Pushes encoded audio and video to an RTMP server through a native handle. Encoders, and
 * pushPacket for externally produced video, hand packets to a static callback. The callback queues
 * them, lets NetworkEstimator drop frames by queue lag, and updates fps and bitrate statistics.
 * start launches a push thread that connects (metadata, then video and audio headers), drains the
 * queue with sendNextPacket until running turns false, then frees the handle and clears the queue.
 * stop detaches the encoder listeners before joining that thread. The queue and the callback are
 * static, so every pusher in the process shares them.
 */
package com.pridelix.StreamPusher.rtmp;

import android.util.Base64;

import com.pridelix.StreamPusher.BaseEncoder;
import com.pridelix.StreamPusher.audio.AudioConfig;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.pridelix.StreamPusher.event.ProbeBuilder;
import com.pridelix.StreamPusher.report.StatsReporter;
import com.pridelix.StreamPusher.stats.StreamStats;
import com.renvavan.mediaplayer.screencapture.utils.ALog;
import com.pridelix.StreamPusher.utils.NetworkEstimator;
import com.pridelix.StreamPusher.video.VideoConfig;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RtmpPusher {
    private static final String TAG = "RtmpPusher";

    /**
     * Static and native-wide, so it closes the SOCKS5 proxy for every pusher, not just one
     * instance.
     */
    public static void disableSocks5() {
        ALog.i(TAG, "disableSocks5 ...");
        rtmpCloseSocket5();
    }

    private String pushUrl = "";

    /**
     * Parameter sets split off by extractSpsPps; when present, connect uses them instead of those
     * in videoConfig.
     */
    private byte[] spsBytes = null;
    private byte[] ppsBytes = null;
    private VideoConfig videoConfig = null;
    private AudioConfig audioConfig = null;
    private BaseEncoder videoSource = null;
    private BaseEncoder audioSource = null;

    /**
     * Zero means no live connection; sendNextPacket sends nothing while it is zero.
     */
    private long rtmpHandle = 0;
    private Thread pushThread = null;
    private volatile boolean running = false;

    /**
     * Shared by all instances. Encoder threads fill it and the push thread drains it, hence a
     * concurrent queue.
     */
    private static Queue<MediaPacket> packetQueue = new ConcurrentLinkedQueue<>();
    /**
     * Every constructor call reassigns this. pushPacket and all encoders attached in start
     * therefore use the callback of the most recently constructed pusher, and that pusher's
     * running flag gates it.
     */
    private static BaseEncoder.EncoderCallback encoderCallback;

    public boolean videoEnabled = true;
    public boolean audioEnabled = true;

    private final Object lock = new Object();

    /**
     * fps window state; start resets it each time it launches a push thread.
     */
    private int encodedFrameCount = 0;
    private long fpsWindowStart = 0;
    private long sessionStart = 0;

    /**
     * Sixty-second window state kept by updateBitrate.
     */
    private long statsWindowStart = 0;
    private long byteCount = 0;
    private long videoFrameCount = 0;

    private long lastAudioTimestamp;
    private long lastVideoTimestamp;

    /**
     * Counts non-audio packets. Once 5000 ms of packet time has passed, it reports the integer
     * average over five seconds. Example: 148 video packets between timestamps 10000 and 15000
     * give 148 / 5 = 29, posted under 5304, and the window then restarts at 15000. The first
     * counted packet opens the window.
     */
    private synchronized void updateFps(int type, long curTimestamp) {
        // audio packets are not counted
        if (type == 10) {
            return;
        }
        encodedFrameCount++;
        if (fpsWindowStart == 0) {
            fpsWindowStart = curTimestamp;
        }
        if (curTimestamp - fpsWindowStart >= 5000) {
            int fps = encodedFrameCount / 5;
            ALog.i(TAG, "encode fps:" + fps);
            ErrorReporter.obtain(5305).message(String.valueOf(fps)).post();
            encodedFrameCount = 0;
            fpsWindowStart = curTimestamp;
        }
    }

    /**
     * Adds the size of every packet, audio and video, to one byte total. After 60000 ms of packet
     * time it reports bits per second as bytes times 8 over 60, with the last audio and video
     * timestamps. Example: 7,500,000 bytes in a window give 60,000,000 / 60 = 1,000,000. It is
     * synchronized like updateFps because onFrame runs on whichever encoder thread delivers the
     * packet.
     */
    private synchronized void updateBitrate(int type, long curTimestamp, long pktSize) {
        // type 10 is audio
        if (type == 10) {
            lastAudioTimestamp = curTimestamp;
        } else {
            videoFrameCount++;
            lastVideoTimestamp = curTimestamp;
        }
        if (statsWindowStart == 0) {
            statsWindowStart = curTimestamp;
        }
        byteCount = byteCount + pktSize;
        if (curTimestamp - statsWindowStart >= 60000) {
            long bps = (byteCount * 8) / 60;
            long fps = videoFrameCount / 60;
            StatsReporter.addStats(new StreamStats(String.valueOf(bps), String.valueOf(lastAudioTimestamp), String.valueOf(lastVideoTimestamp),
                    "0", "0"));
            byteCount = 0L;
            videoFrameCount = 0L;
            statsWindowStart = curTimestamp;
        }
    }

    /**
     * Swallows interrupts, so stop's interrupt only shortens the wait; the push loop ends through
     * running.
     */
    private void sleep(long mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException ignored) {
        }
    }

    public RtmpPusher() {
        initFrameListener();
    }

    public boolean hasVideo() {
        return videoSource != null;
    }

    public boolean hasAudio() {
        return audioSource != null;
    }

    public RtmpPusher setAudio(BaseEncoder source, AudioConfig config) {
        this.audioSource = source;
        this.audioConfig = config;
        return this;
    }

    public RtmpPusher setVideo(BaseEncoder source, VideoConfig config) {
        this.videoSource = source;
        this.videoConfig = config;
        return this;
    }

    public RtmpPusher setPushUrl(String url) {
        this.pushUrl = url;
        return this;
    }

    /**
     * Static and native-wide, so the proxy applies to all pushers; the password is masked in the
     * log.
     */
    public static void enableSocks5(String ip, int port, String username, String pwd) {
        ALog.i(TAG, "enableSocks5 ip:" + ip + ", port:" + port + ", username:" + username + ", pwd:***");
        rtmpOpenSocket5(ip, port, username, pwd);
    }

    /**
     * Splits a leading SPS and PPS off an H.264 Annex B packet that begins with a four-byte start
     * code. The NAL type is the low five bits of the byte after a start code: 7 is SPS and 8 is
     * PPS. Each saved array keeps its own start code, and the packet offset moves past what was
     * saved. Packets under 128 bytes, or without the leading start code, are left untouched.
     */
    private void extractSpsPps(MediaPacket pkt) {
        byte[] data = pkt.getData();
        int len = pkt.getSize();
        if (len < 128) {
            return;
        }

        // 4 byte start code
        if (data[0] != 0 || data[1] != 0 || data[2] != 0 || data[3] != 1) {
            return;
        }

        // the first NAL unit follows the leading start code
        int index = 4;
        // sps
        if ((data[4] & 0x1f) == 7) {
            // The scan stops at the end of the data; without another start code after the SPS
            // nothing is split off.
            while (index + 3 < len && !(data[index] == 0 && data[index + 1] == 0
                    && data[index + 2] == 0 && data[index + 3] == 1)) {// find 0 0 0 1
                index++;
            }
            if (index + 3 >= len) {
                return;
            }
            // spsBytes takes data[0..index), start code included. For example, a 20-byte SPS after
            // the start code ends at index 24, so 24 bytes are kept and the offset becomes 24.
            spsBytes = new byte[index];
            System.arraycopy(data, 0, spsBytes, 0, index);
            ALog.i(TAG, "input sps " + Base64.encodeToString(spsBytes, 0,
                    spsBytes.length, Base64.NO_WRAP));
            pkt.setOffset(index);
        } else {
            // With no SPS, the PPS check looks at the NAL right after the leading start code.
            index = 0;
        }
        // check pps, its start code is copied along
        int ppsstart = index;
        // ppsstart stays on the start code so it is copied too, and index moves to the NAL header
        // byte. Continuing the example: the start code at 24 puts the header at 28, and a next
        // start code at 32 gives an 8-byte ppsBytes and an offset of 32.
        index += 4;
        if ((data[index] & 0x1f) == 8) {
            while (index + 3 < len && !(data[index] == 0 && data[index + 1] == 0
                    && data[index + 2] == 0 && data[index + 3] == 1)) {
                index++;
            }
            if (index + 3 >= len) {
                return;
            }
            ppsBytes = new byte[index - ppsstart];
            System.arraycopy(data, ppsstart, ppsBytes, 0, ppsBytes.length);
            ALog.i(TAG, "input pps " + Base64.encodeToString(ppsBytes,
                    0, ppsBytes.length, Base64.NO_WRAP));
            pkt.setOffset(index);
        }
    }

    /**
     * Replaces the shared static callback with one bound to this instance. onFrame drops packets
     * while running is false and queues the rest. It measures lag as the new packet's timestamp
     * minus that of the oldest queued one, e.g. 1800 - 1200 = 600 ms. NetworkEstimator turns that
     * lag into a drop level and applies it to the queue, and only then are the stats updated.
     */
    public RtmpPusher initFrameListener() {
        encoderCallback = new BaseEncoder.EncoderCallback() {
            @Override
            public void onFrame(MediaPacket buffer) {
                if (!running) {
                    return;
                }
                long curTimestamp = buffer.timestamp;
                int type = buffer.type;
                packetQueue.offer(buffer);
                MediaPacket peek = packetQueue.peek();
                long queueLag = 0;
                if (peek != null) {
                    queueLag = curTimestamp - peek.timestamp;
                }

                int level = NetworkEstimator.getInstance().computeDropLevel(queueLag);
                NetworkEstimator.getInstance().dropFrames(level, packetQueue);
                updateFps(type, curTimestamp);
                if (buffer != null) {
                    updateBitrate(type, curTimestamp, buffer.getSize());
                }

            }
        };
        return this;
    }


    /**
     * Native Methods(Internal Usage)
     */
    private native long rtmpInit(String url);

    private native void rtmpSetAutoBitrate(long handle, int minB,
                                           int maxB, int curB, BaseEncoder encoder);

    private native void rtmpSetVidoeType(long handle, int type);

    private native void rtmpSetDropTime(long handle, int millSec);

    private native void rtmpSetMaxMemory(long handle, int bytes);

    /**
     * connect treats a negative result as failure.
     */
    private native int rtmpSendMetaData(long handle, int w, int h,
                                        int frameRate, int videoBitrate, int sampleRate,
                                        int chs, int audioBitrate);

    private native int rtmpSendVideo(long handle, int type, int width,
                                    int height, int timestamp, byte[] data, int size);

    private native int rtmpSendVideoHeader(long handle, byte[] sps, int spsLen, byte[] pps,
                                           int ppsLen, byte[] vps, int vpsLen);

    private native int rtmpSendAudio(long handle, int type, int sampleRate,
                                     int chs, int timestamp, byte[] data, int size);

    private native int rtmpSendAccHeader(long handle, int samp, int chs);

    private native void rtmpFree(long handle);

    private static native void rtmpOpenSocket5(String ip, int port, String username, String pwd);

    private static native void rtmpCloseSocket5();

    /**
     * Internal Usage
     */
    private void connect() {
        // Runs on the push thread. It creates the native handle, configures it, and sends metadata
        // and then the video and audio headers, in that order. A negative metadata result posts a
        // failure and returns before any header is sent.
        ALog.i(TAG, "connect ...");
        rtmpHandle = rtmpInit(pushUrl);
        // Auto bitrate receives the resolution's bitrate range, the configured bitrate and the
        // video encoder.
        if (videoConfig != null && videoConfig.autoBitrate) {
            // we just use it for auto bitrate
            rtmpSetAutoBitrate(rtmpHandle, videoConfig.resolution.getMinBitrate(),
                    videoConfig.resolution.getMaxBitrate(), videoConfig.bitrate, videoSource);
        }
        if (videoConfig != null) {
            // The native video type is 1 when codecType is 2, and 0 otherwise.
            rtmpSetVidoeType(rtmpHandle, videoConfig.codecType == 2 ? 1 : 0);
        }
        // Fixed native settings: a drop time of 2000 ms and a max memory of 50.
        rtmpSetDropTime(rtmpHandle, 2000);
        rtmpSetMaxMemory(rtmpHandle, 50);
        // A missing config sends zeros. Bitrates are divided by 1024, e.g. a video bitrate of
        // 2,048,000 sends 2000.
        int metaDataRes = rtmpSendMetaData(rtmpHandle, videoConfig == null ?
                        0 : videoConfig.width, videoConfig == null ?
                        0 : videoConfig.height, videoConfig == null ?
                        0 : videoConfig.frameRate, videoConfig == null ?
                        0 : videoConfig.bitrate / 1024, audioConfig == null ?
                        0 : audioConfig.sampleRate, audioConfig == null ?
                        0 : audioConfig.channels, audioConfig == null ?
                        0 : audioConfig.bitrate / 1024);
        ALog.i(TAG, "rtmpSendMetaData result " + metaDataRes);
        if (metaDataRes < 0) {
            ProbeBuilder.obtain(5000).data(false).post();
            ErrorReporter.obtain(3305).message("Pushstream send meta data failed").post();
            return;
        }
        // video header
        if (videoSource != null && videoConfig != null) {
            // Parameter sets extracted by pushPacket before this connect take precedence over
            // those in videoConfig.
            byte[] sps = spsBytes == null ? videoConfig.sps : spsBytes;
            byte[] pps = ppsBytes == null ? videoConfig.pps : ppsBytes;
            byte[] vps = videoConfig.vps;
            // Without audio there is nothing left to push, so it reports failure and returns.
            if (sps == null || pps == null) {
                ALog.e(TAG, "sps or pps invalid");
                if (null == audioSource) {
                    ProbeBuilder.obtain(5000).data(false).post();
                    ErrorReporter.obtain(3305).message("There is no audio , but sps or pps" +
                            " invalid,stop push.").post();
                    return;
                } else {
                    //Just send audio
                    ErrorReporter.obtain(3345).message("sps or pps invalid").post();
                    // Video is dropped and connect() is called again; the handle from the first
                    // rtmpInit is freed first.
                    videoSource = null;
                    videoConfig = null;
                    ALog.e(TAG, "There is no video  , reconect try to send audio only");
                    disconnect();
                    // The second connect skips this whole video block because videoSource is now
                    // null, so the recursion goes only one level deep.
                    connect();
                }
            } else {
                int vhRes;
                if (vps != null) {
                    vhRes = rtmpSendVideoHeader(rtmpHandle, sps, sps.length,
                            pps, pps.length, vps, vps.length);
                } else {
                    vhRes = rtmpSendVideoHeader(rtmpHandle, sps, sps.length,
                            pps, pps.length, null, 0);
                }
                // Header sizes count toward sent bytes whatever vhRes is.
                StatsReporter.addSentBytes(sps.length + pps.length);
                ALog.i(TAG, "rtmpSendVideoHeader result " + vhRes);
            }
        }
        // audio header
        if (audioSource != null && audioConfig != null) {
            int ahRes = rtmpSendAccHeader(rtmpHandle, audioConfig.sampleRate, audioConfig.channels);
            ALog.i(TAG, "rtmpSendAccHeader result " + ahRes);
        }
    }

    /**
     * A zero handle makes this a no-op, so calling it twice frees nothing twice.
     */
    private void disconnect() {
        ALog.d(TAG, "disconnect ...");
        if (rtmpHandle != 0) {
            rtmpFree(rtmpHandle);
            rtmpHandle = 0;
        }
    }

    /**
     * Feeds an externally produced video packet into the same path as encoder output. When
     * parameter sets are split off, the remaining bytes are copied into a fresh pooled packet with
     * type 1; otherwise the packet keeps type 0. The timestamp is BaseEncoder's elapsed clock plus
     * 180 ms. It returns true in every case, and the packet goes nowhere if no pusher has set a
     * callback.
     */
    public boolean pushPacket(MediaPacket pkt) {
        extractSpsPps(pkt);
        pkt.type = 0;

        if (pkt.getOffset() > 0) { // sps/pps were skipped, copy the rest into a new packet
            // The copy starts at the offset and takes the bytes that remain after it.
            int restSize = pkt.getSize() - pkt.getOffset();
            MediaPacket altpkt = MediaPacket.obtain(restSize);
            System.arraycopy(pkt.getData(), pkt.getOffset(),
                    altpkt.getData(), altpkt.getOffset(), restSize);
            altpkt.setSize(restSize);
            altpkt.type = 1;
            pkt = altpkt;
        }
        if (encoderCallback != null) {
            pkt.timestamp = BaseEncoder.elapsedMillis() + 180;
            encoderCallback.onFrame(pkt);
        }
        return true;
    }

    /**
     * Sends one packet per call from the push thread's loop.
     */
    private void sendNextPacket() {
        if (rtmpHandle == 0) {
            ALog.e(TAG, "Rtmp disconnected!");
            return;
        }
        MediaPacket buffer = packetQueue.poll();
        if (buffer == null) {
            // Sleeping 1 ms on an empty queue keeps the loop from spinning.
            sleep(1);
            return;
        }

        // res stays 0 when the matching config is null, so such a packet is counted as sent
        // without any native call.
        int res = 0;
        // type 10 is audio
        if (buffer.type == 10) {
            if (audioConfig != null) {
                // Timestamps are narrowed to int for the native call.
                res = rtmpSendAudio(rtmpHandle, buffer.type, audioConfig.sampleRate, audioConfig.channels,
                        (int) buffer.timestamp, buffer.getData(), buffer.getSize());
            }
        } else {
            if (videoConfig != null) {
                res = rtmpSendVideo(rtmpHandle, buffer.type, videoConfig.width, videoConfig.height,
                        (int) buffer.timestamp, buffer.getData(), buffer.getSize());
            }
        }

        if (res < 0) {
            ALog.e(TAG, "send result = " + res);
            ErrorReporter.obtain(3304).message("Pushstream tranmission failed").post();
        } else {
            StatsReporter.addSentBytes(buffer.getSize());
        }
        // The packet goes back to the MediaPacket pool whether or not the send succeeded.
        buffer.recycle();
    }

    public boolean isVideoEnabled() {
        return this.videoEnabled;
    }

    public boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    /**
     * The method lock serialises start and stop, and lock guards pushThread. A start while a
     * thread exists returns before the fps state is reset or listeners are attached. Listeners are
     * attached after running is set, so their first packets are queued rather than dropped.
     */
    public synchronized void start() {
        ALog.i(TAG, "start ...");
        sessionStart = 0;
        synchronized (lock) {
            if (null != pushThread) {
                return;
            }
            if (null == videoSource && null == audioSource) {
                ALog.e(TAG, "There is neither video nor audio , no need start push.");
                ErrorReporter.obtain(3305).message("There is neither video nor audio ," +
                        " start push failed.").post();
                return;
            }
            running = true;
            pushThread = new Thread() {
                @Override
                public void run() {
                    // On Android, lower values mean higher priority, so -3 raises the push thread
                    // above the default of 0.
                    android.os.Process.setThreadPriority(-3);
                    connect();
                    while (running) {
                        sendNextPacket();
                    }
                    // After the loop, the handle is freed and leftover packets are dropped, so a
                    // later start begins with an empty queue.
                    disconnect();
                    packetQueue.clear();
                }
            };
            pushThread.start();
        }
        encodedFrameCount = 0;
        fpsWindowStart = 0;
        if (videoSource != null) {
            videoSource.setFrameListener(encoderCallback);
        }
        if (audioSource != null) {
            audioSource.setFrameListener(encoderCallback);
        }
    }

    /**
     * Listeners are removed first so encoders stop queuing. Auto bitrate is then re-applied with
     * null in place of the encoder. Finally the thread is interrupted and joined, and the packet
     * pool is cleared.
     */
    public synchronized void stop() {
        ALog.i(TAG, "stop ...");
        if (videoSource != null) {
            videoSource.setFrameListener((BaseEncoder.EncoderCallback) null);
        }
        if (audioSource != null) {
            audioSource.setFrameListener((BaseEncoder.EncoderCallback) null);
        }
        if (videoConfig != null && videoConfig.autoBitrate) {
            rtmpSetAutoBitrate(rtmpHandle, videoConfig.resolution.getMinBitrate(),
                    videoConfig.resolution.getMaxBitrate(), videoConfig.bitrate, null);
        }
        synchronized (lock) {
            if (null != pushThread) {
                running = false;
                pushThread.interrupt();
                try {
                    pushThread.join();
                } catch (InterruptedException ignored) {
                }
                pushThread = null;
            }
        }
        MediaPacket.clearPool();
        sessionStart = 0;
    }
}
