/*
 * Plays an RTMP stream either through a native media player handle (software decoder mode) or
 * through an RtmpSource feeding a surface video decoder and an audio decoder. start builds the
 * chosen path under playLock, then starts a thread that calls checkDelay in a loop. checkDelay
 * compares the source's latest timestamps with each tracker's offset and flushes a decoder whose
 * lag is over 750 ms. stop ends that thread first, then releases the native player, source,
 * decoders, trackers, view and EGL wrapper under playLock. The builder setters take effect only if
 * called before start, which reads rtmpUrl, displayView and useSwDecoder.
 */
package com.pridelix.StreamPusher.rtmp;

import android.os.SystemClock;

import com.pridelix.StreamPusher.BaseDecoder;
import com.pridelix.StreamPusher.BaseTracker;
import com.pridelix.StreamPusher.StreamPushManager;
import com.pridelix.StreamPusher.VideoProcessor;
import com.pridelix.StreamPusher.audio.AudioConfig;
import com.pridelix.StreamPusher.audio.AudioDecoder;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.rtc.EglConfig;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.utils.ALog;
import com.pridelix.StreamPusher.video.VideoConfig;
import com.pridelix.StreamPusher.video.VideoSurfaceDecoder;

public class RtmpPlayer {
    private static final String TAG = "RtmpPlayer";

    public interface OnStartListener {
    }

    private String rtmpUrl = "";
    private SPSurfaceView displayView;
    private VideoProcessor.Sink sourceListener;
    private OnStartListener startListener;
    private boolean useSwDecoder = false;
    private boolean useOpenSL = false;

    /**
     * Set from the elapsed-realtime clock when the decoder path starts.
     */
    private long startTime = 0;

    private RtmpSource source;
    private BaseDecoder videoDecoder;
    private BaseDecoder audioDecoder;

    private BaseTracker videoSync, audioSync;
    private BaseDecoder.DecoderCallback videoListener;

    /**
     * These counters feed only the log lines in checkDelay, which show how many flushes happened
     * since the player was created.
     */
    private int videoClearCount = 0;
    private int audioClearCount = 0;

    /**
     * playLock guards the source, decoders, trackers and native handle; threadLock guards
     * playThread, so creating and joining the thread cannot overlap.
     */
    private final Object playLock = new Object(),
            threadLock = new Object();

    private Thread playThread = null;
    private volatile boolean running = false;

    /**
     * The same config objects go to RtmpSource and to the decoders, which links the source to
     * them.
     */
    private VideoConfig videoQueue = new VideoConfig();
    private AudioConfig audioQueue = new AudioConfig();
    private EglConfig rtcEngine = null;

    /**
     * Non-zero only while a native player created by the software decoder path is alive.
     */
    private long mediaPlayerHandle = 0;

    /**
     * Called in a loop by the play thread. Each call sleeps 50 ms first, so checks run about 20
     * times a second. Delay is the source timestamp minus the tracker offset, and a null tracker
     * leaves its delay at 0, so nothing is flushed for it. Example: an audio source timestamp of
     * 5000 and an offset of 4100 give 900 ms, which is over 750, so the audio decoder is flushed
     * and the offset moves to 5000.
     */
    public void checkDelay() {
        long vDelayMills = 0, aDelayMills = 0;
        try {
            // An interrupt from stop cuts this sleep short; the loop then sees running false and
            // exits.
            Thread.sleep(50);
        } catch (InterruptedException ignored) {
        }
        synchronized (playLock) {
            if (videoSync != null) {
                // 0. compute video delay
                vDelayMills = source.getVideoTimestamp() - videoSync.getOffset();
                videoSync.getTimestamp();
            }
            if (audioSync != null) {
                // 1. compute audio delay
                aDelayMills = source.getAudioTimestamp() - audioSync.getOffset();
                audioSync.getTimestamp();
            }

            // 2. clear queue if delay big
            if (aDelayMills > 750) {
                audioClearCount++;
                ALog.e(TAG, "player clear audio, delay:" + aDelayMills + ", count:" + audioClearCount);
                audioDecoder.flush();

                // reset offset
                audioSync.setOffset(source.getAudioTimestamp()).start();
            }

            if (vDelayMills > 750) {
                videoClearCount++;
                ALog.e(TAG, "player clear video, delay:" + vDelayMills + ", count:" + videoClearCount);
                videoDecoder.flush();
            }
        }
    }

    /**
     * Creates an EGL wrapper and hands its context to the view. A failing init is only logged, and
     * start goes on.
     */
    private void initDisplay() {
        if (displayView != null) {
            rtcEngine = EglConfig.create();
            try {
                displayView.init(rtcEngine.getEglContext(), null);
            } catch (Exception e) {
                ALog.e(TAG, "init exception ", e);
            }
        }
    }

    /**
     * videoListener starts the matching tracker whenever a decoder reports a decoded packet;
     * channel 0 means video and any other value means audio. sourceListener lets the source
     * request a flush of both decoders, and it ignores the mask.
     */
    private void initCallbacks() {
        videoListener = new BaseDecoder.DecoderCallback() {
            @Override
            public void onDecoded(MediaPacket message, int channel) {
                if (channel == 0) { // from video decoder
                    if (videoSync != null) {
                        videoSync.start();
                    }
                } else { // from audio decoder
                    if (audioSync != null) {
                        audioSync.start();
                    }
                }
            }
        };
        sourceListener = new VideoProcessor.Sink() {
            @Override
            public void clear(int mask) {
                // flush all queue
                if (videoDecoder != null) {
                    videoDecoder.flush();
                }
                if (audioDecoder != null) {
                    audioDecoder.flush();
                }
            }
        };
    }

    public RtmpPlayer setOnStartListener(OnStartListener startListener) {
        ALog.i(TAG, "setOnStartListener " + startListener);
        this.startListener = startListener;
        return this;
    }

    public RtmpPlayer setDisplayView(SPSurfaceView view) {
        ALog.i(TAG, "setDisplayView " + view);
        this.displayView = view;
        return this;
    }

    public RtmpPlayer setRtmpUrl(String url) {
        ALog.i(TAG, "setRtmpUrl " + url);
        this.rtmpUrl = url;
        return this;
    }

    /**
     * Returns early when StreamPushManager denies permission, or when the chosen path is already
     * running: a live native handle in software mode, or a non-null source otherwise.
     */
    public void start() {
        ALog.i(TAG, "start ...");
        if (!StreamPushManager.getInstance().checkChatPermission()) {
            ALog.e(TAG, "without auth ...");
            return;
        }
        // 0. prepare display
        initDisplay();
        // 1. check decoder
        synchronized (playLock) {
            if (useSwDecoder) {
                if (mediaPlayerHandle != 0) {
                    ALog.e(TAG, "player already create ...");
                    return;
                }
                ALog.i(TAG, "createMediaPlayer url " + rtmpUrl);
                // The software path returns here, so no delay-check thread is started for it.
                mediaPlayerHandle = createMediaPlayer(displayView, rtmpUrl);
                return;
            }
            if (source != null) {
                ALog.e(TAG, "already start ...");
                return;
            }
            videoDecoder = new VideoSurfaceDecoder(this.videoQueue, this.displayView);
            audioDecoder = new AudioDecoder(this.audioQueue);
            if (videoDecoder == null || audioDecoder == null) {
                ALog.e(TAG, "Unsupport decoder !");
                return;
            }
            startTime = SystemClock.elapsedRealtime();
            // 2. init callbacks
            initCallbacks();
            source = new RtmpSource(videoQueue, audioQueue);
            // The sink is registered before start, so flush requests from the source reach the
            // decoders from the first packet on.
            source.accepts(sourceListener);
            // start() on RtmpSource is what opens the stream.
            source.setUrl(rtmpUrl).start();
        }

        synchronized (threadLock) {
            // A thread left from an earlier start is kept rather than started a second time.
            if (playThread != null) {
                return;
            }
            running = true;
            playThread = new Thread() {
                @Override
                public void run() {
                    while (running) {
                        checkDelay();
                    }
                }
            };
            playThread.start();
        }
        ALog.i(TAG, "start done ...");
    }

    /**
     * The thread is stopped before anything is released. checkDelay holds playLock while it uses
     * the decoders and trackers, and joining waits for any current pass to finish, so none of them
     * is in use when they are nulled.
     */
    public void stop() {
        ALog.i(TAG, "stop ...");
        synchronized (threadLock) {
            if (playThread != null) {
                running = false;
                playThread.interrupt();
                try {
                    playThread.join();
                } catch (InterruptedException ignored) {
                }
                playThread = null;
            }
        }
        synchronized (playLock) {
            if (mediaPlayerHandle != 0) {
                destroyMediaPlayer(mediaPlayerHandle);
                mediaPlayerHandle = 0;
            }
            if (source != null) {
                source.stop();
                source = null;
            }
            if (videoDecoder != null) {
                videoDecoder.stop();
                videoDecoder = null;
            }
            if (audioDecoder != null) {
                audioDecoder.stop();
                audioDecoder = null;
            }
            if (videoSync != null) {
                videoSync.stop();
                videoSync = null;
            }
            if (audioSync != null) {
                audioSync.stop();
                audioSync = null;
            }
            // The view is released and dropped, so a later start has no view unless setDisplayView
            // is called again.
            if (displayView != null) {
                displayView.release();
                displayView = null;
            }
            if (rtcEngine != null) {
                rtcEngine.release();
                rtcEngine = null;
            }
        }
        ALog.i(TAG, "stop done ...");
    }

    public SPSurfaceView getDisplayView() {
        ALog.i(TAG, "getDisplayView " + this.displayView);
        return this.displayView;
    }

    public RtmpPlayer enableSwDecoder() {
        ALog.i(TAG, "enableSwDecoder ...");
        this.useSwDecoder = true;
        return this;
    }


    public RtmpPlayer enableOpenSL() {
        ALog.i(TAG, "enableOpenSL ...");
        this.useOpenSL = true;
        return this;
    }

    /**
     * Returns the handle stored in mediaPlayerHandle; stop passes it back to destroyMediaPlayer.
     */
    private native long createMediaPlayer(SPSurfaceView view, String url);

    private native long destroyMediaPlayer(long handle);
}
