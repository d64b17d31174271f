/*
 * Captures the screen into cropped I420 frames and delivers them at a fixed rate to the pipeline
 * listener. stopPipe sets everything up: it starts a handler thread and a capture thread, creates
 * an RGBA ImageReader and mirrors the MediaProjection into it through a virtual display. On the
 * handler thread onImageAvailable converts each image to a full-size I420 frame, crops the
 * configured position out of it and queues the result; on the capture thread captureLoop takes
 * queued frames and paces calls to listener.onFrame, repeating the last frame when none is new.
 * onFlush stops both threads before releasing the display and the reader.
 */
package com.renvavan.mediaplayer.screencapture.screenrecord;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.renvavan.mediaplayer.screencapture.PipelineControl;
import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.encoder.EncoderConfig;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoScreenSource extends PipelineControl implements ImageReader.OnImageAvailableListener {

    /**
     * Static, so it is shared by all instances; the constructor, setMediaProjection and the
     * stopPipe fallback all overwrite it.
     */
    private static MediaProjection mediaProjection = null;
    private EncoderConfig captureConfig = null;
    private HandlerThread handlerThread = null;
    private Handler handler = null;

    private Thread captureThread = null;
    /**
     * Volatile because stopCaptureThreads clears it from another thread and captureLoop must see
     * that to exit.
     */
    private volatile boolean running = false;

    /**
     * The frame queue
     */
    protected ConcurrentLinkedQueue<AudioPacket> frameQueue = null;

    private VirtualDisplay virtualDisplay = null;
    /**
     * Read from the handler thread while stopPipe and onFlush replace it.
     */
    private AtomicReference<ImageReader> imageReaderRef = new AtomicReference<>();

    private int frameSize = 0;
    private int bufferSize = 0;

    private Bitmap bitmap = null;

    private byte[] buffer = null;

    private RandomAccessFile outputFile = null;

    public VideoScreenSource(EncoderConfig config, MediaProjection mediaProjection, Bitmap bitmap) {
        this.captureConfig = config;
        this.mediaProjection = mediaProjection;
        // frameSize is one full I420 frame and bufferSize the cropped one: a Y plane plus
        // quarter-size U and V planes is 1.5 bytes per pixel, e.g. 1280x720 gives 1,382,400 bytes.
        frameSize = (captureConfig.width * captureConfig.height * 3) / 2;
        bufferSize = (captureConfig.position.getWidth() * captureConfig.position.getHeight() * 3) / 2;
        buffer = new byte[bufferSize];
        this.bitmap = bitmap;

        frameQueue = new ConcurrentLinkedQueue<>();
    }

    public static void setMediaProjection(MediaProjection mediaProjection) {
        VideoScreenSource.mediaProjection = mediaProjection;
    }

    private void allocateBuffer() {
        bufferSize = (captureConfig.position.getWidth() * captureConfig.position.getHeight() * 3) / 2;
        buffer = new byte[bufferSize];
    }

    private void startCaptureThreads() {
        // A non-null handler means the threads already run, so a second start is refused.
        if (handler != null) {
            ALog.e("VideoScreenSource", "Thread has already been created!");

            return;
        }
        // Input thread
        handlerThread = new HandlerThread("VideoScreenSource");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        captureThread = new Thread() {

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                captureLoop();
            }
        };

        running = true;
        captureThread.start();
    }

    private void stopCaptureThreads() {
        ALog.i("VideoScreenSource", "release thread 1");
        running = false;
        if (captureThread != null) {
            // The interrupt only cuts short a 3 ms sleep, which captureLoop swallows; the loop
            // ends when it next checks running, at most about one frame interval later.
            captureThread.interrupt();
            try {
                captureThread.join();
            } catch (InterruptedException e) {
            }
            captureThread = null;
        }

        ALog.i("VideoScreenSource", "release thread 2");

        if (handlerThread != null) {
            handlerThread.quit();
            // Joining after quit means no onImageAvailable callback is still running when onFlush
            // goes on to close the reader.
            UninterruptibleJoin.joinUninterruptibly(handlerThread);

            handlerThread = null;
            handler = null;
        }
        ALog.i("VideoScreenSource", "release thread 3");
    }

    private ImageReader getImageReader() {
        return imageReaderRef.get();
    }

    private long nowMillis() {
        // Monotonic milliseconds from nanoTime, so pacing is unaffected by wall-clock changes.
        return System.nanoTime() / 1000 / 1000;
    }

    private void captureLoop() {
        // fps = 1000ms/interval;
        long interval = 1000 / captureConfig.frameRate;
        AudioPacket packet = null;
        byte[] byteArray = new byte[bufferSize];
        boolean hasByteArray = false;

        while (running) {
            long start = nowMillis();
            // Polled on every tick, so while enabled one queued frame is still taken and dropped.
            packet = frameQueue.poll();
            if (enabled) {
                // While enabled, each tick sends a packet built from the buffer field instead of a
                // captured frame.
                packet = AudioPacket.obtain(bufferSize);
                packet.append(buffer);
                if (null != listener) {
                    listener.onFrame(packet);
                }
            } else {
                // With no new frame the loop waits in 3 ms steps until a first frame has ever
                // arrived; after that it resends a copy of the last frame so the listener keeps
                // receiving frames at the set rate.
                if (packet == null) {
                    if (!hasByteArray) {
                        try {
                            Thread.sleep(3);
                        } catch (Exception e) {
                        }
                        continue;
                    }
                    packet = AudioPacket.obtain(bufferSize);
                    packet.append(byteArray);
                    if (null != listener) {
                        listener.onFrame(packet);
                    }
                } else {
                    // Keeps a copy of the newest frame for those repeats; bufferSize bytes are
                    // copied, which matches the size packets are obtained with.
                    System.arraycopy(packet.getData(), 0, byteArray, 0, bufferSize);
                    hasByteArray = true;
                    if (null != listener) {
                        listener.onFrame(packet);
                    }
                }
            }

            // Sleeps in 3 ms steps until more than interval-3 ms have passed since the tick began;
            // with interval 33 the tick ends once over 30 ms have passed.
            while (true) {
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                }
                if ((nowMillis() - start) > (interval - 3)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Drops frames left over from an earlier run.
        frameQueue.clear();
    }

    @Override
    public void setListener(FrameCallback listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void stopPipe() {
        ALog.i("VideoScreenSource", "open");
        try {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), "testinput.h264");
                ALog.d("VideoScreenSource", "to open file " + file.getPath());
                // Failure to open the file is only logged; setup continues without it.
                outputFile = new RandomAccessFile(file, "rw");
            } catch (FileNotFoundException e) {
                ALog.e("VideoScreenSource", "open file exception ", e);
            }
            // Recomputes bufferSize from the current position values.
            allocateBuffer();

            // Started before the reader exists so handler is ready for the image listener
            // registered at the end.
            startCaptureThreads();
            // The reader takes the full capture size and holds at most two images; cropping
            // happens later per frame.
            imageReaderRef.getAndSet(ImageReader.newInstance(
                    captureConfig.width,
                    captureConfig.height,
                    PixelFormat.RGBA_8888,//此处PixelFormat需与截取格式匹配
                    2));

            // Falls back to the projection held in the SDK config when none was given.
            if (mediaProjection == null) {
                mediaProjection = SPManager.getConfig().getMediaProjection();
            }

            if (mediaProjection == null) {
                ALog.e("VideoScreenSource", "MediaProjection is null");
                // Returning here leaves the threads and reader in place with no display feeding
                // them; onFlush still releases them.
                return;
            }
            // The display mirrors the screen at capture width and height straight into the
            // reader's surface, at density 1.
            virtualDisplay = mediaProjection.createVirtualDisplay("VideoScreenSource-display",
                    captureConfig.width, captureConfig.height, 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    getImageReader().getSurface(), null, null);
            getImageReader().setOnImageAvailableListener(this, handler);
        } catch (Exception e) {
            ALog.e("VideoScreenSource", "open occur exception: " + e.getMessage());
        }
    }

    @Override
    public synchronized void onFlush() {
        ALog.i("VideoScreenSource", "close 1");
        // Threads stop first so no callback touches the reader or display while they are released.
        stopCaptureThreads();
        ALog.i("VideoScreenSource", "close 2");
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        ALog.i("VideoScreenSource", "close 3");
        if (getImageReader() != null) {
            getImageReader().close();
            imageReaderRef.getAndSet(null);
        }
        ALog.i("VideoScreenSource", "close 4");
        try {
            if (null != outputFile) {
                outputFile.close();
            }
            outputFile = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        Image image = null;
        try {
            // Uses the stored reader rather than the argument; acquireLatestImage skips older
            // pending images, and a null or throwing acquire simply ends the callback.
            image = getImageReader().acquireLatestImage();
            if (image == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // Drops the image while two or more frames wait or while enabled; since only this method
        // offers, the queue holds at most two frames from here.
        if (frameQueue.size() > 1 || enabled) {
            image.close();
            return;
        }
        try {
            ByteBuffer buffer = null;

            buffer = image.getPlanes()[0].getBuffer();

            ByteBuffer buf = image.getPlanes()[0].getBuffer();
            int capacity = buf.capacity();
            byte[] bytes = new byte[capacity];
            buf.get(bytes);
            BitmapFactory.decodeByteArray(bytes, 0, capacity, null);

            // Row stride can exceed width x 4 bytes because of row padding, so it is passed on for
            // reading rows.
            int rowStride = image.getPlanes()[0].getRowStride();

            if (buffer != null) {
                AudioPacket dst = AudioPacket.obtain(frameSize);
                AudioPacket packet = AudioPacket.obtain(bufferSize);
                dst.setLimit(frameSize);
                packet.setLimit(bufferSize);
                buffer.position(0);
                byte[] bytes1;
                // Uses the backing array when there is one, otherwise copies the remaining bytes
                // out.
                if (buffer.hasArray()) {
                    bytes1 = buffer.array();
                } else {
                    bytes1 = new byte[buffer.remaining()];
                    buffer.get(bytes1, 0, bytes1.length);
                }

                // Converts the whole width x height image into dst as one I420 frame of frameSize
                // bytes.
                IjkMediaPlayer.convertABGRToYUVI420(
                        bytes1,
                        dst.getData(),
                        rowStride,
                        captureConfig.width,
                        captureConfig.height);
                dst.setOffset(0);

                // Copies the position rectangle out of the full frame into packet, e.g. a 640x360
                // area at left 320, top 180 of a 1280x720 frame, giving bufferSize bytes.
                IjkMediaPlayer.cropYUVI420(
                        dst.getData(),
                        captureConfig.width,
                        captureConfig.height,
                        packet.getData(),
                        captureConfig.position.getWidth(),
                        captureConfig.position.getHeight(),
                        captureConfig.position.getLeft(),
                        captureConfig.position.getTop());

                frameQueue.offer(packet);
            }
            // Closing returns the image to the reader, whose two image slots would otherwise run
            // out.
            image.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
