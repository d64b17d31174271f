/*
 * Records a looping GIF from the video processor's I420 frames. The frame callback keeps at most
 * one type-1 frame per 100 ms of timestamp and queues a copy. onThreadStart writes the GIF header,
 * a fixed 256-colour palette and the loop extension before hooking the callback. writeSample
 * converts each queued frame to palette indexes and LZW-compresses it, and finish writes the
 * trailer and renames the .tmp file once, when the GIF duration limit or BaseMuxer's limit is
 * reached, a write fails, or stop is called.
 */
package com.pridelix.StreamPusher.muxer;

import com.pridelix.StreamPusher.BaseMuxer;
import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.event.ProbeBuilder;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 把视频源的 I420 画面录成循环播放的 GIF：每 100 毫秒最多取一帧，缩到最宽 240 像素，
 * 用 3-3-2 的 256 色调色板，LZW 压缩；到 GIF 时长上限就结束
 */
public class GIFMuxer extends BaseMuxer {
    private static final String TAG = "GIFMuxer";
    private static final int MAX_WIDTH = 240, FRAME_INTERVAL_MS = 100;

    /**
     * Only 4 frames are buffered; extra frames are dropped so the processor never waits on GIF
     * encoding.
     */
    private final LinkedBlockingQueue<MediaPacket> queue = new LinkedBlockingQueue<>(4);
    private final File tmpFile;
    private OutputStream out;
    private int gifWidth, gifHeight;
    private long firstTimestamp = -1, lastTimestamp = -1;
    private volatile boolean finished;

    public GIFMuxer(String path) {
        // A missing .gif suffix is added, so the file is always named with .gif.
        super(path.endsWith(".gif") ? path : path + ".gif");
        threadName = "GIFMuxer";
        tmpFile = new File(this.path + ".tmp");
        frameCallback = new VideoProcessor.Output() {
            @Override
            public void write(MediaPacket frame) {
                // Frames are skipped unless they are I420 (type 1), recording is still on, and at
                // least 100 ms have passed since the last kept frame. A dropped copy below still
                // advances lastTimestamp.
                if (frame.type != 1 || finished || frame.timestamp - lastTimestamp < FRAME_INTERVAL_MS) return;
                lastTimestamp = frame.timestamp;
                MediaPacket copy = MediaPacket.obtain(frame.getSize());
                System.arraycopy(frame.getData(), frame.getOffset(), copy.getData(), 0, frame.getSize());
                copy.setSize(frame.getSize());
                copy.timestamp = frame.timestamp;
                if (!queue.offer(copy)) copy.recycle();
            }
        };
    }

    @Override
    protected void onThreadStart() {
        // Without a processor, a video input or disk space, the recording fails at once and no
        // callback is attached.
        if (processor == null || videoInput == null || !checkSpace()) {
            finished = true;
            ProbeBuilder.obtain(1110).message("Record failed: no video for " + file.getName()).post();
            return;
        }
        // The width is capped at 240 and the height keeps the aspect ratio: 1280x720 becomes
        // 240x135, while a 200-wide input stays at full size.
        gifWidth = Math.min(MAX_WIDTH, videoInput.width);
        gifHeight = videoInput.height * gifWidth / videoInput.width;
        try {
            out = new BufferedOutputStream(new FileOutputStream(tmpFile));
            // Logical screen sizes are little-endian 16-bit. 0xF7 means a global colour table of
            // 256 entries with 8-bit colour resolution, followed by background index 0 and aspect
            // 0.
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(gifWidth);
            writeShort(gifHeight);
            out.write(new byte[]{(byte) 0xF7, 0, 0});
            for (int i = 0; i < 256; i++) {
                // In the 3-3-2 palette, bits 7-5 give red, 4-2 green and 1-0 blue, each scaled to
                // 0..255. Index 255 is white (255,255,255).
                out.write(((i >> 5) & 7) * 255 / 7);
                out.write(((i >> 2) & 7) * 255 / 7);
                out.write((i & 3) * 255 / 3);
            }
            // This is the NETSCAPE2.0 application extension with a loop count of 0, so viewers
            // repeat the animation forever.
            out.write(new byte[]{0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0});
        } catch (IOException e) {
            ALog.e(TAG, "open " + tmpFile + " failed", e);
            finished = true;
            return;
        }
        // The callback is hooked only after the header is fully written, so frames never come
        // before it.
        processor.setSecondaryOutput(frameCallback);
    }

    @Override
    protected void writeSample() {
        MediaPacket p;
        try {
            p = queue.poll(10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return;
        }
        if (p == null) return;
        if (finished) {
            p.recycle();
            return;
        }
        if (firstTimestamp < 0) firstTimestamp = p.timestamp;
        // ts is the offset from the first written frame, and it drives both recordedDuration and
        // durationTarget below.
        long ts = p.timestamp - firstTimestamp;
        try {
            writeFrame(p);
            if (recordStartedAt == 0) recordStartedAt = System.currentTimeMillis();
        } catch (IOException e) {
            ALog.e(TAG, "write frame failed", e);
            // A write error closes the GIF; the frame is still recycled.
            finish();
        }
        p.recycle();
        recordedDuration = ts;
        durationTarget = ts;
        // Recording ends when BaseMuxer's check fires or ts reaches the configured GIF maximum.
        if (checkLimitReached(ts) || (recordConfig != null && ts >= recordConfig.getMaxGifDuration())) finish();
    }

    private void writeShort(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private void writeFrame(MediaPacket p) throws IOException {
        // The sizes come from the current videoInput, so the packet must hold a full I420 frame of
        // that size.
        int w = videoInput.width, h = videoInput.height;
        byte[] yuv = p.getData();
        byte[] pixels = new byte[gifWidth * gifHeight];
        for (int y = 0; y < gifHeight; y++) {
            // Nearest-neighbour scaling: output row y reads source row y*h/gifHeight, so with a
            // 720-row source and 135 rows out, row 1 samples row 5.
            int sy = y * h / gifHeight;
            for (int x = 0; x < gifWidth; x++) {
                int sx = x * w / gifWidth;
                int c = (yuv[sy * w + sx] & 0xff) - 16;
                // I420 stores the Y plane (w*h bytes), then U, then V (each (w/2)*(h/2)), so V
                // starts at w*h*5/4 and each chroma sample covers a 2x2 block.
                int u = (yuv[w * h + (sy / 2) * (w / 2) + sx / 2] & 0xff) - 128;
                int v = (yuv[w * h * 5 / 4 + (sy / 2) * (w / 2) + sx / 2] & 0xff) - 128;
                // This is integer BT.601 limited-range YUV to RGB in 8.8 fixed point; +128 rounds
                // before the shift, and clamp keeps each channel within 0..255.
                int r = clamp((298 * c + 409 * v + 128) >> 8), g = clamp((298 * c - 100 * u - 208 * v + 128) >> 8),
                        b = clamp((298 * c + 516 * u + 128) >> 8);
                // The top 3 bits of red, 3 of green and 2 of blue form the index that matches the
                // palette order, so white packs to 255.
                pixels[y * gifWidth + x] = (byte) ((r >> 5) << 5 | (g >> 5) << 2 | (b >> 6));
            }
        }
        // The graphic control extension sets a delay of FRAME_INTERVAL_MS/10 = 10 hundredths of a
        // second and no transparency. The image descriptor that follows is at (0,0) with no local
        // colour table.
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, FRAME_INTERVAL_MS / 10, 0, 0, 0, 0x2C, 0, 0, 0, 0});
        writeShort(gifWidth);
        writeShort(gifHeight);
        out.write(0);
        new Lzw(out).encode(pixels);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }

    /** GIF LZW with 8-bit symbols, written in sub-blocks of up to 255 bytes. */
    private static final class Lzw {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockLen, bitBuf, bitCount, codeSize = 9, next = 258;

        Lzw(OutputStream out) {
            this.out = out;
        }

        void encode(byte[] pixels) throws IOException {
            out.write(8);
            // The dictionary maps (prefix code << 8 | next byte) to a code. Codes 0-255 are single
            // bytes, 256 is clear, 257 is end, and new entries start at 258.
            Map<Integer, Integer> dict = new HashMap<>();
            emit(256);
            // The first pixel seeds the prefix, so an empty pixel array is not expected.
            int prefix = pixels[0] & 0xff;
            for (int i = 1; i < pixels.length; i++) {
                int k = pixels[i] & 0xff, key = (prefix << 8) | k;
                Integer code = dict.get(key);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                emit(prefix);
                // Codes are limited to 12 bits. When 4096 is reached, a clear code is sent and the
                // dictionary and code width reset to the start.
                if (next < 4096) {
                    dict.put(key, next++);
                } else {
                    emit(256);
                    dict.clear();
                    next = 258;
                    codeSize = 9;
                }
                prefix = k;
            }
            emit(prefix);
            emit(257);
            // Any partial byte left in bitBuf is written, and then the last partial sub-block.
            if (bitCount > 0) put(bitBuf & 0xff);
            if (blockLen > 0) flush();
            // A zero-length sub-block ends the image data.
            out.write(0);
        }

        private void emit(int code) throws IOException {
            // Codes are packed least-significant bit first, and whole bytes are moved out as soon
            // as 8 bits are ready.
            bitBuf |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                put(bitBuf & 0xff);
                bitBuf >>>= 8;
                bitCount -= 8;
            }
            // The code width grows by one bit once next no longer fits the current width, and
            // stops at 12.
            if (next > (1 << codeSize) - 1 && codeSize < 12) codeSize++;
        }

        private void put(int b) throws IOException {
            block[blockLen++] = (byte) b;
            // A sub-block is flushed at 255 bytes, each one led by its length byte.
            if (blockLen == 255) flush();
        }

        private void flush() throws IOException {
            out.write(blockLen);
            out.write(block, 0, blockLen);
            blockLen = 0;
        }
    }

    private void finish() {
        synchronized (queue) {
            // Once finished with no stream open, the work is already done, so later calls return.
            if (finished && out == null) return;
            finished = true;
            if (processor != null) processor.setSecondaryOutput(null);
            try {
                if (out != null) {
                    // 0x3B is the GIF trailer and has to be the last byte before the file is
                    // closed.
                    out.write(0x3B);
                    out.close();
                }
            } catch (IOException e) {
                ALog.e(TAG, "close " + tmpFile + " failed", e);
            }
            out = null;
            // A failed rename is only logged, leaving the data in the .tmp file.
            if (tmpFile.exists() && !tmpFile.renameTo(file)) ALog.e(TAG, "rename " + tmpFile + " failed");
            checkRecordLimit();
        }
    }

    @Override
    public synchronized void stop() {
        // The base stop runs first, then finish, then queued frames are recycled to the pool.
        super.stop();
        finish();
        MediaPacket p;
        while ((p = queue.poll()) != null) p.recycle();
    }
}
