/*
 * Drives screen recording by wiring a screen video source, an audio capture source, an audio
 * filter stage, hardware encoders and an MP4 muxer behind one lazily created singleton. Most
 * public methods post a numbered user event through postUserEvent, and the user subscriber
 * registered in initSubscriber maps each id to the matching *Indeed method, which does the real
 * work. init must run first: it builds the shared static RecordConfig and the encoder and audio
 * parameters, then posts event 0 to create sources and encoders and event 8 to apply the config. A
 * recording starts when a MediaProjection is handed to a startRecordIndeed overload, which posts
 * event 13; event 14 stops it. Four more subscribers turn control, plain, push and warning events
 * into calls on the SPManager error and state listeners and keep mPushState current.
 */
package com.renvavan.mediaplayer.screencapture;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renvavan.mediaplayer.screencapture.audio.AudioSource;
import com.renvavan.mediaplayer.screencapture.audio.AudioParameters;
import com.renvavan.mediaplayer.screencapture.audio.AudioEncoder;
import com.pridelix.StreamPusher.audio.filter.AudioFormat;
import com.renvavan.mediaplayer.screencapture.audio.filter.AudioFilterManager;
import com.renvavan.mediaplayer.screencapture.bean.PositionBean;
import com.renvavan.mediaplayer.screencapture.buffer.AudioPacket;
import com.renvavan.mediaplayer.screencapture.encoder.EncoderConfig;
import com.renvavan.mediaplayer.screencapture.encoder.VideoHwEncoder;
import com.renvavan.mediaplayer.screencapture.event.PushEvent;
import com.renvavan.mediaplayer.screencapture.event.PlainEvent;
import com.renvavan.mediaplayer.screencapture.event.Event;
import com.renvavan.mediaplayer.screencapture.event.EventBus2;
import com.renvavan.mediaplayer.screencapture.event.ControlEvent;
import com.renvavan.mediaplayer.screencapture.event.WarningEvent;
import com.renvavan.mediaplayer.screencapture.event.Subscriber;
import com.renvavan.mediaplayer.screencapture.event.UniqueEvent;
import com.renvavan.mediaplayer.screencapture.muxer.Mp4Muxer;
import com.renvavan.mediaplayer.screencapture.muxer.MuxerParameters;
import com.renvavan.mediaplayer.screencapture.screenrecord.ScreenCapture;
import com.renvavan.mediaplayer.screencapture.screenrecord.VideoScreenSource;
import com.renvavan.mediaplayer.screencapture.sdk.IAudioRawSourceListener;
import com.renvavan.mediaplayer.screencapture.sdk.OnErrorListener;
import com.renvavan.mediaplayer.screencapture.sdk.SPConfig;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

import java.io.File;
import java.util.Date;

/**
 * Singleton holder of the capture pipeline; fields set in the *Indeed methods are reached through
 * events, while public setters such as setHasAudioOrNot and setVideoParameter write state directly
 * on the caller's thread.
 */
public class Manager {
    private static final String TAG = "CNCStreamManager";
    private static final int EGL_API_VERSION = 18;
    private static final boolean HASH_URL = false;
    /**
     * Set once from the first init call's application context and kept by later calls;
     * startScreenCaptureIntent passes it to ScreenCapture, so that method needs init to have run
     * first.
     */
    public static Context sAppContext = null;
    private static Manager mInstance = null;
    /**
     * Guards both the creation of mUserSubscriber and each post in postUserEvent, so a post never
     * sees a subscriber that is only half set up.
     */
    private static final Object mUserEventLock = new Object();
    /**
     * Static and replaced on every init; startPushStreamEvent and the startRecordIndeed overloads
     * store the MediaProjection into it only when it is not null.
     */
    private static RecordConfig mConfig = null;
    /**
     * Static, so it is created and registered once per process; later init calls find it non-null
     * and reuse it.
     */
    private static Subscriber mUserSubscriber = null;
    /**
     * Replaced with a new FileSource each time event 0 runs and handed to the new AudioSource;
     * getFileSource returns null until then.
     */
    private FileSource mFileSource;


    /**
     * constructor
     */
    private Manager() {
    }

    /**
     * Shared flags: isPushing gates config changes, hasAudio decides whether initMuxer attaches an
     * audio track, isMute and isVideoPausing track user requests; getPushState hands out a clone
     * rather than this object.
     */
    private SPManager.PushState mPushState = new SPManager.PushState();
    /**
     * Lock for mPushState.hasAudio between the push subscriber, which may clear it, and initMuxer,
     * which reads it when wiring the muxer.
     */
    private final Object hasAudioVideoLock = new Object();
    /**
     * Built in init from the app context and config; setFps, setVideoBitrate, setConfig and
     * setVideoParameter write into it, and releaseIndeed sets it back to null.
     */
    private EncoderConfig mVideoParameters = null;
    /**
     * Null when the config has no audio; otherwise built in init and used for the audio encoder,
     * the audio source and the filter format.
     */
    private AudioParameters mAudioParameters = null;
    private MuxerParameters mMuxerParameters = null;
    /**
     * Created in initVideoEncoder only in hard mode; stopped but kept by stopPushStreamIndeed and
     * stopRecordIndeed, and dropped only by releaseIndeed.
     */
    private BaseEncoder mVideoEncoder = null;
    private BaseEncoder mAudioEncoder = null;
    /**
     * The current VideoScreenSource, also set as the video encoder's controller; flushed before it
     * is replaced or dropped.
     */
    private PipelineControl mVideoSource = null;
    private PipelineControl mAudioSource = null;
    /**
     * Receives every captured audio frame through the source callback and, while recording, feeds
     * the audio encoder as its listener; released together with the audio source.
     */
    private AudioFilterManager mAudioFilterManager = null;
    /**
     * Built by initMuxer at each recording start and stopped by stopRecordIndeed.
     */
    private BaseMuxer mMuxer;

    /**
     * Runs for event 4; the value is 1 or 0 as normalised by flashCamera and is passed to the
     * source's onIndexChanged unchanged, doing nothing when no video source exists.
     */
    private void flashCameraIndeed(int flashType) {
        ALog.d(TAG, "flashCameraIndeed 1");
        if (mVideoSource != null) {
            mVideoSource.onIndexChanged(flashType);
        }
        ALog.d(TAG, "flashCameraIndeed 2");
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static Manager getInstance() {
        if (mInstance == null) {
            synchronized (Manager.class) {
                if (mInstance == null) {
                    mInstance = new Manager();
                }
            }
        }
        return mInstance;
    }
    /**
     * Each subscriber below is created and registered at most once per instance; the null checks
     * in initSubscriber keep repeated init calls from registering duplicates.
     */
    private Subscriber mGeneralSubscriber = null;
    private Subscriber mAuthSubscriber = null;
    private Subscriber mPushSubscriber = null;
    private Subscriber mStateSubscriber = null;
    /**
     * 初始化音频，根据模式从硬编和软编种进行编码，只从硬编中处理
     */
    private void initAudioEncoder() {
        // Without audio the method returns before the null check, so no 1101 error event is posted
        // for an audio-less config.
        if (!mConfig.hasAudio) {
            mAudioEncoder = null;
            return;
        }
        // encoder
        switch (mConfig.encoderMode) {
            case SPConfig.ENCODER_MODE_HARD:
                // Below Jelly Bean the hard branch builds nothing, so the check at the end posts
                // the 1101 error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mAudioEncoder = new AudioEncoder(mAudioParameters);
                }
                break;

            // Soft mode creates nothing here, so mAudioEncoder keeps its current value; if that is
            // null the check below reports the 1101 error.
            case SPConfig.ENCODER_MODE_SOFT:
                break;
            default:
                ALog.e(TAG, "encoderMode =" + mConfig.encoderMode + " error mode!");
                mAudioEncoder = null;
                break;
        }
        // Any path that leaves the encoder null posts ControlEvent 1101, which mGeneralSubscriber
        // passes to the error listener with this description.
        if (mAudioEncoder == null) {
            ALog.e(TAG, "encoderMode =" + mConfig.encoderMode + " error mode!");
            ControlEvent.create(1101).setDesc("encoderMode =" + mConfig.encoderMode + " error mode!").post();
        }
    }

    /**
     * 初始化音频编码的音频采样数据来源,
     */
    private void initAudioSource(FileSource fileSource) {
        // Releasing first stops and detaches any earlier source and filter manager, so a repeated
        // event 0 never leaves two captures feeding frames.
        releaseAudioSource();
        if (!mConfig.hasAudio) {
            mAudioSource = null;
        } else if (mAudioParameters != null) {
            mAudioSource = new AudioSource(mAudioParameters,fileSource);
            // The filter manager takes its sample rate and channel count from the same
            // AudioParameters the audio encoder was built with, so both sides agree on the PCM
            // layout.
            mAudioFilterManager = new AudioFilterManager(
                    new AudioFormat(mAudioParameters.sampleRate, mAudioParameters.channelCount, 2));

            mAudioFilterManager.prepare();
            mAudioSource.setListener(new PipelineControl.FrameCallback() {
                @Override
                public void onFrame(AudioPacket frame) {
                    // A frame can arrive after releaseAudioSource has cleared the manager; this
                    // check drops such late frames instead of throwing.
                    if (mAudioFilterManager == null) {
                        return;
                    }
                    mAudioFilterManager.putFrame(frame);
                }
            });
            // Capture resumes as soon as event 0 builds the source, before any recording; frames
            // reach the encoder only after startRecordIndeed attaches it as the filter listener.
            mAudioSource.onResume();
        } else {
            mAudioSource = null;
        }
    }

    /**
     * 初始化视频录制复用器
     * @param outPutFormat 输出格式的序号
     */
    private void initMuxer(int outPutFormat) {
        // Keeps the parameters that setConfigIndeed built; only builds fresh ones from mConfig
        // when none exist, such as after releaseIndeed.
        if (mMuxerParameters == null) {
            mMuxerParameters = new MuxerParameters(mConfig);
        }
        // The output path is the configured temp file name when set; otherwise it is the record
        // directory plus the current time formatted by the parameters' date format.
        String recordFile = mMuxerParameters.getRecordingTempFileName();
        if (TextUtils.isEmpty(recordFile)) {
            String time = mMuxerParameters.getDateFormat().format(new Date());
            recordFile = mMuxerParameters.getRecordDirPath() + File.separator + time;
        }

        // outPutFormat is an OutputFormat ordinal; a value outside that enum's range throws
        // ArrayIndexOutOfBoundsException here.
        SPManager.OutputFormat format = SPManager.OutputFormat.values()[outPutFormat];
        switch (format) {
            case MUXER_OUTPUT_MPEG_4:
                // Only MUXER_OUTPUT_MPEG_4 on API 18 or later creates a muxer; any other case
                // leaves mMuxer at its earlier value.
                if (Build.VERSION.SDK_INT >= 18) {
                    mMuxer = new Mp4Muxer(recordFile);
                }
                break;
            default:
                break;
        }

        // The hasAudio read and the audio track assignment happen under the same lock the push
        // subscriber uses when it clears hasAudio, so the muxer gets either both audio inputs or
        // neither.
        synchronized (hasAudioVideoLock) {
            mMuxer.setVideoSource(mVideoEncoder, mVideoParameters);
            if (mPushState.hasAudio) {
                mMuxer.setAudioSource(mAudioEncoder, mAudioParameters);
            } else {
                mMuxer.setAudioSource(null, null);
            }
        }
        // Parameters are set after both sources are attached, and start is called later by
        // startRecordIndeed.
        mMuxer.setParameters(mMuxerParameters);
    }

    private void initSubscriber() {
        // Checked again under mUserEventLock because postUserEvent and a second init may run on
        // other threads.
        if (mUserSubscriber == null) { // 用户自定义消息
            synchronized (mUserEventLock) {
                if (mUserSubscriber == null) {
                    (mUserSubscriber = new Subscriber() {
                        @Override
                        public void onEvent(Event event) {
                            ALog.d(TAG, "event id = " + event.id + ", " + Thread.currentThread());
                            UniqueEvent.remove(event.id);
                            switch (event.id) {
                                // Video source is built before the video encoder because
                                // initVideoEncoder passes mVideoSource as the encoder's
                                // controller; the audio source gets the FileSource created just
                                // above.
                                case 0:
                                    ALog.i(TAG, "init start..");
                                    mFileSource =new FileSource();
                                    initVideoSource();
                                    initVideoEncoder();
                                    initAudioEncoder();
                                    initAudioSource(mFileSource);
                                    ALog.i(TAG, "init done..");
                                    break;
                                case 3:
                                    switchCameraIndeed();
                                    break;
                                case 4:
                                    // The extra is an Integer of 1 or 0 from flashCamera; another
                                    // type fails the cast here.
                                    flashCameraIndeed((Integer) event.extra);
                                    break;
                                case 5:
                                    muteMicIndeed((Integer) event.extra);
                                    break;
                                // Event 1 comes from startPushStreamEvent after it stores the
                                // MediaProjection.
                                case 1:
                                    startPushStreamIndeed();
                                    break;
                                case 2:
                                    stopPushStreamIndeed();
                                    break;
                                case 13:
                                    // The extra is the OutputFormat ordinal posted by a
                                    // startRecordIndeed overload; it reaches initMuxer unchanged.
                                    startRecordIndeed((int) event.extra);
                                    break;
                                case 14:
                                    stopRecordIndeed();
                                    break;
                                case 10:
                                    onPauseIndeed();
                                    break;
                                case 9:
                                    onResumeIndeed();
                                    break;
                                case 30:
                                    onPauseVideoStream();
                                    break;
                                case 31:
                                    onResumeVideoStream();
                                    break;
                                case 8:
                                    // Event 8 is posted by init with the caller's config and by
                                    // setConfig; the boolean result of setConfigIndeed is dropped
                                    // here.
                                    setConfigIndeed((SPConfig) event.extra);
                                    break;
                                case 23: // 释放
                                    releaseIndeed();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).setTag(UniqueEvent.class.getSimpleName()).setThreadMode(Subscriber.ThreadMode.SINGLE);
                    EventBus2.getInstance().register(mUserSubscriber);
                }
            }
        }
        if (mGeneralSubscriber == null) {
            (mGeneralSubscriber = new Subscriber() {
                @Override
                public void onEvent(Event event) {
                    // Every ControlEvent, such as the 1101 encoder-mode error, reaches the error
                    // listener with its id and description when a listener is set.
                    OnErrorListener onErrorListener = SPManager.getOnErrorListener();
                    if (onErrorListener != null) {
                        onErrorListener.onError(event.id, event.description);
                    }
                }
            }).setTag(ControlEvent.class.getSimpleName());
            EventBus2.getInstance().register(mGeneralSubscriber);
        }
        if (mAuthSubscriber == null) { // 错误监听器
            (mAuthSubscriber = new Subscriber() {
                @Override
                public void onEvent(Event event) {
                    OnErrorListener onErrorListener = SPManager.getOnErrorListener();
                    // Each branch, including 2001 and 2105, passes the event's id and description
                    // to the error listener unchanged.
                    switch (event.id) {
                        case 2001:
                            if (onErrorListener != null) {
                                onErrorListener.onError(2001, event.description);
                            }
                            break;
                        case 2105:
                            if (onErrorListener != null) {
                                onErrorListener.onError(2105, event.description);
                            }
                            break;
                        default:
                            if (onErrorListener != null) {
                                onErrorListener.onError(event.id, event.description);
                            }
                            break;
                    }
                }
            }).setTag(PlainEvent.class.getSimpleName());
            EventBus2.getInstance().register(mAuthSubscriber); // 授权订阅者
        }
        if (mPushSubscriber == null) {
            (mPushSubscriber = new Subscriber() {
                @Override
                public void onEvent(Event event) {
                    SPManager.OnStateListener onStateListener = SPManager.getOnStateListener();
                    OnErrorListener onErrorListener = SPManager.getOnErrorListener();
                    ALog.d(TAG, "PushEvent id = " + event.id + ", " + Thread.currentThread());
                    // Ids 5301, 5303, 5304, 5305 and 6301 go to the state listener; 3305 and 3372
                    // first change pipeline state and then report an error; every other id goes to
                    // the error listener.
                    if (event.id == 5301) {
                        if (onStateListener != null) {
                            onStateListener.onState(5301, event.description);
                        }
                    } else if (event.id == 3305) {
                        // Stops both encoders, releases audio capture and posts the 5000 false
                        // warning before the error is reported.
                        stopPushStreamIndeed();
                        if (onErrorListener != null) {
                            onErrorListener.onError(event.id, event.description);
                        }
                    } else if (event.id == 5303) {
                        if (onStateListener != null) {
                            onStateListener.onState(5303, event.description);
                        }
                    } else if (event.id == 5304) {
                        if (onStateListener != null) {
                            onStateListener.onState(5304, event.description);
                        }
                    } else if (event.id == 5305) {
                        if (onStateListener != null) {
                            onStateListener.onState(5305, event.description);
                        }
                    } else if (event.id == 3372) { // 无音频数据
                        synchronized (hasAudioVideoLock) {
                            // After this the next initMuxer attaches no audio track, even when the
                            // config asked for audio.
                            mPushState.hasAudio = false;
                        }
                        if (onErrorListener != null) {
                            onErrorListener.onError(event.id, event.description);
                        }
                    } else if (event.id == 6301) { // 屏幕录制开始失败
                        Log.d(TAG, "onEvent: SCREEN_CAPTURE_START_FAILED");
                        if (onStateListener != null) {
                            onStateListener.onState(6301, event.description);
                        }
                    } else {
                        if (onErrorListener != null) {
                            onErrorListener.onError(event.id, event.description);
                        }
                    }
                }
            }).setTag(PushEvent.class.getSimpleName());
            EventBus2.getInstance().register(mPushSubscriber);
        }
        if (mStateSubscriber == null) {
            (mStateSubscriber = new Subscriber() {
                @Override
                public void onEvent(Event event) {
                    // This subscriber uses POSTING mode, while the user subscriber uses SINGLE;
                    // ids 5000, 5001, 5005 and 5006 update mPushState from event.extra, and a
                    // wrong extra type fails the cast.
                    SPManager.OnStateListener onStateListener = SPManager.getOnStateListener();
                    switch (event.id) {
                        case 5001: {
                            mPushState.isMute = (boolean) event.extra;
                        }
                        break;
                        case 5000: {
                            // Set from the 5000 warning that startPushStreamIndeed posts with true
                            // and stopPushStreamIndeed with false; setConfig, setFpsIndeed and
                            // setVideoBitrateIndeed refuse changes while it is true.
                            mPushState.isPushing = (boolean) event.extra;
                        }
                        break;
                        case 5557: {
                            if (onStateListener != null) {
                                onStateListener.onState(5557, event.description, event.extra);
                            }
                        }
                        break;
                        case 5550: {
                            if (onStateListener != null) {
                                onStateListener.onState(5550, event.description);
                            }
                        }
                        break;
                        case 5551: {
                            if (onStateListener != null) {
                                onStateListener.onState(5551, event.description);
                            }
                        }
                        break;
                        case 5552: {
                            if (onStateListener != null) {
                                onStateListener.onState(5552, event.description);
                            }
                        }
                        break;
                        case 5005: {
                            mPushState.audioLoopActive = (boolean) event.extra;
                        }
                        break;
                        case 5006: {
                            mPushState.audioReverbLevel = (int) event.extra;
                        }
                        break;
                        case 5553: {
                            if (onStateListener != null) {
                                onStateListener.onState(5553, event.description);
                            }
                        }
                        break;
                        case 5554: {
                            if (onStateListener != null) {
                                onStateListener.onState(5554, event.description);
                            }
                        }
                        break;
                        case 5555: {
                            if (onStateListener != null) {
                                // Unlike the other state ids, 5555 passes event.extra as a String
                                // rather than the description.
                                onStateListener.onState(5555, (String) event.extra);
                            }
                        }
                        break;
                        case 5556: {
                            if (onStateListener != null) {
                                onStateListener.onState(5556, event.description);
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            }).setTag(WarningEvent.class.getSimpleName()).setThreadMode(Subscriber.ThreadMode.POSTING);
            EventBus2.getInstance().register(mStateSubscriber);
        }
    }

    private void initVideoEncoder() {
        // Soft mode creates nothing and leaves mVideoEncoder unchanged; other modes set it to
        // null.
        switch (mConfig.encoderMode) {
            case SPConfig.ENCODER_MODE_HARD:
                mVideoEncoder = new VideoHwEncoder(mVideoParameters);
                break;
            case SPConfig.ENCODER_MODE_SOFT: // 软编
                break;
            default:
                mVideoEncoder = null;
                break;
        }
        if (mVideoEncoder != null) {
            // The encoder is tied to the current video source and prepared here; startRecordIndeed
            // prepares it again before start.
            mVideoEncoder.setController(mVideoSource).prepare();
        } else {
            ALog.e(TAG, "encoderMode =" + mConfig.encoderMode + " error mode!");
            ControlEvent.create(1101).setDesc("encoderMode =" + mConfig.encoderMode + " error mode!").post();
        }
    }

    /**
     * 初始化视频数据源
     */
    private void initVideoSource() {
        ALog.i(TAG, "initVideoSource ...");
        // The previous source is flushed before a new one replaces it, so only one screen source
        // stays active.
        if (mVideoSource != null) {
            mVideoSource.onFlush();
        }
        if (mVideoParameters != null) {
            ALog.i(TAG, "initVideoSource 2 ...");
            // Takes the MediaProjection that a start call stored in mConfig, plus the config's
            // pause image; without video parameters there is no source.
            mVideoSource = new VideoScreenSource(mVideoParameters, mConfig.mediaProjection, mConfig.pauseImage);
        } else {
            mVideoSource = null;
        }
    }

    /**
     * 静音，使用AudioFilterManger管理
     * @param muteMic 1为静音
     */
    private void muteMicIndeed(int muteMic) {
        // Only 1 means mute, which muteMic already ensures by posting 1 or 0.
        final boolean mute = (muteMic == 1);
        ALog.d(TAG, "muteMic : " + mute);
        // A request for the current state changes nothing.
        if (mPushState.isMute == mute) {
            return;
        }
        if (mAudioFilterManager != null) {
            // Because the early return guarantees the flag differs from mute, flipping it sets it
            // to mute; with no filter manager, such as a config without audio, the flag stays
            // unchanged.
            mPushState.isMute = (!mPushState.isMute); // 过滤音频，静音标志取反
        }
        ALog.d(TAG, "set muteMic " + mPushState.isMute);
    }

    private void onPauseIndeed() {
    }

    /**
     * 暂停视频流
     */
    private void onPauseVideoStream() {
        // Pausing calls startPipe on the source and marks isVideoPausing; onResumeVideoStream
        // undoes both through resetPipe.
        if (mVideoSource != null) {
            mVideoSource.startPipe();
            mPushState.isVideoPausing = true;
        }
    }

    private void onResumeIndeed() {
    }

    /**
     * 恢复视频流
     */
    private void onResumeVideoStream() {
        if (mVideoSource != null) {
            mVideoSource.resetPipe();
            mPushState.isVideoPausing = false;
        }
    }

    /**
     * 提交用户事件，供mUserSubscriber接收
     */
    private static boolean postUserEvent(int id, boolean immediately, Object extra) {
        synchronized (mUserEventLock) {
            // The lock keeps this from posting while initSubscriber is creating the user
            // subscriber. "immediately" is passed through to UniqueEvent.create unchanged.
            return mUserSubscriber != null
                    && UniqueEvent.create(id, immediately)
                    .setExtra(extra).post();
        }
    }

    /**
     * 释放音频采集
     */
    private void releaseAudioSource() {
        ALog.i(TAG, "release audio source 1");
        // Order matters: capture is suspended, then the frame callback is cleared, then the filter
        // manager is released, so no frame reaches a released manager through the callback.
        if (mAudioSource != null) {
            ALog.i(TAG, "release audio source 2");
            mAudioSource.onSuspend();
            mAudioSource.setListener(null);
            if (mAudioFilterManager != null) {
                mAudioFilterManager.release();
                mAudioFilterManager = null;
            }
            mAudioSource = null;
            ALog.i(TAG, "release audio source 3");
        }
    }

    private void releaseIndeed() {
        ALog.i(TAG, "stopPushStreamIndeed 1");
        // Clearing all three parameter objects means a later start needs init to run again;
        // initMuxer would rebuild only the muxer parameters.
        mVideoParameters = null;
        mAudioParameters = null;
        mMuxerParameters = null;
        // Sources are torn down before the encoders stop, so no new input reaches an encoder that
        // is stopping.
        unInitAudioSource();
        unInitVideoSource();
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder = null;
        }
        ALog.i(TAG, "stopPushStreamIndeed 2");
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder = null;
        }
        ALog.i(TAG, "stopPushStreamIndeed 3");
    }

    private boolean setConfigIndeed(SPConfig config) {
        // Changes apply only while not pushing; the false result is not used by the event handler,
        // so a refused change is silent.
        if (!mPushState.isPushing) {
            // Bitrate and frame rate go through their own setters so they get the same clamping
            // and the 5303 bitrate notice as direct calls.
            setVideoBitrateIndeed(config.getVideoBitrate());
            setFpsIndeed(config.getFps(), config.isVarFramerate());
            mConfig.autoBitrate = config.isAutoBitrate();
            if (mVideoParameters != null) {
                mVideoParameters.autoBitrate = config.isAutoBitrate();
            }
            mConfig.maxRecordFileSize = config.getMaxRecordFileSize();
            mConfig.maxRecordDuration = config.getMaxRecordDuration();
            mConfig.minRecordDuration = config.getMinRecordDuration();
            mConfig.videoType = config.getRecordVideoType();
            mConfig.recordDir = config.getRecordDir();

            // Each config change builds fresh muxer parameters from the updated mConfig, dropping
            // the ones the previous config made.
            mMuxerParameters = new MuxerParameters(mConfig);
            if (mMuxerParameters != null) {
                mMuxerParameters.setMaxRecordFileSize(config.getMaxRecordFileSize());
                mMuxerParameters.setMaxRecordDuration(config.getMaxRecordDuration());
                mMuxerParameters.setMinRecordDuration(config.getMinRecordDuration());
                mMuxerParameters.setVideoType(config.getRecordVideoType());
                mMuxerParameters.setRecordedFileName(config.getRecordedFileName());
                mMuxerParameters.setRecordingTempFileName(config.getRecordingTempFileName());
                // MinAvailableDiskSize is static, so this value applies to every MuxerParameters
                // instance, not just this one.
                MuxerParameters.MinAvailableDiskSize = config.getRecordMinAvailableDiskSize();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param fps FPS
     */
    private void setFpsIndeed(int fps, boolean var) {
        ALog.d(TAG, "setFpsIndeed 1");
        if (!mPushState.isPushing) {
            // Clamps to 5 through 30, for example 2 becomes 5 and 60 becomes 30.
            fps = fps < 5 ? 5 : fps;
            fps = fps > 30 ? 30 : fps;
            mConfig.fps = fps;
            if (mVideoParameters != null) {
                mVideoParameters.frameRate = fps;
            }
            // The variable frame rate flag is stored in mConfig only; mVideoParameters is not
            // changed by it.
            mConfig.varFramerate = var;
        }
        ALog.d(TAG, "setFpsIndeed 2");
    }

    /**
     * 设置视频码率，开启自动码率时按分辨率限制范围
     */
    private void setVideoBitrateIndeed(int videoBitrate) {
        ALog.d(TAG, "setVideoBitrateIndeed 1");
        if (!mPushState.isPushing) {
            // Clamping applies only with autoBitrate on: at 720P a value under
            // VIDEO_RESOLUTION_720P.getMinBitrate() becomes that minimum and one over its maximum
            // becomes the maximum; resolutions not listed keep the value.
            if (mConfig.autoBitrate) {
                switch (mConfig.videoResolution) {
                    case VIDEO_RESOLUTION_360P: {
                        if (videoBitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMinBitrate()) {
                            videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMinBitrate();
                        } else if (videoBitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMaxBitrate()) {
                            videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_360P.getMaxBitrate();
                        }
                    }
                    break;
                    case VIDEO_RESOLUTION_480P: {
                        if (videoBitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMinBitrate()) {
                            videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMinBitrate();
                        } else if (videoBitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMaxBitrate()) {
                            videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_480P.getMaxBitrate();
                        }
                    }
                    break;
                    case VIDEO_RESOLUTION_540P: {
                        if (videoBitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMinBitrate()) {
                            videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMinBitrate();
                        } else if (videoBitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMaxBitrate()) {
                            videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_540P.getMaxBitrate();
                        }
                    }
                    break;
                    case VIDEO_RESOLUTION_720P: {
                        if (videoBitrate < SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMinBitrate()) {
                            videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMinBitrate();
                        } else if (videoBitrate > SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMaxBitrate()) {
                            videoBitrate = SPManager.VideoResolution.VIDEO_RESOLUTION_720P.getMaxBitrate();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
            mConfig.videoBitrate = videoBitrate;
            if (mVideoParameters != null) {
                mVideoParameters.bitrate = videoBitrate;
            }
            // notify bitrate change..
            PushEvent.create(5303).setDesc(String.valueOf(videoBitrate)).post();
        }
        ALog.d(TAG, "setVideoBitrateIndeed 2");
    }

    /**
     * Stores the projection both in the config and on VideoScreenSource before posting event 1;
     * returns false when init has not yet created the user subscriber.
     */
    public static boolean startPushStreamEvent(MediaProjection mediaProjection) {
        if (mConfig != null) {
            mConfig.mediaProjection=mediaProjection;
        }
        VideoScreenSource.setMediaProjection(mediaProjection);
        return postUserEvent(1, false, null);
    }

    private boolean startPushStreamIndeed() {
        ALog.d(TAG, "startPushStreamIndeed 1");
        // The 5000 true warning sets mPushState.isPushing, which then blocks config changes until
        // stopPushStreamIndeed posts 5000 false.
        WarningEvent.create(5000).setExtra(true).post();
        ALog.d(TAG, "startPushStreamIndeed 2");
        // The clock is reset before either encoder starts, so video and audio timestamps count
        // from the same origin.
        BaseEncoder.resetClock();
        if (mVideoEncoder != null) {
            mVideoEncoder.start();
        }
        ALog.d(TAG, "startPushStreamIndeed 3");
        if (mAudioEncoder != null) {
            mAudioEncoder.start();
        }
        ALog.d(TAG, "startPushStreamIndeed 4");
        return true;
    }

    /**
     * 录制方法一
     * @param outPutFormat 输出格式的序号
     * @return 复用器是否已启动
     */
    synchronized private boolean startRecordIndeed(int outPutFormat) {
        // Steps run in order: clock reset, source prepare, encoders started, audio encoder
        // attached to the filter output, filter started, and the muxer last so it wires already
        // running encoders.
        BaseEncoder.resetClock();
        if (mVideoSource != null) {
            mVideoSource.onPrepare();
        }
        if (mVideoEncoder != null) {
            mVideoEncoder.prepare();
            mVideoEncoder.start();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.start();

            if (mAudioFilterManager != null) {
                // The audio encoder must implement AudioFilterListener; the cast throws otherwise,
                // and a soft-mode encoder leaves the filter with no listener.
                mAudioFilterManager.setListener((AudioFilterManager.AudioFilterListener) mAudioEncoder);
            }
        }
        if (mAudioFilterManager != null) {
            mAudioFilterManager.start();
        }
        // initMuxer reads mPushState.hasAudio, so an earlier 3372 event or setHasAudioOrNot(false)
        // records video only.
        initMuxer(outPutFormat);
        if (mMuxer != null) {
            mMuxer.start();
            return true;
        }
        // False when no muxer exists, for example a format other than MPEG_4 on a first recording.
        return false;
    }

    /**
     * 录制方法二
     */
    public static boolean startRecordIndeed(MediaProjection mediaProjection) {
        if (mConfig != null) {
            mConfig.mediaProjection=mediaProjection;
        }
        VideoScreenSource.setMediaProjection(mediaProjection);
        return mediaProjection!=null &&postUserEvent(13, true, SPManager.OutputFormat.MUXER_OUTPUT_MPEG_4.ordinal());
    }

    /**
     * 停止音视频编码并释放音频采集
     */
    private void stopPushStreamIndeed() {
        // Encoders stop before audio capture is released, and the 5000 false warning comes last so
        // isPushing clears only after everything has stopped.
        ALog.i(TAG, "stopPushStreamIndeed 1");
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
        }
        ALog.i(TAG, "stopPushStreamIndeed 2");
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
        }
        ALog.i(TAG, "stopPushStreamIndeed 3");
        // Audio capture is released here and only event 0 builds it again, so audio after a stop
        // needs a new init.
        releaseAudioSource();
        WarningEvent.create(5000).setExtra(false).post();
        ALog.i(TAG, "stopPushStreamIndeed 4");
    }

    /**
     * The muxer stops first so it finishes with the encoders still running; then both encoders
     * stop and the filter stops feeding the audio encoder.
     */
    synchronized private boolean stopRecordIndeed() {
        ALog.d(TAG, "stopRecordIndeed 1");
        if (mMuxer != null) {
            mMuxer.stop();
        }
        ALog.d(TAG, "stopRecordIndeed 2");
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
        }

        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
        }
        if (mAudioFilterManager != null) {
            // The cast picks the AudioFilterListener overload of setListener for the null.
            mAudioFilterManager.setListener((AudioFilterManager.AudioFilterListener) null);
            mAudioFilterManager.stop();
        }
        return true;
    }

    private void switchCameraIndeed() {
        ALog.d(TAG, "switchCameraIndeed 1");
        if (mVideoSource != null) {
            // Runs for event 3 and only resets the current video source, doing nothing when none
            // exists.
            mVideoSource.onReset();
        }
        ALog.d(TAG, "switchCameraIndeed 2");
    }

    /**
     * Flushes the source before dropping it, matching initVideoSource's handling of a replaced
     * source.
     */
    private void unInitVideoSource() {
        if (mVideoSource != null) {
            mVideoSource.onFlush();
            mVideoSource = null;
        }
    }

    // ********************** 以下是外部方法调用 ********************** //
    public boolean flashCamera(int flashType) {
        boolean flashOpen;
        // Any flashType other than 1 is posted as 0.
        if (flashType == 1) {
            flashOpen = true;
        } else {
            flashOpen = false;
        }
        return postUserEvent(4, false, flashOpen ? 1 : 0);
    }

    /**
     * Null before event 0 builds the filter manager and after audio capture is released.
     */
    public IAudioRawSourceListener getAudioSourceListener() {
        if (mAudioFilterManager != null) {
            return mAudioFilterManager.getRawSourceListener();
        }
        return null;
    }

    /**
     * Fills the caller's config from mConfig and returns it; before init it comes back unchanged,
     * and after init a null argument throws.
     */
    public SPConfig getConfig(SPConfig config) {
        if (mConfig != null) {
            config.setAudioSampleRate(mConfig.audioSampleRate);
            if (mVideoParameters != null) {
                // Syncs autoBitrate back from the video parameters first, so the copy below
                // reports the value the encoder parameters hold.
                mConfig.autoBitrate = mVideoParameters.autoBitrate;
            }
            config.setEncoderMode(mConfig.encoderMode);
            config.setFps(mConfig.fps);
            config.setVarFramerate(mConfig.varFramerate);
            config.setVideoBitrate(mConfig.videoBitrate);
            config.setVideoResolution(mConfig.videoResolution);
            config.setHasAudio(mConfig.hasAudio);
            config.setAutoBitrate(mConfig.autoBitrate);
            config.setMaxRecordDuration(mConfig.maxRecordDuration);
            config.setMaxRecordFileSize(mConfig.maxRecordFileSize);
        }
        return config;
    }

    public FileSource getFileSource(){
        return mFileSource;
    }

    /**
     * Returns a copy so callers cannot change the live flags; it is null if cloning fails.
     */
    public SPManager.PushState getPushState() {
        SPManager.PushState pushState = null;
        try {
            pushState = mPushState.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return pushState;
    }

    /**
     * 初始化，使用EventBus的提交事件机制，向mUserSubscriber发送消息，在mUserSubscriber中监听
     */
    public synchronized void init(Context context, SPConfig config) {
        ALog.i(TAG, "init ... ");
        // The caller's config is copied into a new RecordConfig, replacing any earlier one for
        // every static reader.
        mConfig = new RecordConfig(config);

        if (sAppContext == null) {
            sAppContext = context.getApplicationContext();
            ALog.init(context);
        }
        initSubscriber();
        // Reset before the hasAudio override below, so a config without audio ends with hasAudio
        // false.
        mPushState.reset();
        // Built synchronously here so that setVideoParameter can change the position right after
        // init returns.
        mVideoParameters = new EncoderConfig(sAppContext, mConfig);
        if (mConfig.hasAudio) {
            mAudioParameters = new AudioParameters(mConfig);
        } else {
            mPushState.hasAudio = false;
            mAudioParameters = null;
        }

        // Event 0 builds sources and encoders before event 8 applies bitrate, frame rate and
        // record settings to them.
        postUserEvent(0, true, null);
        postUserEvent(8, true, config);
    }

    public boolean muteMic(int muteMic) {
        // Any value other than 1 is posted as 0, meaning unmute.
        return postUserEvent(5, false, muteMic == 1 ? 1 : 0);
    }

    public boolean onPause() {
        // Event 10 reaches onPauseIndeed and event 9 reaches onResumeIndeed, both of which do
        // nothing.
        return postUserEvent(10, true, null);
    }

    public boolean onResume() {
        return postUserEvent(9, true, null);
    }

    public boolean pauseVideoStream() {
        return postUserEvent(30, false, null);
    }

    public boolean release() {
        return postUserEvent(23, true, null);
    }

    public boolean resumeVideoStream() {
        return postUserEvent(31, false, null);
    }

    public boolean setConfig(SPConfig config) {
        // Checked on the caller's thread for a quick refusal; setConfigIndeed checks isPushing
        // again when the event runs.
        if (mPushState.isPushing) {
            ALog.e(TAG, "正在推流，无法改变配置参数");
            return false;
        } else {
            return postUserEvent(8, false, config);
        }
    }

    /**
     * Written without hasAudioVideoLock; initMuxer reads it at the next recording start.
     */
    public void setHasAudioOrNot(boolean hasAudio) {
        mPushState.hasAudio = hasAudio;
    }

    private PositionBean mHightlightPosition = null;
    /**
     * 设置视频参数，用于EncoderConfig
     * @param collectPosition 采集的最终效果
     * @param highlightPosition 悬浮框高亮区域
     */
    public void setVideoParameter(PositionBean collectPosition, PositionBean highlightPosition){
        // Below API 21 it returns before touching mVideoParameters, so nothing is changed.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            Log.d(TAG,"setVideoParameter: SDK Version must great than 21");
            return;
        }
        // A null collect area means the full frame, PositionBean(0, 0, width, height); for a
        // 1280x720 config that covers 0,0 to 1280,720 and clears the highlight area.
        if (collectPosition != null) {
            mVideoParameters.position = collectPosition;
            mHightlightPosition = highlightPosition;
        } else {
            mVideoParameters.position = new PositionBean(0, 0, mVideoParameters.width, mVideoParameters.height);//默认全屏
            mHightlightPosition = null;
        }
    }

    // 启动另一路录音源监听
    public void startAnotherAudioSourceListener(){
        if (mAudioFilterManager != null) {
            mAudioFilterManager.startAnotherSource();
        }
    }

    /**
     * 启动录屏程序
     */
    public boolean startPushStream() {
        // Below API 21 it posts PushEvent 6302 and returns false; the push subscriber passes that
        // id to the error listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 21
            PushEvent.create(6302).setDesc("Support only android 5.0 and above").post();
            return false;
        }
        return startScreenCaptureIntent();
    }

    /**
     * 录屏方法三
     */
    public boolean startRecord(SPManager.OutputFormat outputFormat) {
        // The format argument is not used; this only asks ScreenCapture to start, and the
        // recording itself begins when a startRecordIndeed overload receives the projection.
        return startScreenCaptureIntent();
    }

    /**
     * Same as the static overload but with the caller's output format; a null projection returns
     * false without posting.
     */
    public boolean startRecordIndeed(MediaProjection mMediaProjection, SPManager.OutputFormat outputFormat) {
        if (mConfig != null) {
            mConfig.mediaProjection = mMediaProjection;
        }
        VideoScreenSource.setMediaProjection(mMediaProjection);
        return mMediaProjection != null && postUserEvent(13, true, outputFormat.ordinal());
    }

    public boolean startScreenCaptureIntent() {
        // A new ScreenCapture is made on each call, with the highlight area from setVideoParameter
        // as its selected area; its startCapture result is returned.
        ScreenCapture screenCapture = new ScreenCapture(sAppContext);
        screenCapture.setSelectArea(mHightlightPosition);
        return screenCapture.startCapture();
    }

    public boolean stopPushStream() {
        // Stop, record stop and switch post without the immediate flag, unlike init, pause, resume
        // and release.
        return postUserEvent(2, false, null);
    }

    public boolean stopRecord() {
        return postUserEvent(14, false, null);
    }

    public boolean switchCamera() {
        return postUserEvent(3, false, null);
    }

    /**
     * uninit audio source
     */
    public void unInitAudioSource(){
        // Called by releaseIndeed; releaseAudioSource suspends capture, clears the callback and
        // releases the filter manager.
        releaseAudioSource();
        if (mAudioSource != null) {
            mAudioSource.onSuspend();
            mAudioSource = null;
        }
    }
}
