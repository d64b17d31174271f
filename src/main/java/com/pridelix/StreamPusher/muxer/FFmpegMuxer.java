/*
 * Records encoded video and AAC packets to a file on the muxer thread. The copier callback is
 * attached to the encoders as a secondary listener only after open succeeds, and it copies each
 * packet into a bounded queue. writeSample drains that queue, rebases timestamps to the first
 * packet, and either writes FLV tags by hand or writes MediaMuxer samples, depending on the .flv
 * suffix fixed in the constructor. Output goes to a .tmp file, which finish closes and renames
 * when a limit is hit, a write fails, or stop is called. The finished flag and the queue monitor
 * make the close-and-rename run once.
 */
package com.pridelix.StreamPusher.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.pridelix.StreamPusher.BaseEncoder;
import com.pridelix.StreamPusher.BaseMuxer;
import com.pridelix.StreamPusher.event.ProbeBuilder;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 把编码器输出的 H.264/HEVC 与 AAC 帧录成文件：路径以 .flv 结尾写 FLV(只支持 H.264 视频)，否则用
 * MediaMuxer 写 MP4。先写 .tmp，结束时改名；时长、大小和剩余空间的上限由 BaseMuxer 的检查决定
 */
public class FFmpegMuxer extends BaseMuxer {
    private static final String TAG = "FFmpegMuxer";
    /**
     * This is the AAC sampling-frequency table; a rate's position is its 4-bit index in the
     * AudioSpecificConfig, so 44100 is index 4.
     */
    private static final int[] AAC_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * The queue holds at most 64 packets. The copier uses non-blocking offer, so a full queue
     * drops packets instead of stalling the encoder callback.
     */
    private final LinkedBlockingQueue<MediaPacket> queue = new LinkedBlockingQueue<>(64);
    private final File tmpFile;
    private final boolean flv;
    private DataOutputStream flvOut;
    private MediaMuxer mp4;
    /**
     * Track indexes stay -1 until addTrack runs in MP4 mode.
     */
    private int videoTrack = -1, audioTrack = -1;
    private boolean writeVideo;
    /**
     * The field is volatile because it is written inside finish and read by writeSample and
     * finish, which stop can reach from a thread other than the muxer thread.
     */
    private volatile boolean finished;
    /**
     * -1 means nothing has been written yet; the first packet's timestamp becomes time zero.
     */
    private long firstTimestamp = -1;

    private final BaseEncoder.EncoderCallback copier = new BaseEncoder.EncoderCallback() {
        @Override
        public void onFrame(MediaPacket frame) {
            // The encoder's bytes are copied from its offset into a pooled packet at offset 0, so
            // the queued packet owns its data.
            MediaPacket copy = MediaPacket.obtain(frame.getSize());
            System.arraycopy(frame.getData(), frame.getOffset(), copy.getData(), 0, frame.getSize());
            copy.setSize(frame.getSize());
            copy.type = frame.type;
            copy.timestamp = frame.timestamp;
            // When the queue is full the copy goes straight back to the pool and that frame is
            // lost from the recording.
            if (!queue.offer(copy)) copy.recycle();
        }
    };

    public FFmpegMuxer(String path) {
        super(path);
        threadName = "FFmpegMuxer";
        // All writes go to path + ".tmp"; only close renames it to the real file.
        tmpFile = new File(path + ".tmp");
        flv = path.endsWith(".flv");
    }

    @Override
    protected void onThreadStart() {
        // On failure, finished is set while no output is open, so later finish calls return
        // without renaming. Event 1110 is posted and no listener is attached, so no packets
        // arrive.
        if (!checkSpace() || !open()) {
            finished = true;
            ProbeBuilder.obtain(1110).message("Record failed: " + file.getName()).post();
            return;
        }
        // Listeners attach only after headers or tracks exist, so no sample can come before its
        // configuration.
        if (writeVideo) videoEncoder.setSecondaryListener(copier);
        if (isAudioReady()) audioEncoder.setSecondaryListener(copier);
    }

    private boolean open() {
        // Video needs a ready input with both SPS and PPS, and for FLV it needs a codecType other
        // than 2, which videoFormat treats as HEVC. Without video the file is audio-only and
        // writeSample discards video packets.
        writeVideo = isVideoReady() && videoInput.sps != null && videoInput.pps != null && (!flv || videoInput.codecType != 2);
        try {
            if (flv) {
                flvOut = new DataOutputStream(new FileOutputStream(tmpFile));
                // This is the FLV header: signature, version 1, a flags byte (4 for audio, 1 for
                // video), a 9-byte header size, then a PreviousTagSize0 of zero.
                flvOut.write(new byte[]{'F', 'L', 'V', 1, (byte) ((isAudioReady() ? 4 : 0) | (writeVideo ? 1 : 0)), 0, 0, 0, 9, 0, 0, 0, 0});
                // The AVC sequence header is 0x17 (keyframe, AVC), packet type 0 and composition
                // time 0, followed by the decoder configuration record.
                if (writeVideo) writeFlvTag(9, 0, concat(new byte[]{0x17, 0, 0, 0, 0}, avcConfig()));
                // The AAC sequence header is 0xAF, then packet type 0, then the
                // AudioSpecificConfig.
                if (isAudioReady()) writeFlvTag(8, 0, concat(new byte[]{(byte) 0xAF, 0}, audioSpecificConfig()));
            } else {
                // MediaMuxer needs every track added before start, so both tracks are added here
                // before any sample is written.
                mp4 = new MediaMuxer(tmpFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                if (writeVideo) videoTrack = mp4.addTrack(videoFormat());
                if (isAudioReady()) {
                    MediaFormat a = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, audioInput.sampleRate, audioInput.channels);
                    a.setByteBuffer("csd-0", ByteBuffer.wrap(audioSpecificConfig()));
                    audioTrack = mp4.addTrack(a);
                }
                mp4.start();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            ALog.e(TAG, "open " + tmpFile + " failed", e);
            return false;
        }
    }

    @Override
    protected void writeSample() {
        MediaPacket p;
        try {
            // The short timed poll lets the call return within about 10 ms when nothing is queued.
            p = queue.poll(10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return;
        }
        if (p == null) return;
        // After finish, or for video when video is off, packets are only recycled.
        if (finished || (p.type != 10 && !writeVideo)) {
            p.recycle();
            return;
        }
        if (firstTimestamp < 0) firstTimestamp = p.timestamp;
        // Timestamps are in milliseconds relative to the first written packet; a first packet at
        // 5000 and a later one at 5040 give ts 40.
        long ts = p.timestamp - firstTimestamp;
        try {
            if (p.type == 10) {
                writeAudio(p, ts);
                // Audio timestamps drive durationTarget, while the first written video frame
                // stamps recordStartedAt with wall-clock time once.
                durationTarget = ts;
            } else {
                writeVideoFrame(p, ts);
                if (recordStartedAt == 0) recordStartedAt = System.currentTimeMillis();
            }
        } catch (IOException | RuntimeException e) {
            ALog.e(TAG, "write sample failed", e);
            // A write error ends the recording; the packet is still recycled below.
            finish();
        }
        p.recycle();
        // Progress is refreshed after every packet, with the size taken from the .tmp file's
        // current length.
        recordedDuration = ts;
        fileSize = tmpFile.length();
        boolean longVideo = recordConfig != null && recordConfig.getVideoType() == SPManager.VideoType.TYPE_LONG_VIDEO;
        // The recording ends at the first packet that hits BaseMuxer's limit check, reaches
        // maxDuration (with 60000, a ts of 60000 or more), or, for the long-video type only, makes
        // the file reach maxFileSize.
        if (!finished && (checkLimitReached(ts)
                || (recordConfig != null && ts >= recordConfig.getMaxDuration())
                || (longVideo && fileSize >= recordConfig.getMaxFileSize()))) {
            finish();
        }
    }

    private void writeVideoFrame(MediaPacket p, long ts) throws IOException {
        boolean key = p.type == 1;
        if (flv) {
            // The frame arrives as Annex-B bytes, NAL units separated by start codes, and is
            // rebuilt here as 4-byte length-prefixed NAL units for the FLV body.
            ByteArrayOutputStream nalus = new ByteArrayOutputStream();
            byte[] d = p.getData();
            int end = p.getOffset() + p.getSize();
            // start points just past the first start code; any bytes before it are skipped.
            int start = nextNal(d, p.getOffset(), end);
            while (start >= 0 && start < end) {
                int next = nextNal(d, start, end);
                // A NAL ends where the next start code begins. For 00 00 00 01 found at index 20,
                // next is 24 and the end is 20.
                int nalEnd = next < 0 ? end : next - startCodeLength(d, next);
                // The low 5 bits are the H.264 NAL type. SPS (7) and PPS (8) are left out because
                // they are already in the sequence header.
                int type = d[start] & 0x1f;
                if (type != 7 && type != 8) {
                    int len = nalEnd - start;
                    // The big-endian 4-byte length matches the 0xFF byte in avcConfig, which
                    // declares 4-byte length fields.
                    nalus.write(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
                    nalus.write(d, start, len);
                }
                start = next;
            }
            // 0x17 marks a keyframe and 0x27 an inter frame, both AVC, with packet type 1 (NAL
            // units) and composition time 0.
            writeFlvTag(9, ts, concat(new byte[]{(byte) (key ? 0x17 : 0x27), 1, 0, 0, 0}, nalus.toByteArray()));
        } else {
            writeMp4(videoTrack, p, ts, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        }
    }

    private void writeAudio(MediaPacket p, long ts) throws IOException {
        if (flv) {
            byte[] body = new byte[2 + p.getSize()];
            body[0] = (byte) 0xAF;
            // Packet type 1 marks raw AAC frame data, as opposed to the type-0 config sent in
            // open.
            body[1] = 1;
            System.arraycopy(p.getData(), p.getOffset(), body, 2, p.getSize());
            writeFlvTag(8, ts, body);
        } else {
            writeMp4(audioTrack, p, ts, 0);
        }
    }

    private void writeMp4(int track, MediaPacket p, long ts, int flags) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // MediaMuxer takes microseconds, so ms times 1000. The offset is 0 because the buffer
        // passed below is sliced to start at the packet's data.
        info.set(0, p.getSize(), ts * 1000, flags);
        mp4.writeSampleData(track, ByteBuffer.wrap(p.getData(), p.getOffset(), p.getSize()).slice(), info);
    }

    private void writeFlvTag(int type, long ts, byte[] body) throws IOException {
        // The 11-byte tag header is type, 24-bit body size, timestamp low 24 bits, timestamp high
        // byte, and a zero 24-bit stream id. It is followed by the body and a PreviousTagSize of
        // 11 plus the body length, so a 100-byte body gives 111.
        flvOut.writeByte(type);
        flvOut.write(new byte[]{(byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        flvOut.write(new byte[]{(byte) (ts >> 16), (byte) (ts >> 8), (byte) ts, (byte) (ts >> 24), 0, 0, 0});
        flvOut.write(body);
        flvOut.writeInt(11 + body.length);
    }

    /** Index just past the next 00 00 01 start code at or after from, or -1. */
    private static int nextNal(byte[] d, int from, int end) {
        // For 00 00 01 65 starting at index 0 this returns 3, the index of the NAL header byte.
        for (int i = from; i + 2 < end; i++) if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) return i + 3;
        return -1;
    }

    private static int startCodeLength(byte[] d, int nalStart) {
        // A zero byte just before the 3-byte code means a 4-byte code; the nalStart >= 4 check
        // keeps the lookup inside the array.
        return nalStart >= 4 && d[nalStart - 4] == 0 ? 4 : 3;
    }

    private static byte[] stripStartCode(byte[] nal) {
        // Only the first 4 bytes are searched, so start-code-like bytes inside the NAL are never
        // stripped; input without a leading start code is returned as is.
        int s = nextNal(nal, 0, Math.min(nal.length, 4));
        return s < 0 ? nal : java.util.Arrays.copyOfRange(nal, s, nal.length);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private byte[] avcConfig() {
        byte[] sps = stripStartCode(videoInput.sps), pps = stripStartCode(videoInput.pps);
        // The record is version 1, then profile, compatibility and level copied from SPS bytes 1
        // to 3 (byte 0 is the NAL header), then 0xFF, then 0xE1 for one SPS, then the 16-bit SPS
        // length.
        byte[] head = {1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1, (byte) (sps.length >> 8), (byte) sps.length};
        return concat(concat(concat(head, sps), new byte[]{1, (byte) (pps.length >> 8), (byte) pps.length}), pps);
    }

    private MediaFormat videoFormat() {
        // MediaMuxer codec-specific data is given here with 4-byte start codes, whatever form the
        // input parameter sets had.
        byte[] code = {0, 0, 0, 1};
        byte[] sps = concat(code, stripStartCode(videoInput.sps)), pps = concat(code, stripStartCode(videoInput.pps));
        if (videoInput.codecType == 2) {
            MediaFormat f = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, videoInput.width, videoInput.height);
            // The VPS is optional and is left empty when absent. HEVC puts VPS, SPS and PPS
            // together in csd-0, while AVC splits SPS and PPS into csd-0 and csd-1.
            byte[] vps = videoInput.vps == null ? new byte[0] : concat(code, stripStartCode(videoInput.vps));
            f.setByteBuffer("csd-0", ByteBuffer.wrap(concat(concat(vps, sps), pps)));
            return f;
        }
        MediaFormat f = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoInput.width, videoInput.height);
        f.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        f.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        return f;
    }

    /** AAC-LC AudioSpecificConfig for the audio input. */
    private byte[] audioSpecificConfig() {
        int index = 4;
        // An unlisted rate keeps the default index 4, which is the 44100 entry.
        for (int i = 0; i < AAC_RATES.length; i++) if (AAC_RATES[i] == audioInput.sampleRate) index = i;
        // Object type 2 (AAC-LC) takes 5 bits, the rate index 4 bits, and the channel count 4
        // bits. For 44100 stereo this gives the bytes 0x12 0x10.
        return new byte[]{(byte) ((2 << 3) | (index >> 1)), (byte) (((index & 1) << 7) | (audioInput.channels << 3))};
    }

    /** Closes the file, names it and reports the result (once). */
    private void finish() {
        synchronized (queue) {
            // Once finished with no output open there is nothing left to close, so repeat calls
            // from writeSample and stop do nothing.
            if (finished && flvOut == null && mp4 == null) return;
            finished = true;
            close();
        }
    }

    private void close() {
        // Listeners detach before closing, so no more packets are copied into the queue.
        if (videoEncoder != null) videoEncoder.setSecondaryListener(null);
        if (audioEncoder != null) audioEncoder.setSecondaryListener(null);
        try {
            if (flvOut != null) flvOut.close();
            if (mp4 != null) {
                // MediaMuxer must be stopped before it is released; errors are only logged, so the
                // rename below still runs.
                mp4.stop();
                mp4.release();
            }
        } catch (IOException | RuntimeException e) {
            ALog.e(TAG, "close " + tmpFile + " failed", e);
        }
        flvOut = null;
        mp4 = null;
        // The rename happens only when the .tmp file exists. On failure the data stays under the
        // .tmp name and only a log line records it.
        if (tmpFile.exists() && !tmpFile.renameTo(file)) ALog.e(TAG, "rename " + tmpFile + " failed");
        checkRecordLimit();
    }

    @Override
    public synchronized void stop() {
        // The base stop runs first, then finish closes the file, then leftover queued packets are
        // recycled back to the pool.
        super.stop();
        finish();
        MediaPacket p;
        while ((p = queue.poll()) != null) p.recycle();
    }
}
