/*
 * Runs a live-streaming pipeline as one process-wide singleton: a camera or externally fed video
 * source, video and audio encoders, an audio capture and filter chain, an RTMP pusher and an
 * optional local record muxer. Most public methods only wrap a request in a CommandEvent through
 * sendEvent. The command subscriber created in init runs each request through the matching private
 * method, so init must be called first, and a true result only means the request was posted.
 * Further event-bus subscribers turn error, auth, state and probe events into SPManager listener
 * callbacks and keep the shared PushState current. The frame-push methods run on the caller's
 * thread under videoFrameLock, and muxerLock guards which encoders the pusher and muxer are fed
 * from.
 */
package com.pridelix.StreamPusher;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pridelix.StreamPusher.audio.AudioConfig;
import com.pridelix.StreamPusher.audio.AudioRecordSource;
import com.pridelix.StreamPusher.audio.AudioSwEncoder;
import com.pridelix.StreamPusher.audio.CustomAudioSource;
import com.pridelix.StreamPusher.audio.HwAudioEncoder;
import com.pridelix.StreamPusher.audio.OpenSLRecorder;
import com.pridelix.StreamPusher.audio.filter.AudioFileHwParser;
import com.pridelix.StreamPusher.audio.filter.AudioFileSwParser;
import com.pridelix.StreamPusher.audio.filter.AudioFilterChain;
import com.pridelix.StreamPusher.audio.filter.AudioFormat;
import com.pridelix.StreamPusher.audio.filter.MixAudioPlayer;
import com.pridelix.StreamPusher.camera.CameraOrientation;
import com.pridelix.StreamPusher.camera.FocusHelper;
import com.pridelix.StreamPusher.event.AuthEvent;
import com.pridelix.StreamPusher.event.CommandEvent;
import com.pridelix.StreamPusher.event.ErrorEvent;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.pridelix.StreamPusher.event.Event;
import com.pridelix.StreamPusher.event.EventBus;
import com.pridelix.StreamPusher.event.EventSubscriber;
import com.pridelix.StreamPusher.event.ProbeBuilder;
import com.pridelix.StreamPusher.filter.base.BaseFilter;
import com.pridelix.StreamPusher.media.MediaPacket;
import com.pridelix.StreamPusher.muxer.FFmpegMuxer;
import com.pridelix.StreamPusher.muxer.GIFMuxer;
import com.pridelix.StreamPusher.muxer.RecordConfig;
import com.pridelix.StreamPusher.report.PushStartReport;
import com.pridelix.StreamPusher.report.PushStopReport;
import com.pridelix.StreamPusher.report.ReportEvent;
import com.pridelix.StreamPusher.report.ReportItem;
import com.pridelix.StreamPusher.report.StatsReporter;
import com.pridelix.StreamPusher.rtc.AudioDeviceManager;
import com.pridelix.StreamPusher.rtc.RtcCameraState;
import com.pridelix.StreamPusher.rtmp.RtmpPusher;
import com.pridelix.StreamPusher.sdk.OnErrorListener;
import com.pridelix.StreamPusher.sdk.SPAudioPlayer;
import com.pridelix.StreamPusher.sdk.SPConfig;
import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.sdk.SPStickerController;
import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.pridelix.StreamPusher.sdk.SPVideoFilter;
import com.renvavan.mediaplayer.screencapture.utils.ALog;
import com.pridelix.StreamPusher.utils.LicenseChecker;
import com.renvavan.mediaplayer.screencapture.utils.FileUtils3;
import com.pridelix.StreamPusher.video.CameraVideoSource;
import com.pridelix.StreamPusher.video.ExternalVideoSource;
import com.pridelix.StreamPusher.video.HwVideoEncoder;
import com.pridelix.StreamPusher.video.VideoConfig;
import com.pridelix.StreamPusher.video.VideoSurfaceEncoder;
import com.pridelix.StreamPusher.video.VideoSwEncoder;
import com.pridelix.StreamPusher.video.YuvConvertor;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class StreamPushManager {
    /**
     * Set from the first init call's application context and left unchanged by later calls, since
     * it is assigned only while null. The audio device manager, the main-thread Handler,
     * VideoConfig, size calculations and temp-file cleanup all read it.
     */
    public static Context appContext;
    /**
     * Created lazily by getInstance. Nothing in this class clears it, so the same manager serves
     * every later init.
     */
    private static StreamPushManager instance;
    private BaseMuxer muxer;
    /**
     * Flags and sizes shared by the command thread, the event subscribers and public getters.
     * isPushing, isMute and the other probe values are written by pushStateListener from
     * ProbeBuilder events. getPushState hands out a clone.
     */
    private SPManager.PushState pushState;
    /**
     * Held whenever the set of encoders wired into rtmpPusher or the record muxer changes, both at
     * setup and when the state listener drops or restores a track after a device event.
     */
    private final Object muxerLock = new Object();
    /**
     * Serialises sendEvent with the creation of commandListener, so a command is either posted to
     * a registered subscriber or rejected.
     */
    private final Object commandLock = new Object();
    /**
     * Working copy of the caller's SPConfig, rebuilt on each init. applyConfig, setters and
     * fillConfig read and update it in place.
     */
    private PushConfig config;
    /**
     * Null when the config has no video. Most video paths check it before use, and the push-frame
     * methods return false while it is null.
     */
    private VideoConfig videoConfig;
    /**
     * Audio format and buffer settings. It is null when the config has no audio, which makes
     * pushAudioData return false.
     */
    private AudioConfig audioEncoderInput;
    /**
     * Supplies the output directory, file-name date format and size and duration limits for local
     * recording. init replaces it, and setupRecordMuxer creates it if it is still null.
     */
    private RecordConfig recordMuxerHelper;
    /**
     * Guards replacement of the video encoder, the YUV scratch buffers and every frame handed to
     * the video source from caller threads.
     */
    private final Object videoFrameLock = new Object();
    private BaseEncoder videoEncoder;
    private BaseEncoder audioEncoder;
    /**
     * Either a CameraVideoSource or an ExternalVideoSource, chosen from config.cameraSource in
     * initVideoSource. Several operations act only on the camera variant.
     */
    private VideoProcessor videoSource;
    /**
     * Audio capture source (custom, AudioRecord or OpenSL). Its output is always routed into
     * audioFilterChain.
     */
    private VideoProcessor audioSource;
    /**
     * Receives every captured audio packet and applies mute, loop, reverb, mic gain and player
     * mixing. Its output feeds the audio encoder only between startPushStreamIndeed and
     * stopPushStreamIndeed.
     */
    private AudioFilterChain audioFilterChain;
    private SPAudioPlayer audioPlayer;
    /**
     * Created and released only inside Runnables posted to mainHandler, so it is touched on the
     * main thread.
     */
    private AudioDeviceManager rtcManager;
    private Handler mainHandler;
    /**
     * Scratch planes for NV21-to-I420 conversion in pushVideoData. They are allocated on first use
     * at the current videoConfig size, and set back to null by releaseYuvBuffers so the next frame
     * reallocates them.
     */
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer outYBuffer;
    private ByteBuffer outUBuffer;
    private ByteBuffer outVBuffer;
    /**
     * Built once in the constructor and never reassigned in this class. URLs, encoders and enabled
     * flags are swapped on this one instance.
     */
    private RtmpPusher rtmpPusher;
    private LicenseChecker authenticator;
    /**
     * Each subscriber is built only while its field is null, so repeated init calls register each
     * one with the EventBus once.
     */
    private EventSubscriber commandListener;
    private EventSubscriber errorListener;
    private EventSubscriber authListener;
    private EventSubscriber stateListener;
    private EventSubscriber pushStateListener;

    static {
        // Both native libraries are loaded when the class initialises. If either is missing, the
        // first use of the class fails with UnsatisfiedLinkError.
        System.loadLibrary("rtmp");
        System.loadLibrary("adapter");
    }

    private StreamPushManager() {
        this.pushState = new SPManager.PushState();
        this.config = null;
        this.videoConfig = null;
        this.audioEncoderInput = null;
        this.recordMuxerHelper = null;
        this.videoEncoder = null;
        this.audioEncoder = null;
        this.videoSource = null;
        this.audioSource = null;
        this.audioFilterChain = null;
        this.audioPlayer = null;
        this.rtcManager = null;
        this.mainHandler = null;
        this.yBuffer = null;
        this.uBuffer = null;
        this.outYBuffer = null;
        this.outUBuffer = null;
        this.outVBuffer = null;
        this.rtmpPusher = new RtmpPusher();
        this.authenticator = null;
        this.commandListener = null;
        this.errorListener = null;
        this.authListener = null;
        this.stateListener = null;
        this.pushStateListener = null;
    }

    /**
     * Double-checked creation under the class monitor, so concurrent first calls still yield one
     * manager.
     */
    public static StreamPushManager getInstance() {
        if (instance == null) {
            synchronized (StreamPushManager.class) {
                if (instance == null) {
                    instance = new StreamPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when either appId or authKey is empty. Otherwise it records the app id for
     * stats and wires the checker's result callback to post an AuthEvent carrying the code and
     * message, which authListener then passes to the OnErrorListener.
     */
    private LicenseChecker createAuthenticator(PushConfig config) {
        if (TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.authKey)) {
            ALog.e("Manager", "authenticate appId or authKey is empty, you must provider all of them.");
            return null;
        }
        StatsReporter.setAppId(config.appId);
        LicenseChecker authenticator = new LicenseChecker(appContext, config.appId, config.authKey);
        authenticator.setResultCallback(new LicenseChecker.ResultCallback() {
            @Override
            public void onResult(int code, String result) {
                AuthEvent.obtain(code).message(result).post();
            }
        });
        return authenticator;
    }

    /**
     * Builds the checker on first use from the current config, then maps validate(true): -1
     * refuses, 0 refuses and posts AuthEvent 2001 while a check is still running, and 1 or any
     * other value allows. It shares the instance monitor with init and the record methods, and it
     * gates the start-push and start-record commands.
     */
    private synchronized boolean authenticate() {
        if (this.authenticator == null) {
            this.authenticator = createAuthenticator(this.config);
        }
        if (this.authenticator == null) {
            ALog.e("Manager", "authenticate appId or authKey is empty, you must provider all of them.");
            // A missing appId or authKey is reported as ErrorEvent 1101, which errorListener
            // passes to OnErrorListener.
            ErrorEvent.obtain(1101).message("appId or authKey is empty").post();
            return false;
        }
        switch (this.authenticator.validate(true)) {
            case -1:
                ALog.e("Manager", "authenticate error, you don't have push stream permission!!!!");
                return false;
            case 0:
                ALog.e("Manager", "authenticating now, you can do nothing !!!!");
                AuthEvent.obtain(2001).message(LicenseChecker.describeError(2001)).post();
                return false;
            case 1:
                ALog.i("Manager", "authenticate has successed!!!!");
                return true;
            default:
                return true;
        }
    }

    /**
     * The camera, flip and flash helpers run on the command thread. They do nothing when no video
     * source exists, for example when the config has no video.
     */
    private void switchCameraInternal() {
        ALog.d("Manager", "switchCameraIndeed 1");
        if (this.videoSource != null) {
            this.videoSource.switchCamera();
        }
        ALog.d("Manager", "switchCameraIndeed 2");
    }

    private void flipCameraInternal() {
        ALog.d("Manager", "flipCameraIndeed 1");
        if (this.videoSource != null) {
            this.videoSource.flipCamera();
        }
        ALog.d("Manager", "flipCameraIndeed 2");
    }

    private void flashCameraIndeed(int isFlash) {
        ALog.d("Manager", "flashCameraIndeed 1");
        if (this.videoSource != null) {
            this.videoSource.setFlash(isFlash);
        }
        ALog.d("Manager", "flashCameraIndeed 2");
    }

    /**
     * Only a CameraVideoSource receives the logo. For an external video source the call is ignored
     * apart from logging.
     */
    private void showWaterMarkLogoInternal(String filePath, float xOffset, float yOffset, float displayWidth, float displayHeight, float alpha) {
        ALog.d("Manager", "showWaterMarkLogoIndeed 1");
        if (this.videoSource != null && CameraVideoSource.class.isInstance(this.videoSource)) {
            this.videoSource.showWaterMarkLogo(filePath, xOffset, yOffset, displayWidth, displayHeight, alpha);
        }
        ALog.d("Manager", "showWaterMarkLogoIndeed 2");
    }

    private void hideWaterMarkLogoInternal() {
        ALog.d("Manager", "hideWaterMarkLogoIndeed 1");
        if (this.videoSource != null && CameraVideoSource.class.isInstance(this.videoSource)) {
            this.videoSource.hideWaterMarkLogo();
        }
        ALog.d("Manager", "hideWaterMarkLogoIndeed 2");
    }

    /**
     * The change is reported to stats as "path-progress", for example "model.bin-50", before the
     * source applies it.
     */
    private void setStyleFilterModelInternal(String filePath, int beautyProgress) {
        ALog.d("Manager", "setStyleFilterModelIndeed 1, modelPath :" + filePath);
        if (this.videoSource != null) {
            ReportEvent event = new ReportEvent(ReportEvent.Type.FILTER, filePath + "-" + beautyProgress, ReportEvent.Action.MODIFY);
            StatsReporter.report(event);
            this.videoSource.setStyleFilterModel(filePath, beautyProgress);
        }
        ALog.d("Manager", "setStyleFilterModelIndeed 2");
    }

    /**
     * Ignored while pushing. Otherwise the URL is stored in config, handed to the pusher and
     * recorded for stats, so the next start uses it.
     */
    private void setUrlInternal(String rtmpUrl) {
        ALog.d("Manager", "setUrlIndeed 1");
        if (!this.pushState.isPushing) {
            this.config.rtmpUrl = rtmpUrl;
            this.rtmpPusher.setPushUrl(rtmpUrl);
            StatsReporter.setUrl(rtmpUrl);
        }
        ALog.d("Manager", "setUrlIndeed 2");
    }

    /**
     * Passed to any kind of video source that exists.
     */
    private void showWaterMarkTimeInternal(float xOffset, float yOffset, float sizeFactor, int color, float alpha) {
        ALog.d("Manager", "showWaterMarkTimeIndeed 1");
        if (this.videoSource != null) {
            this.videoSource.showWaterMarkTime(xOffset, yOffset, sizeFactor, color, alpha);
        }
        ALog.d("Manager", "showWaterMarkTimeIndeed 2");
    }

    private void hideWaterMarkTimeInternal() {
        ALog.d("Manager", "hideWaterMarkTimeIndeed 1");
        if (this.videoSource != null && CameraVideoSource.class.isInstance(this.videoSource)) {
            this.videoSource.hideWaterMarkTime();
        }
        ALog.d("Manager", "hideWaterMarkTimeIndeed 2");
    }

    /**
     * The size is recomputed before the source restarts, because updateVideoSize reads the current
     * display rotation and the device may have rotated while paused. During a push updateVideoSize
     * does nothing, so the size stays fixed.
     */
    private void resumeInternal() {
        ALog.d("Manager", "onResumeIndeed 1");
        if (this.videoSource != null) {
            updateVideoSize();
            this.videoSource.start();
        }
        if (this.audioSource != null) {
            this.audioSource.start();
        }
        ALog.d("Manager", "onResumeIndeed 2");
    }

    /**
     * Only the capture sources stop. Encoders and the RTMP connection keep running, so a paused
     * push stays connected.
     */
    private void pauseInternal() {
        ALog.d("Manager", "onPauseIndeed 1");
        if (this.videoSource != null) {
            this.videoSource.stop();
        }
        if (this.audioSource != null) {
            this.audioSource.stop();
        }
        ALog.d("Manager", "onPauseIndeed 2");
    }

    /**
     * 1 means mute and any other value means unmute. The method returns when the flag already
     * matches the request. After that check, toggling isMute sets it to the requested value.
     * Without a filter chain nothing changes, and pushState keeps its old flag.
     */
    private void muteMicIndeed(int isMute) {
        boolean mute = true;
        if (isMute != 1) {
            mute = false;
        }
        ALog.d("Manager", "muteMic : " + mute);
        if (this.pushState.isMute == mute) {
            return;
        }
        if (this.audioFilterChain != null) {
            this.pushState.isMute = this.pushState.isMute ? false : true;
            this.audioFilterChain.setMute(this.pushState.isMute);
        }
        ALog.d("Manager", "set muteMic " + this.pushState.isMute);
    }

    private void setFilterInternal(SPVideoFilter filter) {
        ALog.d("Manager", "setFilterIndeed 1");
        if (this.videoSource != null) {
            this.videoSource.setEffect(filter);
        }
        ALog.d("Manager", "setFilterIndeed 2");
    }

    /**
     * pushState.filter is recorded only when a video source took the change, so getPushState never
     * reports a filter that was not applied.
     */
    private void switchFilterInternal(SPManager.FilterType filterType) {
        ALog.d("Manager", "switchFilterIndeed 1");
        if (this.videoSource != null) {
            this.videoSource.setFilterType(filterType);
            this.pushState.filter = filterType;
        }
        ALog.d("Manager", "switchFilterIndeed 2");
    }

    private void setFiltersInternal(List<BaseFilter> filters) {
        ALog.d("Manager", "setFilterIndeed 1");
        if (this.videoSource != null) {
            this.videoSource.setFilters(filters);
        }
        ALog.d("Manager", "setFilterIndeed 2");
    }

    /**
     * The config flag is updated even without a source, so fillConfig reports it. The raw int is
     * forwarded to the source's setExposure.
     */
    private void setManualFocusIndeed(int isManualFoucs) {
        this.config.cameraManualFocus = isManualFoucs == 1;
        if (this.videoSource != null) {
            this.videoSource.setExposure(isManualFoucs);
        }
    }

    /**
     * Ignored while pushing or without a video config. With autoBitrate set, the value is limited
     * to the current resolution's min and max bitrate. For example, at 480P a request below that
     * resolution's minimum becomes the minimum. The final value is posted as ErrorReporter 5310,
     * which stateListener forwards to OnStateListener.
     */
    private void setVideoBitrateIndeed(int bitrate) {
        ALog.d("Manager", "setVideoBitrateIndeed 1");
        if (!this.pushState.isPushing && this.videoConfig != null) {
            int bitrate2 = bitrate;
            // Clamping applies only when autoBitrate is set, and only for the four listed
            // resolutions. Other resolutions keep the bitrate unchanged.
            if (this.config.autoBitrate) {
                switch (this.config.videoResolution) {
                    case VIDEO_RESOLUTION_360P:
                        if (bitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMinBitrate()) {
                            bitrate2 = SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMinBitrate();
                            break;
                        } else if (bitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMaxBitrate()) {
                            bitrate2 = SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMaxBitrate();
                            break;
                        }
                        break;
                    case VIDEO_RESOLUTION_480P:
                        if (bitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMinBitrate()) {
                            bitrate2 = SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMinBitrate();
                            break;
                        } else if (bitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMaxBitrate()) {
                            bitrate2 = SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMaxBitrate();
                            break;
                        }
                        break;
                    case VIDEO_RESOLUTION_540P:
                        if (bitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMinBitrate()) {
                            bitrate2 = SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMinBitrate();
                            break;
                        } else if (bitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMaxBitrate()) {
                            bitrate2 = SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMaxBitrate();
                            break;
                        }
                        break;
                    case VIDEO_RESOLUTION_720P:
                        if (bitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMinBitrate()) {
                            bitrate2 = SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMinBitrate();
                            break;
                        } else if (bitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMaxBitrate()) {
                            bitrate2 = SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMaxBitrate();
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Stored in both configs: fillConfig reads config, and the encoders are built from
            // videoConfig.
            this.config.videoBitrate = bitrate2;
            this.videoConfig.bitrate = bitrate2;
            ErrorReporter.obtain(5310).message(String.valueOf(bitrate2)).post();
        }
        ALog.d("Manager", "setVideoBitrateIndeed 2");
    }

    /**
     * 1 enables the audio loop and any other value disables it. Without a filter chain the call is
     * dropped.
     */
    private void switchAudioLoopIndeed(int isSupport) {
        if (this.audioFilterChain == null) {
            return;
        }
        ALog.d("Manager", "switchAudioLoopIndeed 1 , state : " + isSupport);
        this.audioFilterChain.setLoop(isSupport == 1);
        ALog.d("Manager", "switchAudioLoopIndeed 2");
    }

    private void switchAudioReverbIndeed(int level) {
        if (this.audioFilterChain == null) {
            return;
        }
        ALog.d("Manager", "switchAudioReverbIndeed 1 , level : " + level);
        this.audioFilterChain.setReverbLevel(level);
        ALog.d("Manager", "switchAudioLoopIndeed 2");
    }

    /**
     * Dropped silently when no video encoder exists, for example with video disabled or an
     * unsupported encoderMode.
     */
    private void addSeiContentInternal(String content) {
        if (this.videoEncoder == null) {
            return;
        }
        this.videoEncoder.addSeiContent(content, 1);
    }

    /**
     * Tears down the whole audio capture path, but only when a source exists. mainHandler is
     * non-null here because both init paths create it together with the source. The device manager
     * is released on the main thread, where it was created. The filter chain is released and
     * cleared next, so a source write that is still in flight finds a null chain and drops the
     * packet.
     */
    private void releaseAudioSource() {
        if (this.audioSource != null) {
            this.audioSource.stop();
            this.audioSource.setOutput((VideoProcessor.Output) null);
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StreamPushManager.this.rtcManager != null) {
                        StreamPushManager.this.rtcManager.release();
                        StreamPushManager.this.rtcManager = null;
                    }
                }
            });
            this.audioFilterChain.release();
            this.audioFilterChain = null;
            this.audioSource = null;
            // The mix player goes with the audio path. A player set while no source existed is
            // kept, because this block runs only inside the source check.
            if (this.audioPlayer != null) {
                this.audioPlayer.stop();
                this.audioPlayer.release();
                this.audioPlayer = null;
            }
        }
    }

    /**
     * Replaces any previous audio path. When config.hasAudioSource is false, a CustomAudioSource
     * is used, and audio then arrives only through pushAudioData. Otherwise an AudioRecordSource
     * is configured from the AudioConfig. In both cases a fresh filter chain at the configured
     * sample rate and channel count is started, and the source output is linked to it.
     */
    private void initAudioSourceAndMode() {
        releaseAudioSource();
        if (!this.config.hasAudio) {
            this.audioSource = null;
            return;
        }
        // Without an AudioConfig no source or chain is built, and audioSource ends up null below.
        if (this.audioEncoderInput != null) {
            if (!this.config.hasAudioSource) {
                ALog.e("Manager", "init CustomAudioSource()..");
                this.audioSource = new CustomAudioSource();
            } else {
                ALog.e("Manager", "init AudioSource()..");
                (this.audioSource = new AudioRecordSource(this.audioEncoderInput)).configure(1);
                this.audioSource.configure(this.audioEncoderInput.bufferSize);
            }
            // The third AudioFormat argument is 2 both here and in initOpenSLAudio.
            this.audioFilterChain = new AudioFilterChain(new AudioFormat(this.audioEncoderInput.sampleRate, this.audioEncoderInput.channels, 2));
            this.audioFilterChain.start();
            // Built on first use on the main looper and reused for every later post.
            if (this.mainHandler == null) {
                this.mainHandler = new Handler(appContext.getMainLooper());
            }
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // PermissionChecker returns 0 only when permission is granted. Without
                    // BLUETOOTH, ErrorReporter 5311 is posted and rtcManager stays null, which
                    // releaseAudioSource handles.
                    if (PermissionChecker.checkCallingOrSelfPermission(StreamPushManager.appContext, "android.permission.BLUETOOTH") != 0) {
                        ALog.e("Manager", "Without permission of Bluetooth !");
                        ErrorReporter.obtain(5311).message("Without permission of Bluetooth !").post();
                        return;
                    }
                    StreamPushManager.this.rtcManager = AudioDeviceManager.create(StreamPushManager.appContext);
                    // Device changes are delivered to this listener, which takes no action on
                    // them.
                    StreamPushManager.this.rtcManager.setListener(new AudioDeviceManager.DeviceListener() {
                        @Override
                        public void onDevicesChanged(AudioDeviceManager.AudioDevice oldDevice, Set<AudioDeviceManager.AudioDevice> newDevices) {
                        }
                    });
                }
            });
            this.audioSource.setOutput(new VideoProcessor.Output() {
                @Override
                public void write(MediaPacket packet) {
                    // The field is read on every packet, not captured once, so after
                    // releaseAudioSource nulls it later packets are discarded instead of reaching
                    // a released chain.
                    AudioFilterChain filterChain = StreamPushManager.this.audioFilterChain;
                    if (filterChain == null) {
                        return;
                    }
                    filterChain.write(packet);
                }
            });
            return;
        }
        this.audioSource = null;
    }

    /**
     * Same wiring as initAudioSourceAndMode, but the source is always an OpenSLRecorder. When
     * config.hasAudio is true, init has built audioEncoderInput, which the filter chain format
     * reads.
     */
    private void initOpenSLAudio() {
        releaseAudioSource();
        if (!this.config.hasAudio) {
            this.audioSource = null;
            return;
        }
        this.audioSource = new OpenSLRecorder();
        this.audioFilterChain = new AudioFilterChain(new AudioFormat(this.audioEncoderInput.sampleRate, this.audioEncoderInput.channels, 2));
        this.audioFilterChain.start();
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(appContext.getMainLooper());
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PermissionChecker.checkCallingOrSelfPermission(StreamPushManager.appContext, "android.permission.BLUETOOTH") != 0) {
                    ALog.e("Manager", "Without permission of Bluetooth !");
                    ErrorReporter.obtain(5311).message("Without permission of Bluetooth !").post();
                    return;
                }
                StreamPushManager.this.rtcManager = AudioDeviceManager.create(StreamPushManager.appContext);
                StreamPushManager.this.rtcManager.setListener(new AudioDeviceManager.DeviceListener() {
                    @Override
                    public void onDevicesChanged(AudioDeviceManager.AudioDevice oldDevice, Set<AudioDeviceManager.AudioDevice> newDevices) {
                    }
                });
            }
        });
        this.audioSource.setOutput(new VideoProcessor.Output() {
            @Override
            public void write(MediaPacket packet) {
                AudioFilterChain filterChain = StreamPushManager.this.audioFilterChain;
                if (filterChain == null) {
                    return;
                }
                filterChain.write(packet);
            }
        });
    }

    /**
     * Any previous player is stopped and released before being replaced. The new player is mixed
     * only when a filter chain exists and it is a MixAudioPlayer. Otherwise it is just stored, and
     * a null player simply clears the slot.
     */
    private void setAudioPlayerInternal(SPAudioPlayer player) {
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
            this.audioPlayer.release();
        }
        this.audioPlayer = player;
        if (this.audioFilterChain == null) {
            return;
        }
        if (player instanceof MixAudioPlayer) {
            this.audioFilterChain.addPlayer((MixAudioPlayer) player);
        }
    }

    /**
     * Unmixes the player only if it is the current one. Without a filter chain the method returns
     * first, so the stored player is kept.
     */
    private void clearAudioPlayer(SPAudioPlayer player) {
        if (this.audioFilterChain == null) {
            return;
        }
        if (this.audioPlayer == player && (player instanceof MixAudioPlayer)) {
            this.audioFilterChain.removePlayer((MixAudioPlayer) player);
        }
        this.audioPlayer = null;
    }

    /**
     * The volume goes to the mixed player through the chain and is dropped while there is no
     * chain.
     */
    private void setAudioVolumeInternal(float volume) {
        if (this.audioFilterChain == null) {
            return;
        }
        this.audioFilterChain.setPlayerVolume(volume);
    }

    /**
     * The gain is applied as the microphone volume inside the chain and is dropped while there is
     * no chain.
     */
    private void setAudioGain(float gain) {
        if (this.audioFilterChain == null) {
            return;
        }
        this.audioFilterChain.setMicVolume(gain);
    }

    /**
     * The handler is stored only when a video source exists. A handler sent before the source is
     * built is lost.
     */
    private void setPreProcessHandlerInternal(SPManager.PreProcessHandler handler) {
        ALog.d("Manager", "setPreProcessHandlerIndeed 1");
        if (this.videoSource != null) {
            ALog.d("Manager", "setPreProcessHandlerIndeed 2");
            this.videoSource.setPreProcessHandler(handler);
        }
        ALog.d("Manager", "setPreProcessHandlerIndeed 3");
    }

    /**
     * Stickers are supported only by the camera source. Add and remove requests are ignored for an
     * external source.
     */
    private void addStickerInternal(SPStickerController stickController) {
        if (this.videoSource != null && (this.videoSource instanceof CameraVideoSource)) {
            ((CameraVideoSource) this.videoSource).addSticker(stickController);
        }
    }

    private void removeStickerInternal(SPStickerController stickController) {
        if (this.videoSource != null && (this.videoSource instanceof CameraVideoSource)) {
            ((CameraVideoSource) this.videoSource).removeSticker(stickController);
        }
    }

    /**
     * Works only while not pushing and returns false otherwise. The command handler ignores that
     * result. The clamp in setVideoBitrateIndeed also uses the resolution held before this call,
     * because videoResolution is assigned further down. The fps passes through setFps, so it ends
     * up between 5 and 30.
     */
    private boolean applyConfig(SPConfig config) {
        if (!this.pushState.isPushing) {
            setUrlInternal(config.getRtmpUrl());
            StatsReporter.setUrl(config.getRtmpUrl());
            setVideoBitrateIndeed(config.getVideoBitrate());
            setFps(config.getFps(), config.isVarFramerate());
            // The bitrate clamp in setVideoBitrateIndeed reads autoBitrate before it is updated
            // here. The clamp therefore uses the previous auto-bitrate setting.
            this.config.autoBitrate = config.isAutoBitrate();
            if (this.videoConfig != null) {
                this.videoConfig.autoBitrate = config.isAutoBitrate();
            }
            this.config.maxRecordFileSize = config.getMaxRecordFileSize();
            this.config.maxRecordDuration = config.getMaxRecordDuration();
            this.config.gifMaxRecordDuration = config.getGIFMaxRecordDuration();
            this.config.recordVideoType = config.getRecordVideoType();
            // Record limits also reach the existing RecordConfig, so a recording started later
            // uses them without a new init.
            if (this.recordMuxerHelper != null) {
                this.recordMuxerHelper.setMaxFileSize(config.getMaxRecordFileSize());
                this.recordMuxerHelper.setMaxDuration(config.getMaxRecordDuration());
                this.recordMuxerHelper.setGifMaxDuration(config.getGIFMaxRecordDuration());
                this.recordMuxerHelper.setRecordVideoType(config.getRecordVideoType());
            }
            // A CameraVideoSource is built only when videoConfig exists, so videoConfig is
            // non-null here. It receives the fps and variable-framerate values setFps just stored.
            if (this.videoSource != null && CameraVideoSource.class.isInstance(this.videoSource)) {
                ((CameraVideoSource) this.videoSource).setFrameRate(this.videoConfig.frameRate, this.videoConfig.varFramerate);
            }
            // The new proxy settings are copied into the existing proxy object. When the config
            // had none, the setting is not picked up.
            if (this.config.socks5Proxy != null) {
                this.config.socks5Proxy.clone(config.getSocks5Proxy());
            }
            this.config.softEncodeStrategy = config.getSoftEncodeStrategy();
            this.config.videoResolution = config.getVideoResolution();
            this.config.videoRatio = config.getVideoRatio();
            if (this.videoConfig != null) {
                // For a preset resolution, height takes the preset's getWidth value and width
                // comes from FocusHelper for the chosen ratio. The pair is then oriented like
                // updateVideoSize. For example, 1280x720 at display rotation 90 is swapped to
                // 720x1280.
                if (this.config.videoResolution != SPManager.VideoResolution.VIDEO_RESOLUTION_CUSTOM) {
                    int w = this.videoConfig.width;
                    int h = this.videoConfig.height;
                    this.videoConfig.height = this.config.videoResolution.getWidth();
                    this.videoConfig.width = FocusHelper.calculateWidth(appContext, this.config.videoResolution, this.config.videoRatio);
                    this.videoConfig.rotation = CameraOrientation.getDisplayRotation(appContext, this.config.cameraId);
                    // The ternary is true exactly when a swap is needed: a landscape size at 90 or
                    // 270, or a portrait size at 0 or 180. The negated form sends the no-swap case
                    // into this branch. Either branch posts 5308 with the new size only if it
                    // differs from the size before this call.
                    if (!(this.videoConfig.width > this.videoConfig.height ? this.videoConfig.rotation == 90 || this.videoConfig.rotation == 270 : this.videoConfig.rotation == 0 || this.videoConfig.rotation == 180)) {
                        if (w != this.videoConfig.width || h != this.videoConfig.height) {
                            String wh = "{\"w\":" + this.videoConfig.width + ",\"h\":" + this.videoConfig.height + "}";
                            ErrorReporter.obtain(5308).message(wh).post();
                        }
                    } else {
                        int ww = this.videoConfig.width;
                        this.videoConfig.width = this.videoConfig.height;
                        this.videoConfig.height = ww;
                        if (w != this.videoConfig.width || h != this.videoConfig.height) {
                            String wh2 = "{\"w\":" + this.videoConfig.width + ",\"h\":" + this.videoConfig.height + "}";
                            ErrorReporter.obtain(5308).message(wh2).post();
                        }
                    }
                } else {
                    // A custom resolution copies width and height straight from the enum value,
                    // without any orientation swap or 5308 notice.
                    this.videoConfig.width = this.config.videoResolution.getWidth();
                    this.videoConfig.height = this.config.videoResolution.getHeight();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Stops any current recording, then names the new file after the current time in the
     * configured date format inside the output directory. The muxer is chosen by OutputFormat
     * ordinal. FLV and MP4 get the extension appended to the path, while the GIF muxer gets the
     * bare path. Ordinals come from startRecordWithFormat, so the values() index is always in
     * range.
     */
    private void setupRecordMuxer(int extFormat) {
        if (this.muxer != null) {
            this.muxer.stop();
        }
        if (this.recordMuxerHelper == null) {
            this.recordMuxerHelper = new RecordConfig(this.config);
        }
        String fileName = this.recordMuxerHelper.getDateFormat().format(new Date());
        String filePath = this.recordMuxerHelper.getOutputDir() + File.separator + fileName;
        switch (SPManager.OutputFormat.values()[extFormat]) {
            case MUXER_OUTPUT_FLV:
                this.muxer = new FFmpegMuxer(filePath + ".flv");
                this.recordMuxerHelper.setExtension("flv");
                break;
            case MUXER_OUTPUT_MPEG_4:
                this.muxer = new FFmpegMuxer(filePath + ".mp4");
                this.recordMuxerHelper.setExtension("mp4");
                break;
            case MUXER_OUTPUT_GIF:
                this.muxer = new GIFMuxer(filePath);
                this.recordMuxerHelper.setExtension(".gif");
                break;
            default:
                break;
        }
        // Tracks are wired from pushState, which the state listener flips when the camera or mic
        // fails or recovers. A recording therefore includes only the tracks that are currently
        // live.
        synchronized (this.muxerLock) {
            if (this.pushState.hasVideo) {
                this.muxer.setProcessor(this.videoSource);
                this.muxer.setVideoInput(this.videoEncoder, this.videoConfig);
            } else {
                this.muxer.setProcessor((VideoProcessor) null);
                this.muxer.setVideoInput(null, null);
            }
            if (this.pushState.hasAudio) {
                this.muxer.setAudioInput(this.audioEncoder, this.audioEncoderInput);
            } else {
                this.muxer.setAudioInput(null, null);
            }
        }
        this.muxer.setRecordConfig(this.recordMuxerHelper);
    }

    /**
     * Returns false only when muxer is still null after setup. Shares the instance monitor with
     * init and authenticate.
     */
    private synchronized boolean startRecordIndeed(int format) {
        boolean ret;
        ALog.d("Manager", "startRecordIndeed 1");
        setupRecordMuxer(format);
        if (this.muxer != null) {
            this.muxer.start();
            ret = true;
        } else {
            ret = false;
            ALog.d("Manager", "startRecordIndeed 2");
        }
        return ret;
    }

    /**
     * Returns true whenever a muxer was ever created. The field is kept after stopping, and the
     * next setupRecordMuxer stops it again before replacing it.
     */
    private synchronized boolean stopRecordIndeed() {
        boolean ret;
        ALog.d("Manager", "stopRecordIndeed 1");
        if (this.muxer != null) {
            this.muxer.stop();
            ret = true;
        } else {
            ret = false;
            ALog.d("Manager", "stopRecordIndeed 2");
        }
        return ret;
    }

    /**
     * Commands are dropped (false) until registerEventListeners has created the command
     * subscriber, that is, before init. commandLock keeps a post from racing with that creation.
     */
    private boolean sendEvent(int eventId, boolean isAsync, Object data) {
        synchronized (this.commandLock) {
            boolean ret = false;
            if (this.commandListener != null) {
                ret = CommandEvent.obtain(eventId, isAsync).data(data).post();
            }
            return ret;
        }
    }

    /**
     * Ignored while pushing or without video. The rate is clamped to 5 through 30, so 60 becomes
     * 30 and 2 becomes 5.
     */
    private void setFps(int fps, boolean isVarFramerate) {
        ALog.d("Manager", "setFpsIndeed 1");
        if (!this.pushState.isPushing && this.videoConfig != null) {
            if (fps < 5) {
                fps = 5;
            } else if (fps > 30) {
                fps = 30;
            }
            this.videoConfig.frameRate = fps;
            this.config.fps = fps;
            this.config.varFramerate = isVarFramerate;
            // applyConfig passes this field on as the second argument of setFrameRate.
            this.videoConfig.varFramerate = isVarFramerate;
        }
        ALog.d("Manager", "setFpsIndeed 2");
    }

    /**
     * Refuses with ErrorReporter 3302 when the URL is empty. updateVideoSize must run first,
     * because it returns early once isPushing is true, and the probe 5000 posted right after is
     * what sets that flag in pushStateListener.
     */
    private boolean startPushStreamIndeed() {
        if (TextUtils.isEmpty(this.config.rtmpUrl)) {
            ErrorReporter.obtain(3302).message("start push failed, rtmp url is empty").post();
            return false;
        }
        ALog.i("Manager", "startPushStreamIndeed 1");
        updateVideoSize();
        ProbeBuilder.obtain(5000).data(Boolean.valueOf(true)).post();
        // SOCKS5 is turned off on every start and turned on again only for a present, enabled
        // proxy, so a proxy removed by updateConfig is not reused.
        RtmpPusher.disableSocks5();
        SPConfig.Socks5Proxy proxy = this.config.socks5Proxy;
        if (proxy != null && proxy.enabled) {
            RtmpPusher.enableSocks5(proxy.ip, proxy.port, proxy.username, proxy.pwd);
        }
        if (this.videoEncoder != null) {
            this.videoEncoder.isReady();
        }
        // The pusher starts before the shared encoder clock is reset and before the encoders
        // start.
        if (this.rtmpPusher != null) {
            this.rtmpPusher.start();
        }
        ALog.i("Manager", "startPushStreamIndeed 2");
        BaseEncoder.resetClock();
        if (this.videoEncoder != null) {
            this.videoEncoder.start();
        }
        ALog.i("Manager", "startPushStreamIndeed 3");
        if (this.audioEncoder != null) {
            this.audioEncoder.start();
            // The chain's output is connected to the audio encoder only now, so audio captured
            // before the push is not encoded. stopPushStreamIndeed disconnects it again.
            if (this.audioFilterChain != null) {
                this.audioFilterChain.setOutput((AudioFilterChain.Sink) this.audioEncoder);
            }
        }
        ALog.i("Manager", "startPush: hasVideo: " + this.pushState.hasVideo + " hasAudio: " + this.pushState.hasAudio);
        ALog.i("Manager", "startPushStreamIndeed 4");
        // Returns true whenever a URL was set. Failures inside the pusher or encoders are not
        // reflected here.
        return true;
    }

    /**
     * Does nothing during a push, so the encoded size never changes mid-stream. For a camera
     * source, rotation and orientation are recomputed from the display. pushState sizes are
     * refreshed for any source.
     */
    private void updateVideoSize() {
        if (this.pushState.isPushing) {
            ALog.i("Manager", "tryToUpdateVideoWH igonred, due to current state is pushing.");
            return;
        }
        if (this.videoConfig != null) {
            if (this.config.cameraSource) {
                this.videoConfig.rotation = CameraOrientation.getDisplayRotation(appContext, this.config.cameraId);
                int w = this.videoConfig.width;
                int h = this.videoConfig.height;
                // rotation is set just above to the display rotation, and the size is oriented to
                // it. A landscape size is swapped to portrait at 90 or 270 degrees, and a portrait
                // size is swapped to landscape at 0 or 180. For example, 1280x720 at rotation 90
                // becomes 720x1280.
                if (this.videoConfig.width > this.videoConfig.height) {
                    if (this.videoConfig.rotation == 90 || this.videoConfig.rotation == 270) {
                        int ww = this.videoConfig.width;
                        this.videoConfig.width = this.videoConfig.height;
                        this.videoConfig.height = ww;
                    }
                } else if (this.videoConfig.rotation == 0 || this.videoConfig.rotation == 180) {
                    int ww2 = this.videoConfig.width;
                    this.videoConfig.width = this.videoConfig.height;
                    this.videoConfig.height = ww2;
                }
                if (this.config.encoderMode == 2) {
                    // these MediaTek chips need 32-aligned sizes
                    String cpuHardware = readCpuInfo().get("Hardware");
                    if (cpuHardware != null && (cpuHardware.contains("MT6797") || cpuHardware.contains("MT6795"))) {
                        // (x + 31) & -32 rounds up to the next multiple of 32. Width is always
                        // rounded, so 720 becomes 736. Height is rounded only when it is 360 or
                        // 540, becoming 384 or 544.
                        this.videoConfig.width = (this.videoConfig.width + 31) & (-32);
                        if (this.videoConfig.height == 360 || this.videoConfig.height == 540) {
                            this.videoConfig.height = (this.videoConfig.height + 31) & (-32);
                        }
                    }
                }
                // 5308 is posted only when the size really changed, and stateListener forwards it
                // to OnStateListener with the JSON text.
                if (w != this.videoConfig.width || h != this.videoConfig.height) {
                    String wh = "{\"w\":" + this.videoConfig.width + ",\"h\":" + this.videoConfig.height + "}";
                    ErrorReporter.obtain(5308).message(wh).post();
                }
            }
            if (this.pushState != null) {
                this.pushState.videoHeight = this.videoConfig.height;
                this.pushState.videoWidth = this.videoConfig.width;
            }
        }
    }

    /**
     * Each /proc/cpuinfo line is split on ": ", and lines with at least two parts are stored as
     * trimmed key and value. Text after a second ": " is dropped. A repeated key such as
     * "processor" keeps the value from its last line. On any exception the entries read so far are
     * returned, possibly none.
     */
    public static Map<String, String> readCpuInfo() {
        Map<String, String> cpuInfo = new HashMap<>();
        try {
            File cpuFile = new File("/proc/cpuinfo");
            Scanner sc2 = new Scanner(cpuFile);
            while (sc2.hasNextLine()) {
                String data = sc2.nextLine();
                String[] arr = data.split(": ");
                if (arr.length > 1) {
                    cpuInfo.put(arr[0].trim(), arr[1].trim());
                }
            }
        } catch (Exception e) {
            ALog.e("Manager", "getCpuInfoMap error");
        }
        return cpuInfo;
    }

    /**
     * Stops the pusher, refreshes its URL and, under muxerLock, wires in the encoders for the
     * tracks pushState still has. The pusher is not started here. That happens in
     * startPushStreamIndeed.
     */
    private void startEncoders() {
        if (this.rtmpPusher != null) {
            this.rtmpPusher.stop();
        }
        if (this.config.extraFlagA) {
            // With extraFlagA set, the URL goes through convertUrl, which returns it unchanged.
            this.config.rtmpUrl = convertUrl(this.config.rtmpUrl);
        }
        StatsReporter.setUrl(this.config.rtmpUrl);
        this.rtmpPusher.setPushUrl(this.config.rtmpUrl);
        synchronized (this.muxerLock) {
            if (this.pushState.hasVideo) {
                this.rtmpPusher.setVideo(this.videoEncoder, this.videoConfig);
            } else {
                this.rtmpPusher.setVideo(null, null);
            }
            if (this.pushState.hasAudio) {
                this.rtmpPusher.setAudio(this.audioEncoder, this.audioEncoderInput);
            } else {
                this.rtmpPusher.setAudio(null, null);
            }
        }
    }

    /**
     * The encoders stop first, then the filter chain stops feeding the audio encoder, then the
     * pusher stops. Probe 5000 with false is posted last and clears isPushing in
     * pushStateListener. It also runs on state event 3305.
     */
    private void stopPushStreamIndeed() {
        ALog.d("Manager", "stopPushStreamIndeed 1");
        if (this.videoEncoder != null) {
            this.videoEncoder.stop();
        }
        ALog.d("Manager", "stopPushStreamIndeed 2");
        if (this.audioEncoder != null) {
            this.audioEncoder.stop();
        }
        ALog.d("Manager", "stopPushStreamIndeed 3");
        if (this.rtmpPusher != null) {
            if (this.audioFilterChain != null) {
                this.audioFilterChain.setOutput((AudioFilterChain.Sink) null);
            }
            this.rtmpPusher.stop();
        }
        ProbeBuilder.obtain(5000).data(Boolean.valueOf(false)).post();
        ALog.d("Manager", "stopPushStreamIndeed 4");
    }

    /**
     * Each subscriber is created and registered only while its field is null, so calling init
     * again adds no duplicate handlers. The command subscriber is built under commandLock so
     * sendEvent sees either no subscriber or a registered one. Error, auth and state events are
     * forwarded to the SPManager listeners fetched per event, so listeners set later still receive
     * them.
     */
    private void registerEventListeners() {
        if (this.commandListener == null) {
            synchronized (this.commandLock) {
                if (this.commandListener == null) {
                    // commands posted by sendEvent are executed here
                    (this.commandListener = new EventSubscriber() {
                        @Override
                        public void onEvent(Event event) {
                            ALog.d("Manager", "event id = " + event.id + ", " + Thread.currentThread());
                            // The event is marked handled before any work runs, including when
                            // authentication then drops it.
                            CommandEvent.markHandled(event.id.intValue());
                            int id = event.id;
                            // Only start-push (1) and start-record (13) need a valid license. On
                            // failure the command is dropped, apart from whatever authenticate
                            // logged or posted.
                            if ((id == 1 || id == 13) && !StreamPushManager.this.authenticate()) {
                                return;
                            }
                            switch (id) {
                                // Setup order matters. The video encoder needs the source to link
                                // to, startEncoders needs both encoders to wire into the pusher,
                                // and audio capture comes last. An audio source mode other than
                                // AUDIORECORD or OPENSLES leaves no source, so only pushRawAudio
                                // can carry audio.
                                case 0:
                                    StreamPushManager.this.cleanupOldTmpFiles();
                                    StreamPushManager.this.initVideoSource();
                                    StreamPushManager.this.initVideoEncoder();
                                    StreamPushManager.this.initAudioEncoder();
                                    StreamPushManager.this.startEncoders();
                                    if (StreamPushManager.this.config.audioSourceMode == SPManager.AudioSourceMode.AUDIORECORD_MODE) {
                                        StreamPushManager.this.initAudioSourceAndMode();
                                        return;
                                    } else if (StreamPushManager.this.config.audioSourceMode != SPManager.AudioSourceMode.OPENSLES_MODE) {
                                        return;
                                    } else {
                                        StreamPushManager.this.initOpenSLAudio();
                                        return;
                                    }
                                case 1:
                                    StreamPushManager.this.startPushStreamIndeed();
                                    // The start report is built from pushState and videoConfig
                                    // even when startPushStreamIndeed refused because the URL was
                                    // empty.
                                    ReportItem pushEvent = new PushStartReport(StreamPushManager.this.pushState, StreamPushManager.this.videoConfig);
                                    StatsReporter.report(pushEvent);
                                    return;
                                case 2:
                                    StreamPushManager.this.stopPushStreamIndeed();
                                    ReportItem reportEvent = new PushStopReport("user stop push stream !");
                                    StatsReporter.report(reportEvent);
                                    return;
                                case 3:
                                    StreamPushManager.this.switchCameraInternal();
                                    ReportItem flipEvent = new ReportEvent(ReportEvent.Type.CAMERA, String.valueOf(RtcCameraState.getCameraId()), ReportEvent.Action.MODIFY);
                                    StatsReporter.report(flipEvent);
                                    return;
                                case 4:
                                    // The public setters always box an Integer for these ids, so
                                    // the cast holds for commands sent through this class.
                                    StreamPushManager.this.flashCameraIndeed(((Integer) event.data).intValue());
                                    return;
                                case 5:
                                    StreamPushManager.this.muteMicIndeed(((Integer) event.data).intValue());
                                    return;
                                case 6:
                                    StreamPushManager.this.flipCameraInternal();
                                    return;
                                case 7:
                                    SPManager.FilterType filterType = (SPManager.FilterType) event.data;
                                    StreamPushManager.this.switchFilterInternal(filterType);
                                    ReportEvent beaerEvent = new ReportEvent(ReportEvent.Type.BEAUTY, filterType.getAlias() + "-" + filterType.getLevel(), ReportEvent.Action.MODIFY);
                                    StatsReporter.report(beaerEvent);
                                    return;
                                case 8:
                                    // updateConfig already refused during a push, but applyConfig
                                    // checks again because a start command may run first on this
                                    // thread.
                                    StreamPushManager.this.applyConfig((SPConfig) event.data);
                                    return;
                                case 9:
                                    StreamPushManager.this.resumeInternal();
                                    return;
                                case 10:
                                    StreamPushManager.this.pauseInternal();
                                    return;
                                case 11:
                                    StreamPushManager.this.setManualFocusIndeed(((Integer) event.data).intValue());
                                    return;
                                case 12:
                                    StreamPushManager.this.switchAudioLoopIndeed(((Integer) event.data).intValue());
                                    return;
                                case 13:
                                    StreamPushManager.this.startRecordIndeed(((Integer) event.data).intValue());
                                    ReportItem recordEvent2 = new ReportEvent(ReportEvent.Type.RECORD, "1", ReportEvent.Action.OPEN);
                                    StatsReporter.report(recordEvent2);
                                    return;
                                case 14:
                                    StreamPushManager.this.stopRecordIndeed();
                                    ReportItem recordEvent = new ReportEvent(ReportEvent.Type.RECORD, "0", ReportEvent.Action.CLOSE);
                                    StatsReporter.report(recordEvent);
                                    return;
                                case 15:
                                    StreamPushManager.this.showWaterMarkTimeInternal(((Bundle) event.data).getFloat("xoffset"), ((Bundle) event.data).getFloat("yoffset"), ((Bundle) event.data).getFloat("size"), ((Bundle) event.data).getInt("color"), ((Bundle) event.data).getFloat("alpha"));
                                    ReportItem waterEvent3 = new ReportEvent(ReportEvent.Type.WATER, "1", ReportEvent.Action.OPEN);
                                    StatsReporter.report(waterEvent3);
                                    return;
                                case 16:
                                    StreamPushManager.this.hideWaterMarkTimeInternal();
                                    ReportItem waterEvent2 = new ReportEvent(ReportEvent.Type.WATER, "0", ReportEvent.Action.CLOSE);
                                    StatsReporter.report(waterEvent2);
                                    return;
                                case 17:
                                    StreamPushManager.this.showWaterMarkLogoInternal(((Bundle) event.data).getString("path"), ((Bundle) event.data).getFloat("xoffset"), ((Bundle) event.data).getFloat("yoffset"), ((Bundle) event.data).getFloat("diaplaywidth"), ((Bundle) event.data).getFloat("displayheight"), ((Bundle) event.data).getFloat("alpha"));
                                    ReportItem waterEvent4 = new ReportEvent(ReportEvent.Type.WATER, "1", ReportEvent.Action.OPEN);
                                    StatsReporter.report(waterEvent4);
                                    return;
                                case 18:
                                    StreamPushManager.this.hideWaterMarkLogoInternal();
                                    ReportItem waterEvent = new ReportEvent(ReportEvent.Type.WATER, "0", ReportEvent.Action.CLOSE);
                                    StatsReporter.report(waterEvent);
                                    return;
                                case 19:
                                    StreamPushManager.this.switchAudioReverbIndeed(((Integer) event.data).intValue());
                                    ReportEvent reverbEvent = new ReportEvent(ReportEvent.Type.AUEFF, String.valueOf(event.data), ReportEvent.Action.MODIFY);
                                    StatsReporter.report(reverbEvent);
                                    return;
                                case 20:
                                    // A null player is passed through, which releases the previous
                                    // player and leaves the slot empty.
                                    SPAudioPlayer audioPlayer = (SPAudioPlayer) event.data;
                                    StreamPushManager.this.setAudioPlayerInternal(audioPlayer);
                                    return;
                                case 21:
                                    SPAudioPlayer audioPlayer2 = (SPAudioPlayer) event.data;
                                    StreamPushManager.this.clearAudioPlayer(audioPlayer2);
                                    if (audioPlayer2 instanceof MixAudioPlayer) {
                                        ReportEvent streamEvent = new ReportEvent(ReportEvent.Type.AUMIX, ((MixAudioPlayer) audioPlayer2).getPath(), ReportEvent.Action.CLOSE);
                                        StatsReporter.report(streamEvent);
                                        return;
                                    }
                                    return;
                                case 22:
                                    float volume = (Float) event.data;
                                    StreamPushManager.this.setAudioVolumeInternal(volume);
                                    return;
                                case 23:
                                    // Only the audio path and the YUV scratch buffers are
                                    // released. The video source, encoders and pusher stay as they
                                    // are until the next init.
                                    StreamPushManager.this.releaseAudioSource();
                                    if (StreamPushManager.this.yBuffer != null) {
                                        StreamPushManager.this.releaseYuvBuffers();
                                    }
                                    return;
                                case 24:
                                    StreamPushManager.this.setFilterInternal((SPVideoFilter) event.data);
                                    return;
                                case 25:
                                    StreamPushManager.this.setFiltersInternal((List) event.data);
                                    return;
                                case 26:
                                    float gain2 = (Float) event.data;
                                    StreamPushManager.this.setAudioGain(gain2);
                                    return;
                                case 27:
                                    StreamPushManager.this.setPreProcessHandlerInternal((SPManager.PreProcessHandler) event.data);
                                    return;
                                case 28:
                                    StreamPushManager.this.setStyleFilterModelInternal(((Bundle) event.data).getString("path"), ((Bundle) event.data).getInt("level"));
                                    return;
                                case 29:
                                    String content = (String) event.data;
                                    StreamPushManager.this.addSeiContentInternal(content);
                                    return;
                                case 30:
                                    StreamPushManager.this.addStickerInternal((SPStickerController) event.data);
                                    return;
                                case 31:
                                    StreamPushManager.this.removeStickerInternal((SPStickerController) event.data);
                                    return;
                                // Recomputes the video size on request and is ignored during a
                                // push.
                                case 5007:
                                    StreamPushManager.this.updateVideoSize();
                                    return;
                                default:
                                    return;
                            }
                        }
                    }).filter(CommandEvent.class.getSimpleName()).threadMode(EventSubscriber.ThreadMode.SINGLE);
                    EventBus.getInstance().register(this.commandListener);
                }
            }
        }
        // Passes every ErrorEvent's id and message to the current OnErrorListener, when one is
        // set.
        if (this.errorListener == null) {
            (this.errorListener = new EventSubscriber() {
                @Override
                public void onEvent(Event event) {
                    OnErrorListener listener = SPManager.getOnErrorListener();
                    if (listener != null) {
                        listener.onError(event.id, event.message);
                    }
                }
            }).filter(ErrorEvent.class.getSimpleName());
            EventBus.getInstance().register(this.errorListener);
        }
        // Every AuthEvent id, including 2001 and 2105, ends as onError(id, message) when a
        // listener is set. When none is set it is dropped.
        if (this.authListener == null) {
            (this.authListener = new EventSubscriber() {
                @Override
                public void onEvent(Event event) {
                    OnErrorListener listener = SPManager.getOnErrorListener();
                    switch (event.id) {
                        case 2001:
                            if (listener == null) {
                                return;
                            }
                            listener.onError(2001, event.message);
                            break;
                        case 2105:
                            if (listener == null) {
                                return;
                            }
                            listener.onError(2105, event.message);
                            break;
                        default:
                            if (listener != null) {
                                listener.onError(event.id, event.message);
                                return;
                            }
                            return;
                    }
                }
            }).filter(AuthEvent.class.getSimpleName());
            EventBus.getInstance().register(this.authListener);
        }
        // Some ErrorReporter events change the pipeline and some go to OnStateListener. Cases that
        // end in break, such as 3305 and the device-error ids, also fall through to onError below.
        // Cases that return do not.
        if (this.stateListener == null) {
            (this.stateListener = new EventSubscriber() {
                @Override
                public void onEvent(Event event) {
                    SPManager.OnStateListener listener = SPManager.getOnStateListener();
                    OnErrorListener errorListener = SPManager.getOnErrorListener();
                    switch (event.id) {
                        case 3305:
                            StreamPushManager.this.stopPushStreamIndeed();
                            break;
                        case 3341:
                        case 3342:
                        case 3371:
                            // Data 0 drops the video track and data 1 drops the audio track.
                            // During a push the pusher is stopped and restarted around the change
                            // so it runs with the reduced track set. When the pusher already lacks
                            // the track, the handler returns without restarting and without
                            // calling onError.
                            synchronized (StreamPushManager.this.muxerLock) {
                                if (event.data != null && ((Integer) event.data).intValue() == 0) {
                                    if (!StreamPushManager.this.rtmpPusher.hasVideo()) {
                                        return;
                                    }
                                    if (StreamPushManager.this.pushState.isPushing) {
                                        StreamPushManager.this.rtmpPusher.stop();
                                        StreamPushManager.this.rtmpPusher.setVideo(null, null);
                                        StreamPushManager.this.rtmpPusher.videoEnabled = false;
                                        StreamPushManager.this.rtmpPusher.start();
                                    } else {
                                        StreamPushManager.this.rtmpPusher.setVideo(null, null);
                                        StreamPushManager.this.rtmpPusher.videoEnabled = false;
                                    }
                                    StreamPushManager.this.pushState.hasVideo = false;
                                    ALog.d("Manager", "CAMERA_OPEN_ERROR: mPushState.hasVideo = false !");
                                } else if (event.data != null && ((Integer) event.data).intValue() == 1) {
                                    if (!StreamPushManager.this.rtmpPusher.hasAudio()) {
                                        return;
                                    }
                                    if (StreamPushManager.this.pushState.isPushing) {
                                        StreamPushManager.this.rtmpPusher.stop();
                                        StreamPushManager.this.rtmpPusher.setAudio(null, null);
                                        StreamPushManager.this.rtmpPusher.start();
                                    } else {
                                        StreamPushManager.this.rtmpPusher.setAudio(null, null);
                                    }
                                    StreamPushManager.this.pushState.hasAudio = false;
                                    ALog.d("Manager", "MIC_OPEN_ERROR: mPushState.hasAudio = false !");
                                }
                            }
                            break;
                        case 3343:
                            // Sets codecType to 0, then links the existing encoder to the source
                            // again and prepares it with isReady.
                            StreamPushManager.this.videoConfig.codecType = 0;
                            if (StreamPushManager.this.videoEncoder != null) {
                                StreamPushManager.this.videoEncoder.setProcessor(StreamPushManager.this.videoSource).isReady();
                            }
                            return;
                        case 5301:
                            if (listener == null) {
                                return;
                            }
                            listener.onState(5301, String.valueOf(event.message));
                            return;
                        case 5302:
                            if (listener == null) {
                                return;
                            }
                            listener.onState(5302, event.message);
                            return;
                        case 5304:
                            StatsReporter.reportStreamInfo(event.message);
                            if (listener == null) {
                                return;
                            }
                            listener.onState(5304, event.message);
                            return;
                        case 5305:
                            StatsReporter.reportStreamStatus(event.message);
                            if (listener == null) {
                                return;
                            }
                            listener.onState(5305, event.message);
                            return;
                        // When the config has video and the pusher lost its video track, the track
                        // is wired back in, restarting the pusher during a push, which reverses
                        // the drop above. Preview size is then taken from the crop values, swapped
                        // at 90 or 270, so cropX 1280 and cropY 720 at rotation 90 give a preview
                        // 720 wide and 1280 high.
                        case 5306:
                            if (StreamPushManager.this.config.hasVideo) {
                                synchronized (StreamPushManager.this.muxerLock) {
                                    if (!StreamPushManager.this.rtmpPusher.hasVideo()) {
                                        if (StreamPushManager.this.pushState.isPushing) {
                                            StreamPushManager.this.rtmpPusher.stop();
                                            StreamPushManager.this.rtmpPusher.setVideo(StreamPushManager.this.videoEncoder, StreamPushManager.this.videoConfig);
                                            StreamPushManager.this.rtmpPusher.videoEnabled = true;
                                            StreamPushManager.this.rtmpPusher.start();
                                        } else {
                                            StreamPushManager.this.rtmpPusher.setVideo(StreamPushManager.this.videoEncoder, StreamPushManager.this.videoConfig);
                                            StreamPushManager.this.rtmpPusher.videoEnabled = true;
                                        }
                                        StreamPushManager.this.pushState.hasVideo = true;
                                        ALog.d("Manager", "CAMERA_OPEN_SUCCESS: mPushState.hasVideo = true !");
                                    }
                                    if (StreamPushManager.this.videoConfig.rotation != 90 && StreamPushManager.this.videoConfig.rotation != 270) {
                                        StreamPushManager.this.pushState.previewHeight = StreamPushManager.this.videoConfig.cropY;
                                        StreamPushManager.this.pushState.previewWidth = StreamPushManager.this.videoConfig.cropX;
                                    } else {
                                        StreamPushManager.this.pushState.previewWidth = StreamPushManager.this.videoConfig.cropY;
                                        StreamPushManager.this.pushState.previewHeight = StreamPushManager.this.videoConfig.cropX;
                                    }
                                }
                            }
                            return;
                        case 5308:
                            if (listener == null) {
                                return;
                            }
                            listener.onState(5308, String.valueOf(event.message));
                            return;
                        case 5310:
                            if (listener == null) {
                                return;
                            }
                            listener.onState(5310, event.message);
                            return;
                        default:
                            break;
                    }
                    if (errorListener != null) {
                        errorListener.onError(event.id, event.message);
                    }
                }
            }).filter(ErrorReporter.class.getSimpleName());
            EventBus.getInstance().register(this.stateListener);
        }
        if (this.pushStateListener == null) {
            (this.pushStateListener = new EventSubscriber() {
                @Override
                public void onEvent(Event event) {
                    SPManager.OnStateListener listener = SPManager.getOnStateListener();
                    switch (event.id) {
                        case 1002:
                        case 1003:
                        case 1110:
                        case 1111:
                        case 1112:
                        case 1114:
                        case 1502:
                            if (listener != null) {
                                listener.onState(event.id, event.message);
                            }
                            return;
                        case 5306:
                            if (StreamPushManager.this.config.surfaceView != null) {
                                // Data 1 mirrors the front camera view and any other value turns
                                // it off. The back camera flag is always false here.
                                StreamPushManager.this.config.surfaceView.setMirror(((Integer) event.data).intValue() == 1, false);
                            }
                            if (listener != null) {
                                listener.onState(5306, String.valueOf(event.data));
                            }
                            return;
                        case 5000:
                            StreamPushManager.this.pushState.isPushing = (Boolean) event.data;
                            return;
                        case 5001:
                            StreamPushManager.this.pushState.isMute = (Boolean) event.data;
                            return;
                        case 5002:
                            StreamPushManager.this.pushState.isFlashing = (Boolean) event.data;
                            return;
                        case 5003:
                            StreamPushManager.this.pushState.filter = (SPManager.FilterType) event.data;
                            return;
                        case 5004:
                            StreamPushManager.this.pushState.isSupportFlash = (Boolean) event.data;
                            return;
                        case 5005:
                            StreamPushManager.this.pushState.audioLoopActive = (Boolean) event.data;
                            return;
                        case 5006:
                            StreamPushManager.this.pushState.audioReverbLevel = (Integer) event.data;
                            return;
                        default:
                            return;
                    }
                }
            }).filter(ProbeBuilder.class.getSimpleName()).threadMode(EventSubscriber.ThreadMode.POSTING);
            EventBus.getInstance().register(this.pushStateListener);
        }
    }

    public String convertUrl(String url) {
        SparseArray<String> schemaCodeMap = new SparseArray<>();
        return url;
    }

    /**
     * Runs on a new thread so start-up is not blocked by disk access. A file is deleted only when
     * its last dot-separated part is exactly "tmp", so "a.mp4.tmp" is removed while "tmp" and
     * "a.TMP" are kept.
     */
    private void cleanupOldTmpFiles() {
        ALog.i("Manager", "checkDisk ...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File path = FileUtils3.getStorageDir(StreamPushManager.appContext);
                if (path != null) {
                    File fileDir = new File(path, "Recorder");
                    if (fileDir.exists()) {
                        for (File file : fileDir.listFiles()) {
                            String[] filenameSplit = file.getName().split("\\.");
                            if (filenameSplit.length > 1 && filenameSplit[filenameSplit.length - 1].equals("tmp")) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The previous source is stopped and closed before being replaced. Switching to an external
     * source also drops the YUV scratch buffers so the next NV21 frame reallocates them at the
     * current size. Without a video config the source is null.
     */
    private void initVideoSource() {
        ALog.i("Manager", "initVideoSource " + this.config.cameraSource);
        // An existing source is stopped and closed before it is replaced.
        if (this.videoSource != null) {
            this.videoSource.stop();
            this.videoSource.close();
        }
        if (!this.config.cameraSource) {
            if (this.videoConfig != null) {
                this.videoSource = new ExternalVideoSource(this.videoConfig);
            } else {
                this.videoSource = null;
            }
            if (this.yBuffer != null) {
                releaseYuvBuffers();
                return;
            }
            return;
        }
        if (this.videoConfig != null) {
            ALog.i("Manager", "initVideoSource 2 ...");
            (this.videoSource = new CameraVideoSource(this.videoConfig)).setSurfaceView(this.config.surfaceView);
            return;
        }
        this.videoSource = null;
    }

    /**
     * encoderMode 0 or 2 selects hardware: VideoSurfaceEncoder on API 18 and up, sharing the
     * surface view when shareSurface is set, or HwVideoEncoder on API 16 and 17. Mode 1 selects
     * the software encoder. Any other mode, or hardware below API 16, leaves null and posts
     * ErrorEvent 1101. With video off it returns null quietly.
     */
    private void initVideoEncoder() {
        if (this.videoEncoder != null) {
            this.videoEncoder.stop();
        }
        synchronized (this.videoFrameLock) {
            if (!this.config.hasVideo) {
                this.videoEncoder = null;
                return;
            }
            if (this.config.encoderMode != 0 && this.config.encoderMode != 2) {
                if (this.config.encoderMode != 1) {
                    this.videoEncoder = null;
                } else {
                    this.videoEncoder = new VideoSwEncoder(this.videoConfig);
                }
            } else if (Build.VERSION.SDK_INT >= 18) {
                this.videoEncoder = new VideoSurfaceEncoder(this.videoConfig, this.videoConfig.shareSurface ? this.config.surfaceView : null);
            } else if (Build.VERSION.SDK_INT >= 16) {
                this.videoEncoder = new HwVideoEncoder(this.videoConfig);
            }
        }
        if (this.videoEncoder != null) {
            // The new encoder is linked to the current video source, which initVideoSource must
            // already have built, and then prepared.
            this.videoEncoder.setProcessor(this.videoSource).isReady();
            return;
        }
        ALog.e("Manager", "encoderMode =" + this.config.encoderMode + " error mode!");
        ErrorEvent.obtain(1101).message("encoderMode =" + this.config.encoderMode + " error mode!").post();
    }

    /**
     * Uses the same mode selection as initVideoEncoder, with AudioSwEncoder for mode 1 and
     * HwAudioEncoder on API 16 and up for modes 0 and 2. A null result with audio on posts
     * ErrorEvent 1101.
     */
    private void initAudioEncoder() {
        if (this.audioEncoder != null) {
            this.audioEncoder.stop();
        }
        if (!this.config.hasAudio) {
            this.audioEncoder = null;
            return;
        } else if (this.config.encoderMode != 0 && this.config.encoderMode != 2) {
            if (this.config.encoderMode != 1) {
                ALog.e("Manager", "encoderMode =" + this.config.encoderMode + " error mode!");
                this.audioEncoder = null;
            } else {
                this.audioEncoder = new AudioSwEncoder(this.audioEncoderInput);
            }
        } else if (Build.VERSION.SDK_INT >= 16) {
            this.audioEncoder = new HwAudioEncoder(this.audioEncoderInput);
        }
        if (this.audioEncoder == null) {
            ALog.e("Manager", "encoderMode =" + this.config.encoderMode + " error mode!");
            ErrorEvent.obtain(1101).message("encoderMode =" + this.config.encoderMode + " error mode!").post();
        }
    }

    /**
     * Taken under videoFrameLock, so a pushVideoData conversion in progress finishes with the
     * buffers before they are dropped.
     */
    private void releaseYuvBuffers() {
        synchronized (this.videoFrameLock) {
            this.yBuffer = null;
            this.uBuffer = null;
            this.outYBuffer = null;
            this.outUBuffer = null;
            this.outVBuffer = null;
        }
    }

    /**
     * Replaces the working config, registers the subscribers before anything is posted so command
     * 0 is not dropped, and resets pushState. It then builds the video and audio configs, copies
     * the track flags into the pusher and builds a new RecordConfig. The heavy setup runs later on
     * the command thread as command 0.
     */
    public synchronized void init(Context context, SPConfig spConfig) {
        ALog.i("Manager", "init ... ");
        this.config = new PushConfig(spConfig);
        if (appContext == null) {
            appContext = context.getApplicationContext();
            ALog.init(context);
        }
        registerEventListeners();
        this.pushState.reset();
        if (this.config.hasVideo) {
            this.videoConfig = new VideoConfig(appContext, this.config);
            if (this.config.cameraSource) {
                // A camera source announces its initial size as 5308 JSON, for example
                // {"w":720,"h":1280}.
                String wh = "{\"w\":" + this.videoConfig.width + ",\"h\":" + this.videoConfig.height + "}";
                ErrorReporter.obtain(5308).message(wh).post();
            }
        } else {
            this.pushState.hasVideo = false;
            this.videoConfig = null;
        }
        if (this.config.hasAudio) {
            this.audioEncoderInput = new AudioConfig(this.config);
        } else {
            this.pushState.hasAudio = false;
            this.audioEncoderInput = null;
        }
        // Copied after the reset, so a track disabled in the config is disabled in the pusher
        // before any encoder is wired.
        this.rtmpPusher.audioEnabled = this.pushState.hasAudio;
        this.rtmpPusher.videoEnabled = this.pushState.hasVideo;
        this.recordMuxerHelper = new RecordConfig(this.config);
        sendEvent(0, true, null);
    }

    /**
     * Writes the current working settings into the given SPConfig and returns it. Before init it
     * returns the argument untouched. Camera id, manual focus and autoBitrate are first pulled
     * back from videoConfig, where the camera side may have changed them.
     */
    public SPConfig fillConfig(SPConfig config) {
        if (this.config != null) {
            config.setAudioSampleRate(this.config.audioSampleRate);
            if (this.videoConfig != null) {
                this.config.cameraId = this.videoConfig.cameraId;
                this.config.cameraManualFocus = this.videoConfig.cameraManualFocus;
                this.config.autoBitrate = this.videoConfig.autoBitrate;
            }
            config.setCameraId(this.config.cameraId);
            config.setAudioSourceMode(this.config.audioSourceMode);
            config.setEncoderMode(this.config.encoderMode);
            config.setDecoderMode(this.config.decoderMode);
            config.setAudioPlayMode(this.config.audioPlayMode);
            config.setFps(this.config.fps);
            config.setVarFramerate(this.config.varFramerate);
            config.setRtmpUrl(this.config.rtmpUrl);
            config.setSurfaceView(this.config.surfaceView);
            config.setVideoBitrate(this.config.videoBitrate);
            // The third argument is true exactly when the source is not the camera.
            config.setVideoResolution(this.config.videoResolution, this.config.videoRatio, this.config.cameraSource ? false : true);
            config.setHasAudio(this.config.hasAudio);
            config.setHasVideo(this.config.hasVideo);
            ALog.e("Manager", "spConfig.setHasVideo:" + this.config.hasVideo);
            config.setCameraManualFocusMode(this.config.cameraManualFocus);
            config.setAutoBitrate(this.config.autoBitrate);
            config.setMaxRecordDuration(this.config.maxRecordDuration);
            config.setGIFMaxRecordDuration(this.config.gifMaxRecordDuration);
            config.setMaxRecordFileSize(this.config.maxRecordFileSize);
            config.setRecordVideoType(this.config.recordVideoType);
            config.setSocks5Proxy(this.config.socks5Proxy);
            config.setSoftEncodeStrategy(this.config.softEncodeStrategy);
        }
        return config;
    }

    /**
     * Like every sendEvent wrapper, returns false before init and true once the command is posted,
     * not after it runs.
     */
    public boolean startPushStream() {
        return sendEvent(1, false, null);
    }

    public boolean stopPushStream() {
        return sendEvent(2, false, null);
    }

    public boolean switchCamera() {
        return sendEvent(3, false, null);
    }

    public boolean flipCamera() {
        return sendEvent(6, false, null);
    }

    public boolean resume() {
        return sendEvent(9, true, null);
    }

    public boolean pause() {
        return sendEvent(10, true, null);
    }

    public boolean release() {
        return sendEvent(23, true, null);
    }

    /**
     * Any value other than 1 is sent as 0, so 2 and -1 both turn the flash off.
     */
    public boolean setFlash(int isFlash) {
        return sendEvent(4, false, Integer.valueOf(isFlash != 1 ? 0 : isFlash));
    }

    public boolean setMicMute(int isMute) {
        return sendEvent(5, false, Integer.valueOf(isMute != 1 ? 0 : isMute));
    }

    /**
     * Copies len bytes from offset into a pooled packet and offers it to the current audio source,
     * which is a CustomAudioSource when config.hasAudioSource is false. Returns false without an
     * audio config or source, otherwise the source's accept result.
     */
    public boolean pushAudioData(byte[] buffer, int offset, int len, long timestamp) {
        if (this.audioEncoderInput == null) {
            return false;
        }
        if (this.audioSource != null) {
            MediaPacket packet = MediaPacket.obtain(len);
            System.arraycopy(buffer, offset, packet.getData(), packet.getOffset(), len);
            packet.setSize(len);
            packet.timestamp = timestamp;
            return this.audioSource.accepts(packet);
        }
        return false;
    }

    public boolean setFilterType(SPManager.FilterType filterType) {
        return sendEvent(7, true, filterType);
    }

    public boolean updateConfig(SPConfig config) {
        if (this.pushState.isPushing) {
            ALog.e("Manager", "正在推流，无法改变配置参数");
            return false;
        }
        return sendEvent(8, true, config);
    }

    /**
     * Accepted only during a push. Each of the first three planes is copied into a new direct
     * buffer of the same capacity, so the caller can reuse its buffers at once. Both sides are
     * rewound afterwards. The payload list order is planes, strides, cropRect, height, rowStride,
     * and buffer and strides need at least three entries each.
     */
    public boolean pushVideoFrame(int width, int height, int rowStride, ByteBuffer[] buffer, int[] strides, int cropRect, long timestamp) {
        if (this.videoConfig == null || !this.pushState.isPushing) {
            return false;
        }
        synchronized (this.videoFrameLock) {
            if (this.videoSource != null) {
                MediaPacket packet = MediaPacket.obtain(1);
                packet.timestamp = timestamp;
                ByteBuffer[] yuvBuffer = new ByteBuffer[3];
                for (int i = 0; i < 3; i++) {
                    yuvBuffer[i] = ByteBuffer.allocateDirect(buffer[i].capacity());
                    yuvBuffer[i].put(buffer[i]);
                    ((Buffer) buffer[i]).rewind();
                    ((Buffer) yuvBuffer[i]).rewind();
                }
                int[] yuvStrides = new int[3];
                for (int i2 = 0; i2 < 3; i2++) {
                    yuvStrides[i2] = strides[i2];
                }
                ArrayList<Object> params = new ArrayList<>(5);
                params.add(yuvBuffer);
                params.add(yuvStrides);
                params.add(Integer.valueOf(cropRect));
                params.add(Integer.valueOf(height));
                params.add(Integer.valueOf(rowStride));
                packet.payload = params;
                packet.type = 4;
                return this.videoSource.accepts(packet);
            }
            return false;
        }
    }

    /**
     * Sends a type 2 event packet carrying the event id in what and args as payload. Unlike
     * pushVideoFrame, it does not require an active push.
     */
    public boolean pushVideoEvent(int event, int args, long timestamp) {
        synchronized (this.videoFrameLock) {
            if (this.videoSource != null) {
                MediaPacket packet = MediaPacket.obtain(1);
                packet.type = 2;
                packet.timestamp = timestamp;
                packet.what = event;
                packet.payload = Integer.valueOf(args);
                return this.videoSource.accepts(packet);
            }
            return false;
        }
    }

    /**
     * Sizes follow the NV21 and I420 layouts at the current video size. For 720x1280 that gives Y
     * 921600 bytes, interleaved VU 460800, and 230400 each for the separate U and V output planes.
     */
    private void allocateYuvBuffers() {
        this.yBuffer = ByteBuffer.allocateDirect(this.videoConfig.width * this.videoConfig.height);
        this.uBuffer = ByteBuffer.allocateDirect((this.videoConfig.width * this.videoConfig.height) / 2);
        this.outYBuffer = ByteBuffer.allocateDirect(this.videoConfig.width * this.videoConfig.height);
        this.outUBuffer = ByteBuffer.allocateDirect((this.videoConfig.width * this.videoConfig.height) / 4);
        this.outVBuffer = ByteBuffer.allocateDirect((this.videoConfig.width * this.videoConfig.height) / 4);
    }

    /**
     * Format 17 frames are converted into a new array the same length as the input, holding Y,
     * then U, then V. Other formats pass through unchanged. Afterwards len bytes from offset are
     * copied into a pooled type 1 packet for the video source.
     */
    public boolean pushVideoData(int format, byte[] buffer, int offset, int len, long timestamp) {
        byte[] pushBuffer = buffer;
        if (this.videoConfig == null) {
            return false;
        }
        // NV21 input is converted to I420
        if (format == 17) {
            synchronized (this.videoFrameLock) {
            if (this.yBuffer == null) {
                allocateYuvBuffers();
            }
            ((Buffer) this.yBuffer).rewind();
            ((Buffer) this.yBuffer).limit(this.yBuffer.capacity());
            // Exactly width*height*3/2 bytes are read from the input. A shorter array makes put
            // throw IndexOutOfBoundsException.
            this.yBuffer.put(buffer, 0, this.yBuffer.capacity());
            ((Buffer) this.uBuffer).rewind();
            ((Buffer) this.uBuffer).limit(this.uBuffer.capacity());
            this.uBuffer.put(buffer, this.yBuffer.capacity(), this.uBuffer.capacity());
            YuvConvertor.convertNV21ToI420(this.yBuffer, this.uBuffer, this.outYBuffer, this.outUBuffer, this.outVBuffer, this.videoConfig.width, this.videoConfig.height, this.videoConfig.width, this.videoConfig.height, 0);
            // Only the first width*height*3/2 bytes are filled by the conversion, so with a
            // matching offset and len the packet holds exactly one I420 frame.
            pushBuffer = new byte[buffer.length];
            ((Buffer) this.outYBuffer).rewind();
            ((Buffer) this.outYBuffer).limit(this.outYBuffer.capacity());
            this.outYBuffer.get(pushBuffer, 0, this.outYBuffer.capacity());
            ((Buffer) this.outUBuffer).rewind();
            ((Buffer) this.outUBuffer).limit(this.outUBuffer.capacity());
            this.outUBuffer.get(pushBuffer, this.outYBuffer.capacity(), this.outUBuffer.capacity());
            ((Buffer) this.outVBuffer).rewind();
            ((Buffer) this.outVBuffer).limit(this.outVBuffer.capacity());
            this.outVBuffer.get(pushBuffer, this.outYBuffer.capacity() + this.outUBuffer.capacity(), this.outVBuffer.capacity());
            }
        }
        synchronized (this.videoFrameLock) {
            if (this.videoSource != null) {
                MediaPacket packet = MediaPacket.obtain(len);
                System.arraycopy(pushBuffer, offset, packet.getData(), packet.getOffset(), len);
                packet.setSize(len);
                packet.timestamp = timestamp;
                packet.type = 1;
                return this.videoSource.accepts(packet);
            }
            return false;
        }
    }

    /**
     * Hands encoded-side data straight to the pusher, skipping the audio source, filter chain and
     * encoder. The result is always true.
     */
    public boolean pushRawAudio(byte[] buffer, int offset, int len, long timestamp) {
        if (this.rtmpPusher != null) {
            MediaPacket packet = MediaPacket.obtain(len);
            System.arraycopy(buffer, offset, packet.getData(), packet.getOffset(), len);
            packet.setSize(len);
            packet.timestamp = timestamp;
            this.rtmpPusher.pushPacket(packet);
            return true;
        }
        return true;
    }

    public boolean setAudioLoop(int state) {
        return sendEvent(12, false, Integer.valueOf(state));
    }

    public boolean setFilter(SPVideoFilter filter) {
        return sendEvent(24, true, filter);
    }

    public boolean setFilters(List<SPVideoFilter> filters) {
        return sendEvent(25, true, filters);
    }

    public boolean addSeiContent(String content) {
        if (content == null) {
            return false;
        }
        return sendEvent(29, true, content);
    }

    public boolean setAudioVolume(float volume) {
        return sendEvent(22, false, Float.valueOf(volume));
    }

    public boolean setAudioGainAsync(float gain) {
        return sendEvent(26, false, Float.valueOf(gain));
    }

    /**
     * Tries the software parser first, and its exceptions are swallowed. Only a null result falls
     * back to the hardware parser, which can throw IOException out of this method. The player,
     * even when null, is registered through async command 20.
     */
    public SPAudioPlayer createAudioPlayer(String path) throws IOException {
        SPAudioPlayer player = null;
        try {
            player = AudioFileSwParser.create(path);
        } catch (Exception e) {
        }
        if (player == null) {
            player = AudioFileHwParser.parse(path);
        }
        sendEvent(20, true, player);
        return player;
    }

    /**
     * The player is stopped and released at once on the caller's thread. Command 21 later unmixes
     * it from the chain on the command thread.
     */
    public void releaseAudioPlayer(SPAudioPlayer nativeAudioPlayer) {
        if (nativeAudioPlayer == null) {
            return;
        }
        nativeAudioPlayer.stop();
        nativeAudioPlayer.release();
        sendEvent(21, true, nativeAudioPlayer);
    }

    /**
     * Applied directly on the caller's thread instead of through a command, and only for an
     * SPSurfaceView. Otherwise it returns false.
     */
    public boolean setMirror(boolean frontMirror, boolean backMirror) {
        if (this.config.surfaceView == null || !(this.config.surfaceView instanceof SPSurfaceView)) {
            return false;
        }
        this.config.surfaceView.setMirror(frontMirror, backMirror);
        return true;
    }

    public void setPreProcessHandler(SPManager.PreProcessHandler handler) {
        sendEvent(27, true, handler);
    }

    public boolean setManualFocus(int state) {
        return sendEvent(11, false, Integer.valueOf(state));
    }

    /**
     * Only the ordinal is sent. setupRecordMuxer maps it back through OutputFormat.values().
     */
    public boolean startRecordWithFormat(SPManager.OutputFormat format) {
        return sendEvent(13, false, Integer.valueOf(format.ordinal()));
    }

    public boolean stopRecord() {
        return sendEvent(14, false, null);
    }

    public boolean showWaterMarkLogo(String filePath, float xOffset, float yOffset, float displayWidth, float displayHeight, float alpha) {
        // The keys, including "diaplaywidth", must match the ones case 17 reads back.
        Bundle bundle = new Bundle(6);
        bundle.putString("path", filePath);
        bundle.putFloat("xoffset", xOffset);
        bundle.putFloat("yoffset", yOffset);
        bundle.putFloat("diaplaywidth", displayWidth);
        bundle.putFloat("displayheight", displayHeight);
        bundle.putFloat("alpha", alpha);
        return sendEvent(17, false, bundle);
    }

    public boolean hideWaterMarkLogo() {
        return sendEvent(18, false, null);
    }

    public boolean showWaterMarkTime(float xOffset, float yOffset, float sizeFactor, int color, float alpha) {
        // The keys must match the ones case 15 reads back.
        Bundle bundle = new Bundle(5);
        bundle.putFloat("xoffset", xOffset);
        bundle.putFloat("yoffset", yOffset);
        bundle.putFloat("size", sizeFactor);
        bundle.putInt("color", color);
        bundle.putFloat("alpha", alpha);
        return sendEvent(15, false, bundle);
    }

    public boolean hideWaterMarkTime() {
        return sendEvent(16, false, null);
    }

    public boolean setStyleFilterModel(String modelPath, int beautyProgress) {
        Bundle bundle = new Bundle(2);
        bundle.putString("path", modelPath);
        bundle.putInt("level", beautyProgress);
        return sendEvent(28, true, bundle);
    }

    public boolean setAudioReverb(int level) {
        return sendEvent(19, false, Integer.valueOf(level));
    }

    /**
     * Refuses with AuthEvent 2105 unless init has run and extraFlagA is set. Otherwise the license
     * check decides.
     */
    public synchronized boolean checkChatPermission() {
        boolean authenticate;
        if (this.config == null || !this.config.extraFlagA) {
            ALog.e("Manager", "authenticate error, you don't have chat permission!!!!");
            AuthEvent.obtain(2105).message("authenticate error").post();
            authenticate = false;
        } else {
            authenticate = authenticate();
        }
        return authenticate;
    }

    public boolean addSticker(SPStickerController stickController) {
        return sendEvent(30, true, stickController);
    }

    public boolean removeSticker(SPStickerController stickController) {
        return sendEvent(31, true, stickController);
    }

    /**
     * Returns a copy, so callers cannot change the manager's state. Returns null if cloning is
     * unsupported.
     */
    public SPManager.PushState getPushState() {
        try {
            return this.pushState.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
