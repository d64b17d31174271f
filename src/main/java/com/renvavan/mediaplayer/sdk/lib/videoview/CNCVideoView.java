/*
 * Plays one media URI inside a FrameLayout by driving an IjkMediaPlayer through open, prepare,
 * start, pause, seek and release, and passes player callbacks on to registered listeners, QoS
 * reporting and numeric status codes. setVideoURI() checks and corrects the settings, builds a new
 * render view and calls openPlayer(). Unless AV data is intercepted, openPlayer() needs a surface,
 * so an early call returns and the surface-created callback opens the player later. mCurrentState
 * follows the player while mTargetState holds what the caller asked for; the prepared and
 * surface-changed callbacks call start() once both allow it. The same view also handles file and
 * screen recording, subtitles, HLS and DASH bitrate lists, live delay chasing, preload reuse and
 * an HEVC fallback URL.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cnc.cad.validsdk.ValidListener;

import com.renvavan.mediaplayer.screencapture.sdk.IAudioRawSourceListener;
import com.renvavan.mediaplayer.screencapture.sdk.SPManager;
import com.renvavan.mediaplayer.screencapture.utils.FileUtils3;
import com.renvavan.mediaplayer.sdk.lib.auth.CNCMediaPlayerAuthentication;
import com.renvavan.mediaplayer.sdk.lib.cache.LocalCacheManager;
import com.renvavan.mediaplayer.sdk.lib.event.GeneralEvent;
import com.renvavan.mediaplayer.sdk.lib.event.PlayEvent;
import com.renvavan.mediaplayer.sdk.lib.mediainfo.MediaMetaEntry;
import com.renvavan.mediaplayer.sdk.lib.mediainfo.MediaInfoReader;
import com.renvavan.mediaplayer.sdk.lib.qos.BitRateThread;
import com.renvavan.mediaplayer.sdk.lib.qos.LiveQosReporter;
import com.renvavan.mediaplayer.sdk.lib.qos.QosReporter;
import com.renvavan.mediaplayer.sdk.lib.qos.VodQosProcedure;
import com.renvavan.mediaplayer.sdk.lib.renderview.IRenderView;
import com.renvavan.mediaplayer.sdk.lib.renderview.SurfaceRenderView;
import com.renvavan.mediaplayer.sdk.lib.renderview.TextureRenderView;
import com.renvavan.mediaplayer.sdk.lib.screenrecord.RecordStateListener;
import com.renvavan.mediaplayer.sdk.lib.screenrecord.ScreenRecorder;
import com.renvavan.mediaplayer.sdk.lib.services.MediaPlayerService;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.settings.CNCSDKSettings;
import com.renvavan.mediaplayer.sdk.lib.settings.SettingsMarker;
import com.renvavan.mediaplayer.sdk.lib.subtitle.SubtitleView;
import com.renvavan.mediaplayer.sdk.lib.utils.cnchttp.HttpReporter;
import com.renvavan.mediaplayer.sdk.lib.utils.helper.DecodeStatusStore;
import com.renvavan.mediaplayer.sdk.lib.utils.helper.HevcSupportChecker;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;
import com.renvavan.mediaplayer.sdk.lib.utils.log.CrashHandler;
import com.renvavan.mediaplayer.sdk.lib.videoview.Record.RecordState;
import com.renvavan.mediaplayer.sdk.lib.videoview.Record.RecordStopReason;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;
import tv.danmaku.ijk.media.player.hevc.OnHevcDecoderListener;

/**
 * Most accessors cast mMediaPlayer to IjkMediaPlayer, so any player built by the factory, taken
 * from the preloader or fetched from the background service has to be of that type, or those casts
 * throw ClassCastException.
 */
public class CNCVideoView extends FrameLayout implements ICNCPlayerControl {

    public static final int CNC_LIB_TYPE_FULL = 0;

    public static final int CNC_LIB_TYPE_LIVE = 1;

    /**
     * Aspect ratio values that toggleAspectRatio() cycles through in this order and the only
     * values setAspectRatio() accepts. Any other value passed to setAspectRatio() is ignored.
     */
    private static final int[] aspectRatioModes = new int[]{0, 1, 3, 4, 5};
    /**
     * Static, so every constructed view overwrites it with its own application context. The HEVC
     * decode listener, the audio focus calls and the QoS and recording helpers read it from here.
     */
    public static Context mAppContext;



    /**
     * Video size as reported by the player. With a render view that waits for a resize, playback
     * starts only once this pair equals mSurfaceWidth and mSurfaceHeight.
     */
    private int mVideoWidth;

    private int mVideoHeight;

    /**
     * Surface size from the last onSurfaceChanged() call. The prepared path and onSurfaceChanged()
     * compare it with the video size before calling start().
     */
    private int mSurfaceWidth;

    private int mSurfaceHeight;

    private IMediaPlayer mMediaPlayer = null;

    /**
     * Index into aspectRatioModes. It is kept in step with mCurrentAspectRatio so that toggling
     * continues from the value last set by setAspectRatio().
     */
    private int mCurrentAspectRatioIndex = 0;

    private int mCurrentAspectRatio = aspectRatioModes[0];



    /**
     * Stores the new size and sample aspect ratio, pushes them to the render view and tells the
     * media events listener, so the layout follows streams whose resolution changes during
     * playback.
     */
    IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mVideoSarNum = mp.getVideoSarNum();
            mVideoSarDen = mp.getVideoSarDen();

            // A 0 width or height leaves the render view, the listener and the layout untouched,
            // while the stored fields still take the zero values.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mRenderView != null) {
                    mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                    mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                }

                // Sends three info events in a row: 20000 with 0, then 20001 with the width and
                // 20002 with the height. For a 1280x720 stream the listener gets (20000, 0),
                // (20001, 1280), (20002, 720).
                if (mediaEventsListener != null) {
                    mediaEventsListener.onMediaInfo(20000, 0);

                    mediaEventsListener.onMediaInfo(20001, mVideoWidth);
                    mediaEventsListener.onMediaInfo(20002, mVideoHeight);
                }
                // Asks for a new layout pass so the render view measures itself again with the
                // size set above.
                requestLayout();
            }
        }
    };

    /**
     * Runs when prepareAsync() finishes. onPlayerPrepared() repeats its timing, state, seek and
     * start steps for a preloaded player that was already prepared; the subtitle setup and preload
     * marking here exist only in this callback.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            // A player with internal subtitles gets them set up now. Otherwise external subtitle 0
            // is selected, which has an effect only if setupExternalSubtitles() already created a
            // SubtitleManager when the render view was set.
            if (mp != null && mp.hasInternalSubtitle()) {
                setupInternalSubtitle();
            } else {
                //setup default external subtitle
                selectExternalSubtitle(0);
            }
            // Marks the preloader's entry for this URL as prepared. openPlayer() reads the
            // prepared flag of a preload entry to skip prepareAsync() and go straight to
            // onPlayerPrepared().
            if (globalSettings.isUsingPreload()) {
                String url = mUri.toString();
                PlayerPreloader.PreloadEntry entry = preloadManager.getPreloadEntry(url);
                if (entry != null && !entry.prepared) {
                    entry.prepared = true;
                }
            }

            // Load cost is the prepared time minus mPrepareStartTime from openPlayer(); a start at
            // 1000 ms and a prepared callback at 1350 ms give 350 ms.
            mPlayStartTime = System.currentTimeMillis();
            mLoadCost = (mPlayStartTime - mPrepareStartTime);
            ALog.i(VIEW_LOG_TAG, "开始播放，时间=" + mPlayStartTime + "ms， prepare耗时=" + mLoadCost + "ms");

            // From here isInPlaybackState() is true, so the seekTo() and start() calls below act
            // on the player instead of only recording a request.
            mCurrentState = STATE_PREPARED;
            mPrepared = true;
            if (mediaEventsListener != null) {
                mediaEventsListener.onMediaPrepared();
            }
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // Applies a seek requested before preparation. seekTo() now runs its in-playback
            // branch and resets mSeekWhenPrepared to 0.
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // With intercepted AV data or no known video size there is nothing to fit, so playback
            // starts at once if requested. Otherwise the render view gets the size first, and when
            // it must wait for a resize to that size, start() is left to onSurfaceChanged().
            if (mSDKSettings.isInterceptAVData() || mVideoWidth == 0 || mVideoHeight == 0) {
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            } else {
                if (mRenderView != null) {
                    mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                    mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

                    if (!mRenderView.shouldWaitForResize() || (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight)) {
                        if (mTargetState == STATE_PLAYING) {
                            start();
                        } else if (!isPlaying() && (seekToPosition == 0)) {
                            getCurrentPosition();
                        }
                    }
                }
            }
            // Status code 5401 follows every completed preparation, before the live delay chase is
            // scheduled.
            reportStatusCode(5401);
            // For live streams with delay chasing on, the first chase check runs 500 ms after
            // preparation; the handler then repeats it every 100 ms.
            if (mSDKSettings != null && mSDKSettings.isLive() && mSDKSettings.isUsingCatchLiveDelay() && mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_CHASE_DELAY_ROLL, 500);
            }
        }
    };

    /**
     * Both states become COMPLETED, so onSurfaceChanged() no longer restarts playback. A running
     * recording is stopped on a separate thread with PLAY_END before the listener hears of the
     * completion, and subtitle resources are released.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (isFileRecoding()) {
                stopRecordingAsync(RecordStopReason.PLAY_END);
            }
            if (mediaEventsListener != null) {
                mediaEventsListener.onMediaCompletion();
            }
            if (mSubtitleManager != null) {
                mSubtitleManager.release();
            }
        }
    };

    /**
     * Acts on the codes it knows, then passes every (arg1, arg2) pair, known or not, to the media
     * events listener and returns true.
     */
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            switch (arg1) {
                // mIsBuffering is read by the bitrate watcher thread and by the delay chase loop,
                // which skips clearing buffers while it is set.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mIsBuffering = true;

                    if (mediaEventsListener != null) {
                        mediaEventsListener.onBufferingStart();
                    }

                    // The watcher runs only with HLS adaptation on and after selectHlsBitrate()
                    // has set mCurbitrate_selected. A non-null thread field blocks a second
                    // watcher while one exists.
                    if (mSDKSettings.isUsingHlsAdaptation() && mCurbitrate_selected) {
                        if (mHlsAdaptationThread == null) {
                            mHlsAdaptationThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                                    mBufferingStartTime = System.currentTimeMillis();
                                    // First notice after the configured buffering time plus 4000
                                    // ms, later ones every 4000 ms. With a buffering time of 1000
                                    // ms, continuous buffering sends MSG_HLS_BITRATE_ADAPTATION at
                                    // about 5000, 9000 and 13000 ms.
                                    long tmpcount = mSDKSettings.getBufferingTimeInMs() + 4000L;
                                    // The loop ends on interrupt, when buffering ends (the flag is
                                    // volatile, so the callback thread's write is seen) or when
                                    // the view leaves playback state.
                                    while ((!Thread.currentThread().isInterrupted()) && mIsBuffering && isInPlaybackState()) {
                                        long currentTmp = System.currentTimeMillis() - mBufferingStartTime;
                                        if (currentTmp > tmpcount && mIsBuffering) {
                                            ALog.d(VIEW_LOG_TAG, "HLS码率自适应网络环境差通知： start = " + mBufferingStartTime + "currentTmp = " + currentTmp + " notify = " + tmpcount);
                                            if (mHandler != null) {
                                                mHandler.sendEmptyMessage(MSG_HLS_BITRATE_ADAPTATION);
                                            }
                                            // Restarts the window from now and shortens it to 4000
                                            // ms for every notice after the first.
                                            mBufferingStartTime = System.currentTimeMillis();
                                            tmpcount = 4000L;
                                        }
                                    }
                                }
                            });
                            mHlsAdaptationThread.start();
                        }
                    }
                    // Every buffering start is reported to QoS, whether or not the watcher runs.
                    mQosReporter.reportEvent("BUFFERING_START", CNCVideoView.this);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mIsBuffering = false;

                    // Interrupting ends the watcher loop; clearing the field lets the next
                    // buffering start create a new thread.
                    if (mHlsAdaptationThread != null) {
                        mHlsAdaptationThread.interrupt();
                        mHlsAdaptationThread = null;
                    }

                    if (mediaEventsListener != null) {
                        mediaEventsListener.onBufferingEnd();
                    }
                    mQosReporter.reportEvent("BUFFERING_END", CNCVideoView.this);
                    break;

                // First-screen cost is measured from the same mPrepareStartTime as the load cost,
                // so it includes the prepare time.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    mIsFirstFrameReady = true;
                    mFirstScreenCost = System.currentTimeMillis() - mPrepareStartTime;
                    ALog.i(VIEW_LOG_TAG, "首帧视频渲染，首屏耗时=" + mFirstScreenCost);
                    mQosReporter.reportEvent("DECODE_TO_SHOW_FIRST", CNCVideoView.this);

                    // The bitrate QoS thread runs only with the live reporter. It is created once
                    // per view and started only if it is not already alive.
                    if (mSDKSettings.isEnableQos() && mQosReporter instanceof LiveQosReporter) {
                        if (mQosThread == null) {
                            mQosThread = new BitRateThread(CNCVideoView.this, mQosReporter);
                        }
                        if (!mQosThread.isAlive()) {
                            mQosThread.start();
                        }
                    }

                    // With local caching on, the cache manager is asked to make a file cache for
                    // the current URI once the first video frame is shown.
                    if (mSDKSettings.isUsingLocalCache()) {
                        if (mLocalCacheManager != null) {
                            mLocalCacheManager.makeFileCacheSafely(mUri.toString());
                        }
                    }
                    break;
                case 700:
                    ALog.i(VIEW_LOG_TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                    break;
                case 800:
                    ALog.d(VIEW_LOG_TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                    break;
                case 801:
                    ALog.d(VIEW_LOG_TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                    break;
                case 802:
                    ALog.d(VIEW_LOG_TAG, "MEDIA_INFO_METADATA_UPDATE:");
                    break;
                case 901:
                    ALog.d(VIEW_LOG_TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                    break;
                case 902:
                    ALog.d(VIEW_LOG_TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                    break;
                // The rotation is kept in a field so setRenderView() can apply it again to a
                // replacement render view.
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    mVideoRotationDegree = arg2;
                    ALog.d(VIEW_LOG_TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2);
                    if (mRenderView != null)
                        mRenderView.setVideoRotation(arg2);
                    break;

                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    mIsFirstFrameReady = true;
                    ALog.i(VIEW_LOG_TAG, "首帧音频渲染");
                    break;

                // Info 60002 is turned into status code 1600 and otherwise only forwarded.
                case 60002:
                    reportStatusCode(1600);
                    break;

                // A video parameter change triggers a full reconnect only after the first frame
                // and only when HLS adaptation is off.
                case 99800:
                    ALog.w(VIEW_LOG_TAG, "视频参数发生变化");
                    if (!mSDKSettings.isUsingHlsAdaptation() && mIsFirstFrameReady) {
                        reconnect();
                    }
                    break;
                case 99801:
                    ALog.w(VIEW_LOG_TAG, "音频参数发生变化");
                    if (!mSDKSettings.isUsingHlsAdaptation() && mIsFirstFrameReady) {
                        break;
                    }
                    // otherwise also logged as a new stream below
                case 99802:
                    ALog.w(VIEW_LOG_TAG, "播放过程中发现新的音视频流");
                    break;
                // mReconnectForBackground and mIsFirstFrameReady are both reset by release(), so
                // after this reconnect a later 99803 acts again only once a new first frame has
                // been rendered.
                case 99803:
                    ALog.w(VIEW_LOG_TAG, "流数据发生变化");
                    if (!mSDKSettings.isUsingHlsAdaptation() && mIsFirstFrameReady && !mReconnectForBackground) {
                        mReconnectForBackground = true;
                        reconnect();
                    }
                    break;
                case 99990:
                    reportStatusCode(1114);
                    break;
                // Completion of a player-side recording. arg2 is the duration in ms, and the size
                // is the file length or -1 if the file is missing; the success callback receives
                // the reason stored at stop time.
                case 99994: {
                    String retInfo = "";
                    File file = new File(mRecourdPath);
                    long size = -1;
                    if (file.exists() && file.isFile()) {
                        size = file.length();
                    }
                    retInfo = "Record complete," + " filename = " + mRecourdPath + ",length = " + arg2 + " ms" + ",size = " + size + " byte" + ",info: " + mRecordStopReason.getReasonString();
                    if (mFileRecodingListener != null) {
                        mFileRecodingListener.onFileRecodingSucceed(mRecourdPath, arg2, size, mRecordStopReason);
                    }
                    notifyStatusCode(1003, retInfo);
                    break;
                }
                // arg2 1 only records PERIOD_EXCEEDS for a later completion event. arg2 2 is a
                // failure: a reason other than NORMAL already set by a stop call (such as
                // PLAY_END) is kept, otherwise PERIOD_NOT_ENOUGH is used.
                case 99996:
                    if (arg2 == 1) {
                        mRecordStopReason = RecordStopReason.PERIOD_EXCEEDS;
                    } else if (arg2 == 2) {
                        if (mRecordStopReason == RecordStopReason.NORMAL) {
                            mRecordStopReason = RecordStopReason.PERIOD_NOT_ENOUGH;
                        }
                        notifyStatusCode(1110, "Record failed, info:" + mRecordStopReason.getReasonString());
                        if (mFileRecodingListener != null) {
                            mFileRecodingListener.onFileRecodingFailed(mRecourdPath, mRecordStopReason);
                        }
                    }
                    break;
                // Stops a running recording on a separate thread with the UNKNOW reason.
                case 99995:
                    stopRecordingAsync(RecordStopReason.UNKNOW);
                    break;

                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    ALog.d(VIEW_LOG_TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + arg2);
                    break;

                // Marks the arrival of the first media data in the QoS report.
                case 99998:
                    ALog.i(VIEW_LOG_TAG, "首次媒体数据到达");
                    mQosReporter.reportEvent("MEDIADATA_ARRIVE", CNCVideoView.this);
                    break;

                // arg2 is an error code turned into a status code by reportPlayError(). For 3441
                // MediaCodec is turned off in the current settings and the stream is reopened
                // through reconnect().
                case 99999:
                    ALog.w(VIEW_LOG_TAG, "播放过程中info: arg2 = " + arg2);
                    reportPlayError(arg2);
                    if (arg2 == 3441) {
                        ALog.w(VIEW_LOG_TAG, "播放过程中硬解失败切换软解");
                        mSDKSettings.setUsingMediaCodec(false);
                        reconnect();
                    }
                    break;
                default:
                    break;
            }
            if (mediaEventsListener != null) {
                mediaEventsListener.onMediaInfo(arg1, arg2);
            }
            return true;
        }
    };

    /**
     * Marks the view as failed, stops any recording and tells the listener; the return value is
     * true in every case.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // mCurrentState <= 1 covers ERROR, IDLE and PREPARING, so the cache manager checks the
            // cached file for this URI only when the error comes before preparation finished.
            if (mSDKSettings != null && mSDKSettings.isUsingLocalCache() && mCurrentState <= 1
                    && mUri != null && !TextUtils.isEmpty(mUri.toString())) {
                mLocalCacheManager.checkSpecFile(mUri.toString());
            }
            // With both states ERROR, isInPlaybackState() is false, so start() and seekTo() only
            // record requests until the player is opened again.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (isFileRecoding()) {
                stopRecordingAsync(RecordStopReason.PLAY_END);
            }

            if (mediaEventsListener != null) {
                mediaEventsListener.onMediaError(framework_err, impl_err);
                // An absolute impl_err of 110 stops QoS with TIMEOUT and any other value with
                // DATA_ERR; -110 gives TIMEOUT. This report sits inside the listener check, so it
                // is sent only when a media events listener is set.
                if (Math.abs(impl_err) == 110) {
                    mQosReporter.reportPlayStop("PLAY_STOP", CNCVideoView.this, QosReporter.StopCause.TIMEOUT.toString());
                } else {
                    mQosReporter.reportPlayStop("PLAY_STOP", CNCVideoView.this, QosReporter.StopCause.DATA_ERR.toString());
                }
            }
            return true;
        }
    };

    /**
     * Only caches the percentage; getBufferPercentage() returns it while a player exists.
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    /**
     * Seek cost runs from the time seekTo() recorded to this callback. The VOD cast is guarded
     * because the reporter type follows the global live flag while this check reads the per-view
     * settings.
     */
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IMediaPlayer mp) {
            mSeekEndTime = System.currentTimeMillis();
            mSeekCost = (mSeekEndTime - mSeekStartTime);
            if (!mSDKSettings.isLive()) {
                try {
                    ((VodQosProcedure) mQosReporter).reportEvent("SEEKING_END", CNCVideoView.this);
                } catch (Exception e) {
                    ALog.e(VIEW_LOG_TAG, e.getMessage());
                }
            }
            if (mSubtitleManager != null) {
                mSubtitleManager.onSeekComplete();
            }
        }
    };

    /**
     * Forwards SEI text, empty strings included, whenever a listener is set; only non-empty text
     * is logged.
     */
    private IMediaPlayer.OnSeiTextListener mOnSeiTextDispatcher = new IMediaPlayer.OnSeiTextListener() {
        @Override
        public void onSeiText(IMediaPlayer mp, String data) {
            if (mSeiTextListener != null) {
                if (!TextUtils.isEmpty(data))
                    ALog.d(VIEW_LOG_TAG, "sci data " + data);
                mSeiTextListener.onSeiText(mp, data);
            }
        }
    };

    public interface OnLoadSubtitlePreparedListener {
        void onLoadSubtitlePrepared(SubtitleManager.SubtitleType subtitleType);
    }

    /**
     * Connects surface lifecycle events to the player. Each callback first ignores events from a
     * render view that has since been replaced.
     */
    IRenderView.IRenderCallback mRenderHolderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != mRenderView) {
                ALog.e(VIEW_LOG_TAG, "onSurfaceChanged: unmatched render callback\n");
                return;
            }

            mSurfaceWidth = w;
            mSurfaceHeight = h;
            // Playback starts only when the caller wants it and the surface either need not match
            // or already matches the video. A 1920x1080 surface showing a 1280x720 video on a view
            // that waits for a resize leaves start() for a later change.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = !mRenderView.shouldWaitForResize() || (mVideoWidth == w && mVideoHeight == h);

            if (mMediaPlayer != null && isValidState && hasValidSize) {
                // A seek requested before preparation is applied before start so playback begins
                // at that position.
                if (mSeekWhenPrepared > 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int format, int w) {
            if (holder.getRenderView() != mRenderView) {
                ALog.e(VIEW_LOG_TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }
            ALog.e(VIEW_LOG_TAG, "[preload] onSurfaceCreated: " + " holder " + (holder == null ?  "" :holder.toString()) + " mediaplayer " + (mMediaPlayer == null ? "" : mMediaPlayer.toString()) + "url " + (mUri == null ? "" : mUri.toString()));
            // The holder is kept for openPlayer(). An existing player is rebound to the new
            // surface; without one, openPlayer() finishes an open that earlier returned for lack
            // of a surface.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                bindSurface(mMediaPlayer, holder);
            } else {
                if (mSDKSettings != null) {
                    openPlayer();
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() != mRenderView) {
                ALog.e(VIEW_LOG_TAG, "onSurfaceDestroyed: unmatched render callback\n");
                return;
            }
            // Only the display is detached; the player keeps its state, and a newly created
            // surface rebinds it in onSurfaceCreated().
            mSurfaceHolder = null;
            releaseWithoutStop();
        }
    };

    /**
     * The display is detached before the render view is removed, so the player never draws into a
     * surface being torn down. The subtitle view is also removed from this view. It lives inside
     * mRenderContainer, which is removed as well.
     */
    private void detachRenderView() {
        if (mRenderView != null) {
            if (mMediaPlayer != null)
                mMediaPlayer.setDisplay(null);

            View renderUIView = mRenderView.getView();
            mRenderView.removeRenderCallback(mRenderHolderCallback);

            mRenderView = null;
            removeView(renderUIView);
            if (mSubtitleView != null) {
                removeView(mSubtitleView);
            }
            if (mRenderContainer != null) {
                removeView(mRenderContainer);
            }
        }
    }

    /**
     * Installs a render view inside a new RelativeLayout container, applies the known video
     * geometry and rotation, and registers the surface callbacks.
     */
    public void setRenderView(IRenderView renderView) {
        // A null view returns at once, so RENDER_NONE leaves the current render view in place.
        if (renderView == null)
            return;

        mRenderView = renderView;
        // Aspect ratio, video size and sample aspect ratio already known are applied so a
        // replacement view shows the video the way the previous one did.
        renderView.setAspectRatio(mCurrentAspectRatio);

        if (mVideoWidth > 0 && mVideoHeight > 0)
            renderView.setVideoSize(mVideoWidth, mVideoHeight);
        if (mVideoSarNum > 0 && mVideoSarDen > 0)
            renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

        View renderUIView = mRenderView.getView();

        // the render view sits in a container so the subtitle view can be laid over it
        FrameLayout.LayoutParams renderParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mRenderContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRenderContainer.setGravity(Gravity.CENTER);
        mRenderContainer.setLayoutParams(containerParams);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        renderUIView.setLayoutParams(renderParams);
        mRenderContainer.addView(renderUIView, viewParams);

        // External subtitle paths from the settings are loaded each time a render view is set,
        // reusing an existing SubtitleManager.
        List<String> extsubtitle = mSDKSettings.getSubtitlePathList();
        if (extsubtitle != null && extsubtitle.size() > 0) {
            setupExternalSubtitles(extsubtitle);
        }

        addView(mRenderContainer, renderParams);

        // The callback is registered after the view is in the hierarchy; surface creation from
        // then on reaches onSurfaceCreated() and opens or rebinds the player.
        mRenderView.addRenderCallback(mRenderHolderCallback);
        mRenderView.setVideoRotation(mVideoRotationDegree);
    }

    /**
     * Statistics getters: each returns a zero or unknown default while no player exists and
     * otherwise reads the value from the IjkMediaPlayer.
     */
    public int getVideoDecoder() {
        if (mMediaPlayer == null)
            return IjkMediaPlayer.FFP_PROPV_DECODER_UNKNOWN;
        return ((IjkMediaPlayer) mMediaPlayer).getVideoDecoder();
    }

    public float getVideoOutputFramesPerSecond() {
        if (mMediaPlayer == null)
            return 0.0f;
        return ((IjkMediaPlayer) mMediaPlayer).getVideoOutputFramesPerSecond();
    }

    public float getVideoDecodeFramesPerSecond() {
        if (mMediaPlayer == null)
            return 0.0f;
        return ((IjkMediaPlayer) mMediaPlayer).getVideoDecodeFramesPerSecond();
    }

    public long getVideoCachedDuration() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getVideoCachedDuration();
    }

    public long getAudioCachedDuration() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getAudioCachedDuration();
    }

    public long getVideoCachedBytes() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getVideoCachedBytes();
    }

    public long getAudioCachedBytes() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getAudioCachedBytes();
    }

    public long getVideoCachedPackets() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getVideoCachedPackets();
    }

    public long getAudioCachedPackets() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getAudioCachedPackets();
    }

    public long getBitRate() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getBitRate();
    }

    public long getTcpSpeed() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getTcpSpeed();
    }

    public long getSeekLoadDuration() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getSeekLoadDuration();
    }

    public long getLoadCost() {
        return mLoadCost;
    }

    public long getFirstScreenCost() {
        return mFirstScreenCost;
    }

    public long getSeekCost() {
        return mSeekCost;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoSarNum() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getVideoSarNum();
    }

    public int getVideoSarDen() {
        if (mMediaPlayer == null)
            return 0;
        return ((IjkMediaPlayer) mMediaPlayer).getVideoSarDen();
    }

    /**
     * Builds a new MediaInfoReader on every call; returns null while no player exists.
     */
    public MediaMetaEntry getMediaMetaEntry() {
        if (mMediaPlayer == null)
            return null;
        MediaInfoReader mediaMeta = new MediaInfoReader((IjkMediaPlayer) mMediaPlayer);
        return mediaMeta.readMediaInfo();
    }

    /**
     * Pending seek position in ms; 0 once a seek has been applied or when none was requested.
     */
    public int getLastSeekWhenPrepared() {
        return mSeekWhenPrepared;
    }

    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    public static final int RENDER_IVIMAGE_VIEW = 3;

    /**
     * onError() relies on ERROR, IDLE and PREPARING being -1, 0 and 1 when it tests mCurrentState
     * <= 1.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    // record mode that captures through the screen recorder
    private static final int CAPTURE_SCREEN = 3;

    private int mSessionId;

    private CNCGlobalSDKSetting globalSettings;

    /**
     * Per-view settings. setVideoURI() swaps in the preloader's settings when preload is on, and
     * validateSettings() writes its corrections into this object.
     */
    private CNCSDKSettings mSDKSettings;

    private IRenderView mRenderView;

    private int mVideoRotationDegree;

    private IMediaEventsListener mediaEventsListener;

    private IFileRecodingEventsListener mFileRecodingListener;

    /**
     * State the player is actually in, updated by the open, prepare, start, pause, error,
     * completion and release paths.
     */
    private int mCurrentState = STATE_IDLE;

    /**
     * State the caller asked for. start() sets PLAYING before preparation so the prepared and
     * surface callbacks can start playback later.
     */
    private int mTargetState = STATE_IDLE;

    /**
     * Non-null only between onSurfaceCreated() and onSurfaceDestroyed(); openPlayer() refuses to
     * open without it unless AV data is intercepted.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;

    /**
     * Set just before preparation in openPlayer(); load cost and first-screen cost are measured
     * from it.
     */
    private long mPrepareStartTime = 0;

    private long mPlayStartTime = 0;

    private long mLoadCost = 0;

    private long mFirstScreenCost = 0;

    private long mSeekStartTime = 0;

    private long mSeekEndTime = 0;

    private long mSeekCost = 0;

    /**
     * validateSettings() may rewrite this with the cache prefix, so it can differ from the URI the
     * caller passed.
     */
    private Uri mUri;

    private Map<String, String> mHeaders;

    /**
     * Position in ms that seekTo() stores while not in playback state; the prepared and
     * surface-changed paths apply it.
     */
    private int mSeekWhenPrepared;

    private int mCurrentBufferPercentage;

    private int mVideoSarNum;

    private int mVideoSarDen;

    /**
     * Set by the prepared paths and cleared by openUri(); recording refuses to start while it is
     * false.
     */
    private boolean mPrepared;

    /**
     * Playback state saved by onPause() or setKeepPause() and read by restoreLastStateIfNeed().
     */
    private int mLastPlayState = 0;

    /**
     * Recording mode from the last start; stop, duration and AV listener setup pick the screen
     * recorder or player-side path by it.
     */
    private int mRecordMode = CAPTURE_SCREEN;
    private long mRecordStartTime = 0;
    private long mRecordEndTime = 0;
    private int mMaxRecordTime = 0;
    /**
     * File path of the current or last recording; "none" until a recording starts.
     */
    private String mRecourdPath = "none";
    private RecordState mRecordState = RecordState.IDLE;

    /**
     * Reason passed to the success and failure callbacks; stop calls and info events set it.
     */
    private RecordStopReason mRecordStopReason = RecordStopReason.NORMAL;

    /**
     * Turns screen recorder events into stops, recording callbacks and status codes.
     */
    private RecordStateListener mRecordStateCallback = new RecordStateListener() {
        @Override
        public void onState(int type, String msg) {
            ALog.d(VIEW_LOG_TAG, "onState:what:" + type + "extra:" + msg);
            switch (type) {
                // Codes 5551 and 5553 both stop with their reason, report 1110 and call the
                // failure callback; only the reason differs.
                case 5551:
                    mRecordStopReason = RecordStopReason.PERIOD_EXCEEDS;
                    stopRecordingAsync(mRecordStopReason);
                    notifyStatusCode(1110, "Record failed, info:" + mRecordStopReason.getReasonString());
                    if (mFileRecodingListener != null) {
                        mFileRecodingListener.onFileRecodingFailed(mRecourdPath, mRecordStopReason);
                    }
                    break;

                case 5553:
                    mRecordStopReason = RecordStopReason.PERIOD_NOT_ENOUGH;
                    stopRecordingAsync(mRecordStopReason);
                    notifyStatusCode(1110, "Record failed, info:" + mRecordStopReason.getReasonString());
                    if (mFileRecodingListener != null) {
                        mFileRecodingListener.onFileRecodingFailed(mRecourdPath, mRecordStopReason);
                    }
                    break;

                case 6000:
                    stopRecordingAsync(RecordStopReason.UNKNOW);
                    break;

                // Success is reported with the duration gathered from progress events, using the
                // reason stored before this event; the NORMAL stop and status code 1003 follow the
                // success callback.
                case 5555:
                    String retInfo = "";
                    File file = new File(mRecourdPath);
                    long size = -1;
                    if (file.exists() && file.isFile()) {
                        size = file.length();
                    }
                    retInfo = "Record complete," + " filename = " + mRecourdPath + ",length = " + mScreenRecordDuration + " ms" + ",size = " + size + " byte" + ",info: " + mRecordStopReason.getReasonString();
                    if (mFileRecodingListener != null) {
                        mFileRecodingListener.onFileRecodingSucceed(mRecourdPath, (int) mScreenRecordDuration, size, mRecordStopReason);
                    }
                    stopRecordingAsync(RecordStopReason.NORMAL);
                    notifyStatusCode(1003, retInfo);
                    break;

                // Code 5556 stops the recording and reports status 1114 without a recording
                // callback.
                case 5556:
                    stopRecordingAsync(RecordStopReason.NORMAL);
                    reportStatusCode(1114);
                    break;

                // Code 6301 stops the recording and reports 1110 with a permission message,
                // without calling the failure callback.
                case 6301:
                    stopRecordingAsync(RecordStopReason.NORMAL);
                    notifyStatusCode(1110, "request premission fail");
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onState(int type, String message, Object object) {
            // progress of the screen recording in ms
            if (type == 5557) {
                mScreenRecordDuration = (Long) object;
                ALog.e(VIEW_LOG_TAG, "onState: time" + object);
            }
        }
    };

    /**
     * Device id cache filled by getImei() and setImei(); it doubles as the QoS session id.
     */
    private String imei = "";
    /**
     * Alternate URL for the HEVC fallback; setH264VideoUrl() stores it only while HW HEVC/AVC is
     * enabled, and it reads as an empty string until then.
     */
    private String h264VideoUrl = "";
    private LocalCacheManager mLocalCacheManager = LocalCacheManager.getSingleton();
    private IHlsCurrentBitrate mHlsCurrentBitrateListener;
    private IHlsBitrateList mHlsBitrateListListener;
    private SettingsMarker mAdvanceOptions;
    private IDashBandwidthList mDashVideoBandwidthList;
    private IDashBandwidthList mDashAudioBandwidthList;
    /**
     * Recording progress in ms from the screen recorder's 5557 events; reset to 0 when a screen
     * recording starts.
     */
    private long mScreenRecordDuration;

    public interface IHlsCurrentBitrate {
        void hlsCurrentBitrateAvaliable(long currentBitrate, boolean isHlsSwitching);
    }

    public interface IHlsBitrateList {
        void hlsBitrateList(long[] bitrates);
    }

    public interface IDashBandwidthList {
        void dashBandwidthList(int[] bandwidths);
    }

    private IjkMediaPlayer.OnHlsCurrentBitrateListener mHlsCurrentBitrateCallback = new IjkMediaPlayer.OnHlsCurrentBitrateListener() {
        @Override
        public void onHlsCurrentBitrate(IMediaPlayer mp, long bitrate, int isHlsSwitching) {
            // Nothing is forwarded when no listener was registered through
            // setOnHlsCurrentBitrateListener().
            if (mHlsCurrentBitrateListener != null) {
                mHlsCurrentBitrateListener.hlsCurrentBitrateAvaliable(bitrate, isHlsSwitching != 0);
            }
        }
    };

    private IjkMediaPlayer.OnHlsBitrateListListener mHlsBitrateListCallback = new IjkMediaPlayer.OnHlsBitrateListListener() {

        @Override
        public void onHlsBitrateList(IMediaPlayer mp, long[] bitrates, int milliSeconds) {
            // A list is forwarded only when the time is positive and the first bitrate is
            // positive. Otherwise null signals that no list is available. An empty array also
            // yields null.
            if (mHlsBitrateListListener == null) {
                return;
            }
            if (milliSeconds > 0 && bitrates != null && bitrates.length > 0 && bitrates[0] > 0) {
                mHlsBitrateListListener.hlsBitrateList(bitrates);
            } else {
                mHlsBitrateListListener.hlsBitrateList(null);
            }
        }
    };

    /**
     * A non-positive time forwards null; otherwise the array is passed on as received, even when
     * null or empty.
     */
    private IjkMediaPlayer.OnDashBandwidthListListener mDashVideoBandwidthCallback = new IjkMediaPlayer.OnDashBandwidthListListener() {
        @Override
        public void onDashBandwidthList(IMediaPlayer mp, int[] bandwidths, int time_ms) {
            if (mDashVideoBandwidthList == null) {
                return;
            }
            if (!(time_ms > 0)) {
                mDashVideoBandwidthList.dashBandwidthList(null);
                return;
            }
            mDashVideoBandwidthList.dashBandwidthList(bandwidths);
        }
    };

    private IjkMediaPlayer.OnDashBandwidthListListener mDashAudioBandwidthCallback = new IjkMediaPlayer.OnDashBandwidthListListener() {
        @Override
        public void onDashBandwidthList(IMediaPlayer mp, int[] bandwidths, int time_ms) {
            if (mDashAudioBandwidthList == null) {
                return;
            }
            if (!(time_ms > 0)) {
                mDashAudioBandwidthList.dashBandwidthList(null);
                return;
            }
            mDashAudioBandwidthList.dashBandwidthList(bandwidths);
        }
    };

    private long mScreenRecordTime = 0L;
    private boolean mPauseRecord = false;

    /**
     * Static reference to the most recently constructed view; onDestroy() clears it.
     */
    private static CNCVideoView mCNCVideoView;
    /**
     * Static PCM sinks shared by every view, set from the screen recorder when screen recording
     * starts and fed by audioPcmDispatcher.
     */
    private static IAudioRawSourceListener primaryAudioPcmListener;
    private static IAudioRawSourceListener secondaryAudioPcmListener;
    /**
     * Updated only by setBackground(), which needs a player; onStop() stops screen recordings when
     * it is true.
     */
    private boolean inBackground;
    private PlayerFactory playerFactory;
    private PlayerPreloader preloadManager;
    private IMediaPlayer.OnSeiTextListener mSeiTextListener;
    private String mRecordFormat;
    private OnStatusCodeEventListener statusCodeListener;
    /**
     * Allows one reconnect for a 99803 stream change per open; release() resets it.
     */
    private boolean mReconnectForBackground = false;
    /**
     * Set by the first rendered video or audio frame and reset by release(); parameter and stream
     * change reconnects wait for it.
     */
    private boolean mIsFirstFrameReady = false;
    /**
     * Set by selectHlsBitrate(); the buffering watcher thread starts only once it is true.
     */
    private boolean mCurbitrate_selected = false;
    private Thread mHlsAdaptationThread;
    private long mBufferingStartTime = 0L;
    /**
     * Default recording file name: 17 digits from year to milliseconds, formatted in the default
     * locale.
     */
    private SimpleDateFormat mSimpleFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
    private Context context;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private ScreenRecorder screenRecorder;
    private IjkMediaPlayer.OnAudioPCMListener audioPcmListener;
    private IjkMediaPlayer.OnVideoRawDataListener videoRawDataListener;
    private QosReporter mQosReporter = null;
    private BitRateThread mQosThread = null;
    private static final String VIEW_LOG_TAG = "CNCVideoView";
    private static final int MSG_CHASE_DELAY_ROLL = 1;
    private static final int MSG_HLS_BITRATE_ADAPTATION = 2;

    private SubtitleManager mSubtitleManager;
    private SubtitleView mSubtitleView;
    private RelativeLayout mRenderContainer;
    private boolean mHevcStream;
    private IMediaPlayer.OnTimedTextListener mTimedTextListener;

    private PlayerPreloader.PreloadEntry mPreloadEntry;
    /**
     * Volatile because the info callback writes it while the watcher thread reads it.
     */
    private volatile boolean mIsBuffering;
    /**
     * Makes setVideoURI() prepare the recording directory only once per view; onDestroy() resets
     * it.
     */
    private boolean mAvaliableRecordDirPath;
    private OnLoadSubtitlePreparedListener mOnLoadSubtitlePreparedListener;

    /**
     * Reports subtitle loading to the app and turns load or parse failures into status codes.
     */
    private SubtitleManager.OnExternalSubtitleRenderListener mExternalSubtitleLoadListener = new SubtitleManager.OnExternalSubtitleRenderListener() {
        @Override
        public void loadExternalSubtitlePrepared() {
            if (mOnLoadSubtitlePreparedListener != null)
                mOnLoadSubtitlePreparedListener.onLoadSubtitlePrepared(SubtitleManager.SubtitleType.EXTERNAL);
            if (mSubtitleManager != null && (mSubtitleManager.getExternalSubtitleList() == null || mSubtitleManager.getExternalSubtitleList().size() == 0)) {
                // no external subtitle available, fall back to the internal ones
                mSubtitleManager.setSubtitleType(SubtitleManager.SubtitleType.INTERNAL);
            }
        }

        // Load failures report 3402 and parse failures 3404; the failing object is not inspected.
        @Override
        public void loadFailed(Object obj) {
            reportStatusCode(3402);
        }

        @Override
        public void parseFailed(Object obj) {
            reportStatusCode(3404);
        }
    };

    private OnHevcDecoderListener mHevcDecodeListener = new OnHevcDecoderListener() {
        @Override
        public void onIsHevcStream(boolean isHevc) {
            ALog.d(VIEW_LOG_TAG, "onIsHevcStream: " + isHevc);
            // Stored so the two decoder callbacks below act only when the stream is HEVC.
            mHevcStream = isHevc;
        }

        @Override
        public void onHevcHwDecoderSupported(boolean supported) {
            ALog.d(VIEW_LOG_TAG, "onHevcHwDecoderSupported: " + supported);
            // On an HEVC stream without a hardware decoder, a stored state of 1 for type 1 records
            // a failure and stores 2; report(2) is sent only when the failure count was 0. The
            // alternate URL is then opened whatever the stored state was.
            if (!supported && mHevcStream) {
                if (DecodeStatusStore.getSupportState(mAppContext, 1) == 1) {
                    int failedTimes = DecodeStatusStore.getHwDecodeFailedTimes(mAppContext);
                    ALog.d("failedTimes,", "" + failedTimes);
                    if (failedTimes == 0) {
                        HttpReporter.report(2);
                    }
                    DecodeStatusStore.recordHwDecodeFailure(mAppContext);
                    DecodeStatusStore.saveSupportState(mAppContext, 2, 1);
                }
                retryWithH264();
            }
            // Status code 3441 is reported on every call, whether or not the decoder is supported.
            reportStatusCode(3441);
        }

        @Override
        public void OnHevcHwDecodeSuccess(boolean success, String codecInfo) {
            ALog.d(VIEW_LOG_TAG, "OnHevcHwDecodeSuccess：" + success + " codecinfo: " + codecInfo);
            // On success for an HEVC stream, a non-zero failure count is reset after report(1).
            // Phone info is uploaded once, only when the type 0 state is 2 or 0.
            if (success && mHevcStream) {
                int avcState = DecodeStatusStore.getSupportState(mAppContext, 0);
                if (DecodeStatusStore.getHwDecodeFailedTimes(mAppContext) != 0) {
                    HttpReporter.report(1);
                    DecodeStatusStore.resetHwDecodeFailures(mAppContext);
                }
                if ((avcState == 2 || avcState == 0) && !DecodeStatusStore.hasUploadedSupportPhoneInfo(mAppContext)) {
                    HttpReporter.report(1);
                    DecodeStatusStore.markSupportPhoneInfoUploaded(mAppContext);
                }
            }
        }
    };

    /**
     * Sends decoded PCM to the app listener and, while screen recording, to the recorder's audio
     * sources.
     */
    private IjkMediaPlayer.OnAudioPCMListener audioPcmDispatcher = new IjkMediaPlayer.OnAudioPCMListener() {
        @Override
        public void onAudioPCMAvailable(IMediaPlayer mp, ByteBuffer buffer, int size, long pts, int sampleRate, int channelCount, int bitsPerSample) {
            if (audioPcmListener != null) {
                audioPcmListener.onAudioPCMAvailable(mp, buffer, size, pts, sampleRate, channelCount, bitsPerSample);
            }
            // The player's index in the recorder's list picks the sink: index 0 feeds the primary
            // source, index 1 the secondary. Players at later indexes or not in the list feed only
            // the app listener.
            if (screenRecorder.getPlayerCount() > 0) {
                CopyOnWriteArrayList players = screenRecorder.getPlayers();
                if (players.contains(mp)) {
                    if (players.indexOf(mp) == 0) {
                        if (primaryAudioPcmListener != null) {
                            primaryAudioPcmListener.onAudioPCMAvailable(buffer, size, pts, sampleRate, channelCount, bitsPerSample);
                        }
                    } else if (players.indexOf(mp) == 1 && secondaryAudioPcmListener != null) {
                        secondaryAudioPcmListener.onAudioPCMAvailable(buffer, size, pts, sampleRate, channelCount, bitsPerSample);
                    }
                }
            }
            // The has-audio flag is set on every buffer delivered.
            SPManager.setHasAudioOrNot(true);
        }
    };

    private IjkMediaPlayer.OnVideoRawDataListener videoRawDispatcher = new IjkMediaPlayer.OnVideoRawDataListener() {
        @Override
        public void onVideoRawDataAvailable(IMediaPlayer mp, ByteBuffer buffer, int size, long pts, int width, int height, int format) {
            if (videoRawDataListener != null) {
                videoRawDataListener.onVideoRawDataAvailable(mp, buffer, size, pts, width, height, format);
            }
        }
    };

    /**
     * Non-empty timed text is shown as a short Toast and every non-null text is forwarded; null
     * text reaches neither.
     */
    private IMediaPlayer.OnTimedTextListener mTimedTextDispatcher = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
            if (text != null && !TextUtils.isEmpty(text.getText())) {
                Toast.makeText(context, text.getText(), Toast.LENGTH_SHORT).show();
            }
            if (text != null && mTimedTextListener != null) {
                mTimedTextListener.onTimedText(mp, text);
            }
        }
    };

    public void setOnSeiTextListener(IMediaPlayer.OnSeiTextListener listener) {
        mSeiTextListener = listener;
    }

    /**
     * A null player does nothing; a null holder detaches the display; otherwise the holder binds
     * the player to its surface.
     */
    private void bindSurface(IMediaPlayer player, IRenderView.ISurfaceHolder holder) {
        if (player == null)
            return;
        if (holder == null) {
            player.setDisplay(null);
            return;
        }
        holder.bindToMediaPlayer(player);
    }

    /**
     * Detaches only the display and keeps the player running, so a new surface can be bound later
     * without reopening.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
    }

    /**
     * Each constructor defers all setup to initVideoView().
     */
    public CNCVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public CNCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public CNCVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public CNCVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }

    /**
     * Stores the contexts, sets up reporting and crash handling, and resets geometry and state so
     * a new view starts IDLE.
     */
    private void initVideoView(Context context) {
        this.context = context;
        mAppContext = context.getApplicationContext();
        HttpReporter.init();
        CrashHandler.getInstance().register(mAppContext);

        globalSettings = CNCGlobalSDKSetting.getInstance();

        // The QoS session id comes from the device id, which stays empty without the phone-state
        // permission.
        QosReporter.setSessionId(getImei());
        mVideoWidth = 0;
        mVideoHeight = 0;
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        // Overwrites the static reference, so with several views it points at the last one built.
        mCNCVideoView = CNCVideoView.this;
        playerFactory = new PlayerFactory();
        preloadManager = PlayerPreloader.getInstance();
        preloadManager.attachContext(context);
        // Fetches a player kept by the background service under this view's hash code when
        // background play is on in the settings.
        bindBackgroundService();
        ALog.i(VIEW_LOG_TAG, "手机型号：" + Build.MODEL + "，手机标识：" + Build.FINGERPRINT);
    }

    /**
     * Surface and texture views replace the current render view. A texture view is bound to an
     * existing player right away so the video keeps showing, while a surface view waits for
     * onSurfaceCreated(). RENDER_IVIMAGE_VIEW does nothing, and unknown types are only logged.
     */
    public void setRender(int renderType) {
        switch (renderType) {

            case RENDER_NONE:
                setRenderView(null);
                break;
            case RENDER_SURFACE_VIEW:
                detachRenderView();
                setRenderView(new SurfaceRenderView(getContext()));
                break;
            case RENDER_TEXTURE_VIEW: {
                detachRenderView();
                TextureRenderView textureView = new TextureRenderView(getContext());
                if (mMediaPlayer != null) {
                    textureView.getSurfaceHolder().bindToMediaPlayer(mMediaPlayer);
                    textureView.setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                    textureView.setVideoSampleAspectRatio(mMediaPlayer.getVideoSarNum(), mMediaPlayer.getVideoSarDen());
                    textureView.setAspectRatio(mCurrentAspectRatio);
                }
                setRenderView(textureView);
            }
            break;
            case RENDER_IVIMAGE_VIEW:
                break;
            default:
                ALog.e(VIEW_LOG_TAG, String.format(Locale.getDefault(), "invalid render %d\n", renderType));
                break;
        }
    }

    /**
     * A null path is ignored; any other string is parsed into a Uri without checks.
     */
    public void setVideoPath(String path) {
        if (path == null) {
            return;
        }
        setVideoURI(Uri.parse(path));
    }

    /**
     * Entry point for every open, including restart(), reconnect() and the HEVC fallback.
     */
    public void setVideoURI(Uri uri) {
        // With preload on, the preloader's settings replace any set through setSDKSettings().
        if (globalSettings.isUsingPreload()) {
            preloadManager.touchPreload(uri);
            mSDKSettings = preloadManager.getSettings();
        }

        if (mSDKSettings == null) {
            mSDKSettings = new CNCSDKSettings();
        }

        // A new QoS reporter is built on every call, chosen by the global live flag.
        if (globalSettings.isLive()) {
            mQosReporter = new LiveQosReporter(mAppContext);
        } else {
            mQosReporter = new VodQosProcedure(mAppContext);
        }
        // The first call prepares the recording directory and, on Lollipop and later, gets the
        // screen recorder; onDestroy() clears the flag so the next view lifetime prepares again.
        if (!mAvaliableRecordDirPath) {
            prepareRecordDir();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                screenRecorder = ScreenRecorder.getInstance(context);
            }
            mAvaliableRecordDirPath = true;
        }

        // With HW HEVC/AVC on, openWithHevcStrategy() picks between this URI and the alternate URL
        // and then calls openUri() itself.
        if (mSDKSettings.isUsingHWHevcAvc()) {
            openWithHevcStrategy(uri);
            return;
        }


        openUri(uri, null);
    }

    /**
     * Checks the URI, resets per-open state, applies the corrected settings, builds a new render
     * view and opens the player.
     */
    private void openUri(Uri uri, Map<String, String> headers) {
        mUri = uri;
        // A missing URI reports 1108 and stops here; mUri has already been replaced.
        if (!checkUrlValid()) {
            return;
        }

        mQosReporter.setLogEnabled(mSDKSettings.isQosSaveToFile());

        // The cache check runs only for URIs that isStreamUrl() does not treat as streams.
        if (mSDKSettings != null && mSDKSettings.isUsingLocalCache()) {
            if (mLocalCacheManager != null && !isStreamUrl()) {
                mLocalCacheManager.check();
            }
        }

        mHeaders = headers;
        // Clears any seek requested for a previous URI; reconnect() requests its seek after this
        // point, so that one survives.
        mSeekWhenPrepared = 0;
        mPrepared = false;
        // validateSettings() can rewrite mUri with the cache prefix, which is why later steps read
        // mUri instead of uri.
        validateSettings(uri);

        ALog.d(VIEW_LOG_TAG, "[preload] setVideoURI: preload " + mUri.toString());
        // The preload entry is looked up by the URL after any cache prefix was added.
        if (globalSettings.isUsingPreload() && mUri != null) {
            String url = mUri.toString();
            preloadManager.markUsed(url);
            mPreloadEntry = preloadManager.takePreloadEntry(url);
        }

        if (mSDKSettings != null) {
            if (mSDKSettings.getIsSuperRes()) {
                mSDKSettings.isUsingMediaCodec();
            }
            // A new render view is created on every open; setRender() detaches the previous one
            // first.
            if (mSDKSettings.isEnableTextureView()) {
                setRender(CNCVideoView.RENDER_TEXTURE_VIEW);
            } else {
                setRender(CNCVideoView.RENDER_SURFACE_VIEW);
            }
        }
        mQosReporter.reportEvent("PLAY_START", this);

        // openPlayer() returns early while no surface exists, and the speed call that follows then
        // finds no player and is not applied.
        openPlayer();
        setSpeed(mSDKSettings.getCurrentSelectedSpeed());
        requestLayout();
        invalidate();
    }

    /**
     * Builds a player from the current settings and URI and sets the data source, passing headers
     * on API levels above 14.
     */
    private void openVideo() {
        try {
            ALog.d(VIEW_LOG_TAG, "[preload] openVideo: preload 未使用缓存链接" + mUri);
            playerFactory.setSettings(mSDKSettings);
            playerFactory.setUri(mUri);
            // A SubtitleManager kept from an earlier open is pointed at the new player.
            mMediaPlayer = playerFactory.buildPlayer();

            if (mSubtitleManager != null) {
                mSubtitleManager.setMediaPlayer(mMediaPlayer);
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mMediaPlayer.setDataSource(mAppContext, mUri, mHeaders);
            } else if (mUri != null) {
                mMediaPlayer.setDataSource(mUri.toString());
            }

        } catch (IOException ex) {
            // An IOException marks both states as ERROR and runs the error listener directly with
            // MEDIA_ERROR_UNKNOWN.
            ALog.w(VIEW_LOG_TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * Picks or builds the player, attaches every listener and the surface, then prepares it or
     * reuses a preloaded preparation.
     */
    private void openPlayer() {
        // Intercepting AV data needs only a URI. Otherwise a surface holder and a passing
        // authorization check are also required, and a missing one returns without a status code.
        if (mSDKSettings.isInterceptAVData()) {
            if (mUri == null)
                return;
        } else {
            if (mUri == null || mSurfaceHolder == null) {
                return;
            }
            if (!checkAuthorization()) {
                return;
            }

        }

        // release(false) tears down the previous player unless the preload rules keep it, and it
        // leaves mTargetState alone so a pending start survives.
        release(false);

        // Audio focus is requested on every open with the listener last given to
        // setAudioFocusChangeListene(), which may be null.
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            // With preload: with no preloader entry and no taken entry a new player is built; a
            // taken entry whose player is marked used is reused. When the preloader still lists
            // the URL, it is removed only if an entry was taken, otherwise this method returns.
            if (globalSettings.isUsingPreload()) {
                String url = mUri.toString();
                if (!TextUtils.isEmpty(url)) {
                    if (!PlayerPreloader.getInstance().hasEntry(url)) {
                        if (mPreloadEntry == null) {
                            openVideo();
                        } else if (mPreloadEntry.player != null && mPreloadEntry.used) {
                            mMediaPlayer = mPreloadEntry.player;
                            ALog.d(VIEW_LOG_TAG, "[preload] openVideo: preload 使用缓存链接" + mUri + mMediaPlayer.toString());
                        }
                    } else {
                        if (mPreloadEntry == null) {
                            return;
                        }
                        PlayerPreloader.getInstance().removeEntry(url);
                    }
                }
            } else {
                openVideo();
            }
            // Any path that ended without a player builds a new one here.
            if (mMediaPlayer == null) {
                openVideo();
            }
            getContext();
            // Listeners are attached on every open, including to a reused preloaded player.
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mMediaPlayer.setOnSeiTextListener(mOnSeiTextDispatcher);
            // The HEVC decode listener is attached only with HW HEVC/AVC on; release() detaches it
            // before stopping.
            if (mSDKSettings.isUsingHWHevcAvc()) {
                mMediaPlayer.setOnHevcDecodeListener(mHevcDecodeListener);
            }
            ((IjkMediaPlayer) mMediaPlayer).setOnAVDataAvailableListener(audioPcmDispatcher, null, mSDKSettings.isGetAVDataFastest(), mSDKSettings.isDisplay());
            // when intercepting AV data outside screen capture, forward the enabled tracks
            if (mRecordMode != CAPTURE_SCREEN && mSDKSettings.isInterceptAVData()) {
                if (mSDKSettings.isEnableAudio() && mSDKSettings.isEnableVideo()) {
                    ((IjkMediaPlayer) mMediaPlayer).setOnAVDataAvailableListener(audioPcmDispatcher, videoRawDispatcher, mSDKSettings.isGetAVDataFastest(), mSDKSettings.isDisplay());
                } else if (mSDKSettings.isEnableAudio() && !mSDKSettings.isEnableVideo()) {
                    ((IjkMediaPlayer) mMediaPlayer).setOnAVDataAvailableListener(audioPcmDispatcher, null, mSDKSettings.isGetAVDataFastest(), mSDKSettings.isDisplay());
                } else {
                    ((IjkMediaPlayer) mMediaPlayer).setOnAVDataAvailableListener(null, videoRawDispatcher, mSDKSettings.isGetAVDataFastest(), mSDKSettings.isDisplay());
                }
            }

            // HLS and DASH listeners are attached only when their settings are on, so the
            // registered callbacks receive nothing otherwise.
            if (mSDKSettings.isUsingHlsAdaptation()) {
                if (mHlsCurrentBitrateCallback != null)
                    ((IjkMediaPlayer) mMediaPlayer).setOnHlsCurrentBitrateListener(mHlsCurrentBitrateCallback);
                if (mHlsBitrateListCallback != null)
                    ((IjkMediaPlayer) mMediaPlayer).setOnHlsBitrateListListener(mHlsBitrateListCallback);
            }

            if (mSDKSettings.isUsingDashSwithBandwith()) {
                if (mDashVideoBandwidthCallback != null) {
                    ((IjkMediaPlayer) mMediaPlayer).setOnDashVideoBandwidthListListener(mDashVideoBandwidthCallback);
                }
                if (mDashAudioBandwidthCallback != null) {
                    ((IjkMediaPlayer) mMediaPlayer).setOnDashAudioBandwidthListListener(mDashAudioBandwidthCallback);
                }
            }
            mCurrentBufferPercentage = 0;
            // Binds the player to the current surface; a null holder in the intercept mode
            // detaches the display.
            bindSurface(mMediaPlayer, mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);

            // Start time for load cost and first-screen cost.
            mPrepareStartTime = System.currentTimeMillis();
            ALog.i(VIEW_LOG_TAG, "启动播放器，时间=" + mPrepareStartTime + "ms");


            // A preloaded player that is already prepared goes straight to onPlayerPrepared(). One
            // that is not yet prepared returns without prepareAsync() and leaves the state
            // unchanged.
            if (globalSettings.isUsingPreload() && mPreloadEntry != null && mPreloadEntry.player != null) {
                if (mPreloadEntry.prepared) {
                    mCurrentState = STATE_PREPARED;
                    onPlayerPrepared(mMediaPlayer);
                }
                return;
            }
            // prepareAsync() runs only from IDLE, and the state moves to PREPARING right after.
            if (mCurrentState == STATE_IDLE) {
                mMediaPlayer.prepareAsync();

                mCurrentState = STATE_PREPARING;
            }
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException during setup ends in the same error handling as a failed
            // data source.
            ALog.w(VIEW_LOG_TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } finally {
            ALog.e(VIEW_LOG_TAG, "openVideo finally...");
        }
    }

    /**
     * Prepared handling for a preloaded player that finished preparing before this view took it;
     * it repeats the timing, seek and start logic of mPreparedListener.
     */
    private void onPlayerPrepared(IMediaPlayer mp) {
        mPlayStartTime = System.currentTimeMillis();
        mLoadCost = (mPlayStartTime - mPrepareStartTime);
        ALog.i(VIEW_LOG_TAG, "开始播放，时间=" + mPlayStartTime + "ms， prepare耗时=" + mLoadCost + "ms");
        mCurrentState = STATE_PREPARED;
        mPrepared = true;
        if (mediaEventsListener != null) {
            mediaEventsListener.onMediaPrepared();
        }
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();

        int seekToPosition = mSeekWhenPrepared;
        if (seekToPosition != 0) {
            seekTo(seekToPosition);
        }
        if (mSDKSettings.isInterceptAVData() || mVideoWidth == 0 || mVideoHeight == 0) {
            if (mTargetState == STATE_PLAYING) {
                start();
            }

        } else {
            if (mRenderView != null) {
                mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

                if (!mRenderView.shouldWaitForResize() || (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight)) {
                    if (mTargetState == STATE_PLAYING) {
                        start();
                    } else if (!isPlaying() && (seekToPosition == 0)) {
                        getCurrentPosition();
                    }
                }
            }
        }
        reportStatusCode(5401);
        if (mSDKSettings != null && mSDKSettings.isLive() && mSDKSettings.isUsingCatchLiveDelay()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_CHASE_DELAY_ROLL, 500);
            }
        }
    }

    /**
     * This is synchronized with onDestroy(). Any active recording is stopped synchronously before
     * the player goes away. A QoS PLAY_STOP is reported only for a full release.
     */
    public synchronized void release(boolean cleartargetstate) {
        // Any recording is stopped on the calling thread before the player is touched, so the
        // recorder still has its player while it stops.
        if (isFileRecoding()) {
            stopRecording(RecordStopReason.PLAY_END);
        }

        if (mQosReporter != null && cleartargetstate) {
            mQosReporter.reportPlayStop("PLAY_STOP", this, QosReporter.StopCause.PLAY_STOP.toString());
        }

        // Without both a player and a URI nothing below runs, so the states and audio focus stay
        // as they are.
        if (mMediaPlayer != null && mUri != null) {
            String url = mUri.toString();
            // The player is destroyed unless preload is on, this is a partial release, and a
            // preload entry exists. With preload on, release(false) and a taken mPreloadEntry, the
            // player is kept for reuse.
            boolean clear = !mSDKSettings.isUsingPreload() || cleartargetstate || (preloadManager.getPreloadEntry(url) == null && mPreloadEntry == null);
            if (clear) {
                if (screenRecorder != null) {
                    screenRecorder.removePlayer(mMediaPlayer);
                }
                mMediaPlayer.setOnHevcDecodeListener(null);
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();

                bindSurface(mMediaPlayer, null);
                mMediaPlayer = null;

            }
            // The state becomes IDLE even when the player is kept, so the next openPlayer() can
            // prepare or reuse it.
            mCurrentState = STATE_IDLE;
            // Only a full release forgets the preload entry and the requested target state.
            if (cleartargetstate) {
                mPreloadEntry = null;
                mTargetState = STATE_IDLE;
                ALog.d(VIEW_LOG_TAG, "[preload] release " + (mUri == null ? "" : mUri.toString()));
            }
            // Audio focus is given up and the first-frame and reconnect flags are reset for the
            // next open.
            AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(audioFocusListener);
            mIsFirstFrameReady = false;
            mReconnectForBackground = false;
        }
    }

    /**
     * Records the wish to play, then starts the player only when it is in playback state and not
     * already playing.
     */
    @Override
    public void start() {
        // Set before the state check, so a start() during preparation is carried out by the
        // prepared or surface-changed callback.
        mTargetState = STATE_PLAYING;
        if (isInPlaybackState()) {
            if (mCurrentState == STATE_PLAYING) {
                return;
            }
            if (mSubtitleManager != null && mMediaPlayer != null) {
                mSubtitleManager.start();
            }
            mMediaPlayer.start();
            ALog.d(VIEW_LOG_TAG, "[preload] start: preload " + mMediaPlayer.toString());
            mCurrentState = STATE_PLAYING;
            if (mediaEventsListener != null) {
                mediaEventsListener.onMediaStart();
            }
            // Each successful start adds the player to the screen recorder so its audio can be
            // mixed into a screen recording.
            if (screenRecorder != null) {
                screenRecorder.addPlayer(mMediaPlayer);
            }
        }
    }

    /**
     * Fully releases and reopens the current URI and asks to play; unlike reconnect(), the
     * position is not restored.
     */
    @Override
    public void restart() {
        release(true);
        if (mUri != null) {
            setVideoPath(mUri.toString());
            start();
        }
    }

    /**
     * Pauses only a player that is actually playing, reporting a QoS stop with PLAY_PAUSE.
     */
    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mQosReporter.reportPlayStop("PLAY_STOP", this, QosReporter.StopCause.PLAY_PAUSE.toString());
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
                if (mediaEventsListener != null) {
                    mediaEventsListener.onMediaPause();
                }
            }
        }
        // The target becomes PAUSED even when nothing was playing, which cancels a start still
        // waiting for preparation or a surface.
        mTargetState = STATE_PAUSED;
    }

    /**
     * suspend() keeps the target state; resume() reopens through openPlayer(), which again needs a
     * surface unless AV data is intercepted.
     */
    public void suspend() {
        release(false);
    }

    public void resume() {
        openPlayer();
    }


    /**
     * Duration in ms narrowed to int; 0 while no player exists.
     */
    @Override
    public int getDuration() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return (int) mMediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return (int) mMediaPlayer.getCurrentPosition();
    }

    /**
     * In playback state the seek runs at once and QoS gets SEEKING_START for VOD. Otherwise the
     * position is stored for the prepared or surface-changed path.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mSeekStartTime = System.currentTimeMillis();
            if (!mSDKSettings.isLive()) {
                try {
                    ((VodQosProcedure) mQosReporter).reportEvent("SEEKING_START", this);
                } catch (Exception e) {
                    ALog.e(VIEW_LOG_TAG, e.getMessage());
                }
            }
            // With a duration of 0 the player seek is skipped, yet the pending position is still
            // cleared.
            if (getDuration() > 0) {
                mMediaPlayer.seekTo(msec);
            }
            mSeekWhenPrepared = 0;

        } else {
            // seekTo(30000) before preparation stores 30000, and the prepared callback seeks there
            // before starting.
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * The value comes from the buffering callback and is reported only while a player exists.
     */
    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    /**
     * With both a video and an audio track selected the smaller cache counts, otherwise the
     * larger; 800 ms video and 1200 ms audio give 800 with both selected and 1200 with one
     * missing.
     */
    @Override
    public long getCachedDuration() {
        if (mMediaPlayer == null)
            return 0;
        IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
        // track type 1 is video, 2 is audio
        if ((player.getSelectedTrack(1) >= 0 &&
                player.getSelectedTrack(2) >= 0)) {
            return Math.min(player.getVideoCachedDuration(), player.getAudioCachedDuration());
        } else {
            return Math.max(player.getVideoCachedDuration(), player.getAudioCachedDuration());
        }
    }

    /**
     * Playback state means PREPARED, PLAYING, PAUSED or COMPLETED with a player present.
     */
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    @Override
    public void closePlayer() {
        release(true);
    }

    /**
     * Captures the position, fully releases and reopens the current URI, and asks to play.
     */
    @Override
    public void reconnect() {
        int tmp_curpostion = 0;
        if (mMediaPlayer != null) {
            tmp_curpostion = (int) mMediaPlayer.getCurrentPosition();
        }
        release(true);
        if (mUri != null) {
            setVideoPath(mUri.toString());
            start();
            // For VOD the saved position goes through seekTo(); the new player is not prepared
            // yet, so it becomes the pending seek applied once prepared.
            if (mSDKSettings != null && !mSDKSettings.isLive() && tmp_curpostion != 0) {
                seekTo(tmp_curpostion);
                ALog.i(VIEW_LOG_TAG, "重连, seekto " + tmp_curpostion);
            }
        }
    }

    /**
     * Moves to the next mode and wraps around: from index 4 the index becomes 5 % 5 = 0, giving
     * mode 0.
     */
    @Override
    public int toggleAspectRatio() {
        mCurrentAspectRatioIndex++;
        mCurrentAspectRatioIndex %= aspectRatioModes.length;

        mCurrentAspectRatio = aspectRatioModes[mCurrentAspectRatioIndex];
        if (mRenderView != null) {
            mRenderView.setAspectRatio(mCurrentAspectRatio);
        }
        return mCurrentAspectRatio;
    }

    /**
     * Linear search for the requested value; a value not in aspectRatioModes, such as 2, returns
     * without changing anything.
     */
    @Override
    public void setAspectRatio(int aspectRatio) {
        int index = 0;
        while (true) {
            if (index >= aspectRatioModes.length) {
                // unsupported ratio, keep the current one
                return;
            }
            if (aspectRatioModes[index] == aspectRatio) {
                break;
            }
            index++;
        }
        mCurrentAspectRatioIndex = index;

        this.mCurrentAspectRatio = aspectRatio;
        if (mRenderView != null) {
            mRenderView.setAspectRatio(mCurrentAspectRatio);
        }
    }

    private List<Integer> mPendingTrackIds = new ArrayList<>();
    private int mPendingTrackAudio = 0;
    private int mPendingTrackVideo = 0;
    private boolean mTrackPausedBeforying = false;

    /**
     * Runs delay chasing and HLS notices on the looper of the thread that constructed the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHASE_DELAY_ROLL:
                    // The loop stops for good, without rescheduling, when the player is gone or
                    // the stream is no longer live with delay chasing on.
                    if (mMediaPlayer == null || mSDKSettings == null || !mSDKSettings.isLive() || !mSDKSettings.isUsingCatchLiveDelay()) {
                        ALog.i(VIEW_LOG_TAG, "error, mMediaPlayer == null || !mSDKSettings.isLive() || !mSDKSettings.isUsingCatchLiveDelay()");
                        return;
                    }
                    // While buffering no data is cleared, but the check is still rescheduled.
                    if (!mIsBuffering && mMediaPlayer != null) {
                        IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
                        long audionCached = player.getAudioCachedDuration();
                        long videoCached = player.getVideoCachedDuration();
                        // With a 6000 ms limit, 6500 ms of cached video triggers clearAvBuffer();
                        // audio counts only when no video track is selected.
                        int catchLiveDelayTime = mSDKSettings.getCatchLiveDelayTimeInMs();
                        // drop the cached data once it grows beyond the allowed live delay
                        if ((videoCached > catchLiveDelayTime) || (player.getSelectedTrack(1) < 0 && audionCached > catchLiveDelayTime)) {
                            ALog.i(VIEW_LOG_TAG, "开始延时追赶, audioCachedDuration = " + audionCached + ", videoCachedDuration = " + videoCached + ", catchLiveDelayTimeInMs = " + catchLiveDelayTime);
                            clearAvBuffer();
                        }
                    }
                    // Removing pending copies before reposting keeps a single chase message, even
                    // when a new preparation posts another.
                    removeMessages(MSG_CHASE_DELAY_ROLL);
                    sendEmptyMessageDelayed(MSG_CHASE_DELAY_ROLL, 100);
                    break;
                // The watcher thread's notice becomes status code 1601.
                case MSG_HLS_BITRATE_ADAPTATION:
                    reportStatusCode(1601);
                    break;
            }
        }
    };

    /**
     * Track selection goes straight to the IjkMediaPlayer; it does nothing while no player exists.
     */
    @Override
    public void selectTrack(int index) {
        if (mMediaPlayer != null) {
            ((IjkMediaPlayer) mMediaPlayer).selectTrack(index);
        }
    }

    @Override
    public void deselectTrack(int index) {
        if (mMediaPlayer != null) {
            ((IjkMediaPlayer) mMediaPlayer).deselectTrack(index);
        }
    }

    /**
     * Short form that records in CAPTURE_SCREEN mode.
     */
    public boolean startFileRecoding(String filename, String format) {

        return startFileRecoding(filename, format, CAPTURE_SCREEN);
    }

    public boolean startFileRecoding(String filename, String format, int captureType) {

        return startFileRecoding(filename, format, CAPTURE_SCREEN, 270);
    }

    /**
     * A failed start reports 1110 here, in addition to any code startRecordingInternal() reported
     * itself.
     */
    public boolean startFileRecoding(String filename, String format, int captureType, int fps) {
        boolean result = startRecordingInternal(null, filename, format, captureType, fps);
        if (!result) {
            reportStatusCode(1110);
        }
        return result;
    }

    public boolean startFileRecoding(MediaProjection projection, String filename, String format, int captureType, int videoEncodeRate) {
        boolean result = startRecordingInternal(projection, filename, format, captureType, videoEncodeRate);
        if (!result) {
            reportStatusCode(1110);
        }
        return result;
    }

    /**
     * Checks player, preparation, format and directory, then starts either the screen recorder or
     * the player-side recorder.
     */
    private boolean startRecordingInternal(MediaProjection projection, String filename, String format, int captureType, int videoEncodeRate) {
        if (mMediaPlayer == null)
            return false;
        if (!isPrepared()) {
            ALog.e(VIEW_LOG_TAG, "视频还未准备就绪，无法录制");
            return false;
        }

        // The check is case sensitive: "mp4", "flv" and "gif" pass, while "MP4" is rejected.
        if (TextUtils.isEmpty(format) || !(format.equals("mp4") || format.equals("flv") || format.equals("gif"))) {
            ALog.e(VIEW_LOG_TAG, "录制的格式不正确");
            return false;
        }

        mRecordFormat = format;

        boolean pathAvailable = false;
        // Only the configured path is used here; prepareRecordDir() fills in a default during the
        // first setVideoURI(). An empty path ends with status 1501.
        String dirpath = mSDKSettings.getFileRecodingPath();

        File dirFile = null;
        if (!TextUtils.isEmpty(dirpath)) {
            //如果配置了录制路径的话，优先录制到这个路径
            dirFile = new File(dirpath);
        }
        if (dirFile != null) {
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            if (dirFile.canWrite()) {
                pathAvailable = true;
            }
        }
        if (!pathAvailable) {
            reportStatusCode(1501);
            return false;
        }
        IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
        int minRecodingMs;
        // mp4 and flv share the mp4 limits and gif has its own; validateSettings() has already
        // clamped both pairs.
        if (format.equals("mp4") || format.equals("flv")) {
            minRecodingMs = mSDKSettings.getMinMp4RecodingTimeInMs();
            mMaxRecordTime = mSDKSettings.getMaxMp4RecodingTimeInMs();
        } else {
            minRecodingMs = mSDKSettings.getMinGifRecodingTimeInMs();
            mMaxRecordTime = mSDKSettings.getMaxGifRecodingTimeInMs();
        }

        // Must stay equal to the suffix prepareRecordDir() deletes at start, or leftover temp
        // files remain.
        String tmpsuffix = ".cncmediaplayer.tmpSeiText";
        int range = 100;

        String filename_without_suffix;
        if (!TextUtils.isEmpty(filename)) {
            filename_without_suffix = filename;
        } else {
            filename_without_suffix = "" + getCurrentDataString();
        }
        // Directory "/data/rec", name "clip" and format "mp4" give "/data/rec/clip.mp4" and the
        // temp file "/data/rec/clip.mp4.cncmediaplayer.tmpSeiText"; an empty name uses the
        // 17-digit timestamp.
        String path = dirFile.getAbsolutePath() + "/" + filename_without_suffix + "." + format;
        String seiTxtPath = path + tmpsuffix;
        mRecourdPath = path;
        mRecordMode = captureType;
        if (mRecordMode == CAPTURE_SCREEN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScreenRecordDuration = 0;
                // The recorder's two audio sources become the static PCM sinks that
                // audioPcmDispatcher feeds by player index.
                primaryAudioPcmListener = screenRecorder.getFileAudioSource();
                secondaryAudioPcmListener = screenRecorder.getAnotherAudioSource();
                screenRecorder.setListener(mRecordStateCallback);
                ((IjkMediaPlayer) mMediaPlayer).setOnAVDataAvailableListener(audioPcmDispatcher, null, false, true);
                // After a successful start, every player registered with the recorder begins
                // inserting silent audio frames.
                if (screenRecorder.startRecord(projection, format, dirFile.getAbsolutePath(), path, seiTxtPath, minRecodingMs, mMaxRecordTime, captureType, range, videoEncodeRate)) {
                    mRecordState = RecordState.STARTED;
                    if (screenRecorder.getPlayerCount() > 0) {
                        for (Object recordPlayer : screenRecorder.getPlayers()) {
                            if (recordPlayer != null) {
                                ((IjkMediaPlayer) recordPlayer).startScreenRecordInsertSilentAudioFrame();
                            }
                        }
                    }
                }
            } else {
                notifyStatusCode(1110, "SDK Version must great than 21");
                return false;
            }

        } else if (player.startFileRecoding(format, dirFile.getAbsolutePath(), path, seiTxtPath, minRecodingMs, mMaxRecordTime, captureType, range, videoEncodeRate) >= 0) {
            // The player-side recorder counts as started only for a non-negative return.
            mRecordState = RecordState.STARTED;
            mRecordStartTime = System.currentTimeMillis();
            mPauseRecord = false;
        }

        // The start callback runs only when the state became STARTED; otherwise 1110 is reported,
        // and the return value mirrors the state.
        if (isFileRecoding()) {
            if (mFileRecodingListener != null) {
                mFileRecodingListener.onFileRecodingStart(mRecourdPath);
            }
        } else {
            reportStatusCode(1110);
        }

        return isFileRecoding();

    }

    public boolean stopFileRecoding() {
        return stopRecording(RecordStopReason.NORMAL);
    }

    /**
     * Stops the running recording on the calling thread with the given reason.
     */
    private boolean stopRecording(RecordStopReason reason) {
        if (mMediaPlayer == null)
            return false;
        // With nothing recording, or a stop already running, it returns true without doing
        // anything.
        if (isFileRecoding() && !isFileRecodingStoping()) {
            mRecordStopReason = reason;
            notifyRecordStopping();

            final IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
            int tret;
            // STOPING lets concurrent stop calls see that a stop is running and return early.
            mRecordState = RecordState.STOPING;

            if (mRecordMode == CAPTURE_SCREEN) {
                // tret is 1 or 0 here, so in screen mode the result below is true.
                tret = screenRecorder.stopRecord() ? 1 : 0;

                // Clears AV data interception in the shared settings, which the next openPlayer()
                // reads.
                mSDKSettings.setInterceptAVData(false);
                // Silent-frame insertion is ended on a new thread for this player and for every
                // player registered with the recorder.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        player.stopScreenRecordInsert();
                        if (screenRecorder.getPlayerCount() > 0) {
                            for (Object recordPlayer : screenRecorder.getPlayers()) {
                                if (recordPlayer != null) {
                                    ((IjkMediaPlayer) recordPlayer).stopScreenRecordInsert();
                                }
                            }
                        }

                    }
                }).start();

            } else {
                tret = player.stopFileRecoding();
            }
            // The state returns to IDLE as soon as the stop call returns, whatever its result.
            mRecordState = RecordState.IDLE;
            return (tret >= 0) ? true : false;
        } else {
            return true;
        }
    }

    public void stopFileRecodingAsync() {
        stopRecordingAsync(RecordStopReason.NORMAL);
    }

    /**
     * Runs stopRecording() on a new thread on each call; the completion, error, info and recorder
     * callbacks stop recordings through it.
     */
    private void stopRecordingAsync(final RecordStopReason reason) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ALog.d(VIEW_LOG_TAG, "结束录制的thread id = " + Thread.currentThread().getId() + reason.getReasonString());
                stopRecording(reason);
            }
        });
        t.start();
    }

    /**
     * Every state other than IDLE counts, including both stopping states.
     */
    public boolean isFileRecoding() {
        return !(mRecordState == RecordState.IDLE);
    }

    public boolean isFileRecodingStoping() {
        return (mRecordState == RecordState.STOPING || mRecordState == RecordState.STOPING_INSTANT);
    }

    private boolean isStoppingInstant() {
        return mRecordState == RecordState.STOPING_INSTANT;
    }

    public boolean stopFileRecodingInstant() {
        return stopRecordingInstantly(RecordStopReason.NORMAL);
    }

    /**
     * An instant stop is still allowed while a normal stop is running, but not while another
     * instant stop is.
     */
    private boolean stopRecordingInstantly(RecordStopReason reason) {
        if (mMediaPlayer == null)
            return false;
        if (isFileRecoding() && !isStoppingInstant()) {
            mRecordStopReason = reason;
            notifyRecordStopping();

            IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
            mRecordState = RecordState.STOPING_INSTANT;
            int tret = player.stopFileRecodingInstant();
            mRecordState = RecordState.IDLE;

            return (tret >= 0) ? true : false;
        } else {
            return true;
        }
    }

    /**
     * -1 without a player; in screen mode the value comes from recorder progress, otherwise from
     * the player.
     */
    public int getFileRecodingCurrentDuration() {
        if (mMediaPlayer == null)
            return -1;
        if (mRecordMode == CAPTURE_SCREEN) {
            return (int) mScreenRecordDuration;
        } else {
            return ((IjkMediaPlayer) mMediaPlayer).getFileRecodingCurrentDuration();
        }

    }

    /**
     * Tells the listener a stop began and reports status 1002 before the stop itself runs.
     */
    private void notifyRecordStopping() {
        ALog.i(VIEW_LOG_TAG, "onFileRecodingStoping");
        if (mFileRecodingListener != null) {
            mFileRecodingListener.onFileRecodingStoping(mRecourdPath);
        }
        reportStatusCode(1002);
    }

    private boolean isStreamUrl() {
        return mUri != null && (mUri.toString().contains(".m3u8") || mUri.toString().contains(".ts") || mUri.toString().contains("rtmp") || mUri.toString().contains(".mpd"));
    }

    private void bindBackgroundService() {
        if (mSDKSettings != null && mSDKSettings.isEnableBackgroundPlay()) {
            MediaPlayerService.startPlayerService(getContext());
            mMediaPlayer = MediaPlayerService.getPlayer(this.hashCode());
        }
    }

    /**
     * Keyed by this view's hash code, the same key bindBackgroundService() and
     * unbindBackgroundService() use.
     */
    private void saveBackgroundPlayer() {
        MediaPlayerService.setPlayer(this.hashCode(), mMediaPlayer);
    }

    private void unbindBackgroundService() {
        MediaPlayerService.removePlayer(this.hashCode());
    }

    public void setMediaEventsListener(IMediaEventsListener listener) {
        this.mediaEventsListener = listener;
    }

    public void setFileRecodingEventsListener(IFileRecodingEventsListener listener) {
        mFileRecodingListener = listener;
    }

    /**
     * Drops the player's buffered audio and video so playback jumps ahead; the delay chase loop
     * calls it.
     */
    private void clearAvBuffer() {
        if (mMediaPlayer == null)
            return;
        ((IjkMediaPlayer) mMediaPlayer).clearAVBuffer();
    }

    public void setAdvanceOptionsSetting(SettingsMarker adOptions) {
        mAdvanceOptions = adOptions;
    }

    /**
     * Options can be set only once a player exists; without one the call is logged and ignored.
     */
    public void setIjkOption(int category, String name, String value) {
        if (mMediaPlayer == null) {
            ALog.e(VIEW_LOG_TAG, "setIjkOption error, mMediaPlayer is null");
            return;
        }

        ((IjkMediaPlayer) mMediaPlayer).setOption(category, name, value);
    }

    public void setIjkOption(int category, String name, long value) {
        if (mMediaPlayer == null) {
            ALog.e(VIEW_LOG_TAG, "setIjkOption error, mMediaPlayer is null");
            return;
        }

        ((IjkMediaPlayer) mMediaPlayer).setOption(category, name, value);
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPlayingState(int state) {
        return state == STATE_PLAYING;
    }

    /**
     * Corrects out-of-range settings in place, reporting 1101 for each correction, and may rewrite
     * mUri for the local cache.
     */
    private void validateSettings(Uri uri) {
        int bufferingTime = mSDKSettings.getBufferingTimeInMs();
        int bufferingBytes = mSDKSettings.getBufferingTimeInBytes();
        // A buffering time of 6000 ms or 3 MB of buffering bytes resets both values to 0.
        if (bufferingTime < 0 || bufferingTime > 5000 || (bufferingBytes < 0 || bufferingBytes > 2 * 1024 * 1024)) {
            mSDKSettings.setBufferingTimeInMs(0);
            mSDKSettings.setBufferingTimeInBytes(0);
            reportStatusCode(1101);
        }

        // Delay chasing turns off low-delay mode first, so when both are set delay chasing wins.
        if (mSDKSettings.isLive() && mSDKSettings.isUsingCatchLiveDelay()) {
            mSDKSettings.setUsingCatchLiveLowDelay(false);

            int chaseTime = mSDKSettings.getCatchLiveDelayTimeInMs();
            if (chaseTime < 200 || chaseTime > 10000) {
                mSDKSettings.setCatchLiveDelayTimeInMs(6000);
                reportStatusCode(1101);
            }
            // The chase limit must exceed the buffering time by at least 100 ms: 300 ms with 250
            // ms of buffering gives 50 and resets the limit to 6000 and the buffering time to 0.
            if (mSDKSettings.getCatchLiveDelayTimeInMs() - mSDKSettings.getBufferingTimeInMs() < 100) {
                mSDKSettings.setCatchLiveDelayTimeInMs(6000);
                mSDKSettings.setBufferingTimeInMs(0);
                reportStatusCode(1101);
            }
        }

        if (mSDKSettings.isLive() && mSDKSettings.isUsingCatchLiveLowDelay()) {
            mSDKSettings.setUsingCatchLiveDelay(false);
        }

        // Timeouts outside 5 to 300 seconds become 30 seconds.
        if (mSDKSettings.isEnableConnectionTimeout()) {
            int connectionTimeout = mSDKSettings.getConnectionTimeoutInSecond();
            if (connectionTimeout < 5 || connectionTimeout > 300) {
                mSDKSettings.setConnectionTimeoutInSecond(30);
                reportStatusCode(1101);
            }
        }

        // Frame drop values outside -1 to 120 become 3.
        int framedrop = mSDKSettings.getFramedrop();
        if (framedrop < -1 || framedrop > 120) {
            mSDKSettings.setFramedrop(3);
            reportStatusCode(1101);
        }


        // Either mp4 bound out of range resets both: a minimum of 2000 ms with a maximum of 30000
        // ms becomes 3000 and 60000.
        int mp4Min = mSDKSettings.getMinMp4RecodingTimeInMs();
        int mp4Max = mSDKSettings.getMaxMp4RecodingTimeInMs();
        if (mp4Min < 3000 || mp4Max > 60000) {
            mSDKSettings.setMinMp4RecodingTimeInMs(3000);
            mSDKSettings.setMaxMp4RecodingTimeInMs(60000);
            reportStatusCode(1101);
        }

        // A gif bound out of range writes a maximum of 30000 ms.
        int gifMin = mSDKSettings.getMinGifRecodingTimeInMs();
        int gifMax = mSDKSettings.getMaxGifRecodingTimeInMs();
        if (gifMin < 100 || gifMax > 30000) {
            mSDKSettings.setMaxGifRecodingTimeInMs(30000);
            reportStatusCode(1101);
        }

        // Live streams cannot use the local cache. For other non-stream URIs the cache prefix is
        // added, and the contains check keeps it from doubling when reconnect() reopens the
        // already prefixed URI.
        if (mSDKSettings.isLive() && mSDKSettings.isUsingLocalCache()) {
            mSDKSettings.setUsingLocalCache(false);
            reportStatusCode(1101);
        } else if (mSDKSettings.isUsingLocalCache() && !isStreamUrl() && !uri.toString().contains("ijkio:cache:ffio:")) {
            mUri = Uri.parse("ijkio:cache:ffio:" + uri.toString());
        }

        // Fastest AV data delivery with interception turns display off.
        if (mSDKSettings.isInterceptAVData() && mSDKSettings.isGetAVDataFastest() && mSDKSettings.isDisplay()) {
            mSDKSettings.setDisplay(false);
        }
    }

    /**
     * Saves the play state, marks the player as in background and pauses unless background play is
     * on.
     */
    public void onPause() {
        // With keep-pause set, the state recorded by setKeepPause() is kept rather than
        // overwritten.
        if (!needResumePlay) {
            mLastPlayState = getCurrentPlayState();
        }
        setBackground(true);
        if (!mSDKSettings.isEnableBackgroundPlay() && isInPlaybackState()) {
            pause();
        }
    }

    public void resetRender() {
    }

    public void setDoSuperResolutionOrNot(boolean isdo) {
    }

    public void setSplitRate(float rate) {
    }

    public void setIvieSplitRate(int rate) {
    }

    /**
     * Moves the player to the foreground, restarts playback if it was playing before, and resumes
     * subtitles.
     */
    public void onResume() {
        setBackground(false);
        restoreLastStateIfNeed();
        if (mSubtitleManager != null) {
            mSubtitleManager.resume();
        }
    }

    public void onStart() {
        if (mSubtitleManager != null) {
            mSubtitleManager.start();
        }
    }

    /**
     * Hands the player to the background service when background play is on, and ends screen
     * recordings while in background.
     */
    public void onStop() {
        ALog.i(VIEW_LOG_TAG, "onStop");
        if (mSDKSettings != null && mSDKSettings.isEnableBackgroundPlay()) {
            saveBackgroundPlayer();
        }
        if (inBackground) {
            if (isFileRecoding() && mRecordMode == CAPTURE_SCREEN) {
                stopFileRecoding();
            }
        }
        if (mSubtitleManager != null) {
            mSubtitleManager.stop();
        }
    }

    /**
     * After release(true) mMediaPlayer is null, so removePlayer() receives null here. Settings
     * and cache checks are skipped when mSDKSettings or mUri is not set.
     */
    public synchronized void onDestroy() {
        ALog.i(VIEW_LOG_TAG, "onDestroy", true);
        release(true);
        mRecordStateCallback = null;
        if (screenRecorder != null) {
            screenRecorder.removePlayer(mMediaPlayer);
            screenRecorder.releaseRecording();
            screenRecorder.setListener(null);
        }
        if (mSDKSettings != null && mSDKSettings.isEnableBackgroundPlay()) {
            unbindBackgroundService();
            MediaPlayerService.stopPlayerService(getContext());
        }
        if (mQosThread != null && mQosThread.isAlive()) {
            mQosThread.interrupt();
            mQosThread.setRunning(false);
        }
        mQosThread = null;
        mCNCVideoView = null;
        if (mSDKSettings != null && mSDKSettings.isUsingLocalCache() && mLocalCacheManager != null && mUri != null) {
            mLocalCacheManager.checkPair(mUri.toString());
        }
        mSessionId = -1;
        mAvaliableRecordDirPath = false;
        if (mSubtitleManager != null) {
            mSubtitleManager.release();
        }
        if (mQosReporter != null) {
            mQosReporter.flush();
        }
    }

    /**
     * Restoring saved view state only reports status 1103; playback is not restored here.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        ALog.d(VIEW_LOG_TAG, "onRestoreInstanceState");
        reportStatusCode(1103);
    }

    public long getTotalLoadedData() {
        if (mMediaPlayer == null) {
            return 0;
        } else {
            return ((IjkMediaPlayer) mMediaPlayer).getTotalDataTillStop();
        }
    }

    public void setOnStatusCodeEventListener(OnStatusCodeEventListener listener) {
        statusCodeListener = listener;
    }

    // maps a playback error code to a status code and reports it
    private void reportPlayError(int code) {
        // Codes 3441 to 3444 pass through unchanged; the others are mapped to HTTP-like or
        // internal status codes.
        if (code != 3441 && code != 3442 && code != 3443 && code != 3444) {
            if (code == PlayEvent.AVERROR_HTTP_BAD_REQUEST) {
                code = 400;
            } else if (code == PlayEvent.AVERROR_HTTP_UNAUTHORIZED) {
                code = 401;
            } else if (code == PlayEvent.AVERROR_HTTP_FORBIDDEN) {
                code = 403;
            } else if (code == PlayEvent.AVERROR_HTTP_NOT_FOUND) {
                code = 404;
            } else if (code == PlayEvent.AVERROR_HTTP_OTHER_4XX) {
                code = 499;
            } else if (code == PlayEvent.AVERROR_HTTP_SERVER_ERROR) {
                code = 599;
            } else if (code == PlayEvent.CNC_AVERROR_SOCKS5_PROXY_ERROR || code == PlayEvent.CNC_AVERROR_SOCKS4_PROXY_ERROR) {
                code = 1116;
            } else {
                // Remaining codes map by absolute value: -110 gives 3403, 2 gives 3402, 5 or 101
                // give 1503, and anything else gives 0.
                int abs = Math.abs(code);
                if (abs == 2) {
                    code = 3402;
                } else if (abs == 5 || abs == 101) {
                    code = 1503;
                } else if (abs == 110) {
                    code = 3403;
                } else {
                    code = 0;
                }
            }
        }
        // A result of 0 reports nothing; 3441 reports 5441 as well.
        if (code != 0) {
            reportStatusCode(code);
            if (code == 3441) {
                reportStatusCode(5441);
            }
        }
    }

    public void detachSubtitleFromRenderView() {
    }

    public String getUrl() {
        return mUri != null ? mUri.toString() : "";
    }

    public long getSeekStartTime() {
        return mSeekStartTime;
    }

    public long getSeekEndTime() {
        return mSeekEndTime;
    }

    /**
     * Only a texture render view can supply a bitmap; any other case reports 1113 and returns
     * null.
     */
    public Bitmap getVideoViewScreenShot() {
        Bitmap bitmap = null;
        if (mRenderView != null && mRenderView instanceof TextureRenderView) {
            ALog.d(VIEW_LOG_TAG, "getVideoViewScreenShot TextureRenderView");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return ((TextureRenderView) mRenderView).getBitmap();
            }
        }
        reportStatusCode(1113);
        return bitmap;
    }

    /**
     * Offsets are read only from a texture render view; otherwise 0 is returned.
     */
    public int getRenderViewTopHeight() {
        int height = 0;
        if (mRenderView != null && mRenderView instanceof TextureRenderView) {
            View view = mRenderView.getView();
            height = view.getTop();
        }
        return height;
    }

    public int getRenderViewToLeft() {
        int left = 0;
        if (mRenderView != null && mRenderView instanceof TextureRenderView) {
            View view = mRenderView.getView();
            left = view.getLeft();
        }
        return left;
    }

    /**
     * Loads the native libraries first so the lib type query can run before any player exists.
     */
    public static int getCNCLibType() {
        IjkMediaPlayer.loadLibrariesOnce(null);
        return IjkMediaPlayer.getCNCLibType();
    }

    public static void loadLibrariesOnce() {
        IjkMediaPlayer.loadLibrariesOnce((IjkLibLoader) null);
    }

    /**
     * Fully releases and reopens using the alternate URL set through setH264VideoUrl(), then asks
     * to play.
     */
    void retryWithH264() {
        release(true);
        setVideoURI(Uri.parse(getH264VideoUrl()));
        start();
    }

    /**
     * Without a player nothing changes, inBackground included.
     */
    private void setBackground(boolean background) {
        if (mMediaPlayer == null) {
            return;
        }
        inBackground = background;
        ((IjkMediaPlayer) mMediaPlayer).setBackgroundOrFront(background);
    }

    /**
     * Picks the configured directory or a "recoding" folder under the storage dir, stores a
     * default path in the settings, creates the screen recorder and deletes leftover temp files.
     */
    private boolean prepareRecordDir() {
        String dirpath = mSDKSettings.getFileRecodingPath();
        File dirFile = null;
        boolean pathAvailable = false;
        if (!TextUtils.isEmpty(dirpath)) {
            //如果配置了录制路径的话，优先录制到这个路径
            dirFile = new File(dirpath);
        } else {
            // Without a configured path the storage directory is used, and only a writable folder
            // there is written back as the recording path.
            File tmprooFile = FileUtils3.getStorageDir(mAppContext);
            if (tmprooFile != null) {
                dirFile = new File(tmprooFile, "recoding");
            }
        }
        if (dirFile != null) {
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            if (dirFile.canWrite()) {
                pathAvailable = true;
                if (TextUtils.isEmpty(dirpath)) {
                    mSDKSettings.setFileRecodingPath(dirFile.getAbsolutePath());
                }
            }
        }
        if (!pathAvailable) {
            ALog.e(VIEW_LOG_TAG, "初始化录制路径出错，无效路径");
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (screenRecorder == null) {
                screenRecorder = ScreenRecorder.getInstance(context);
                screenRecorder.prepareRecording(dirFile.getAbsolutePath());
            }
        }

        //删除上次退出时遗留的seitext临时文件
        File[] fileArray = dirFile.listFiles();
        // Removes SEI temp files left by an earlier run, matched by the same suffix
        // startRecordingInternal() appends.
        for (File file : fileArray) {
            if (file.isFile() && file.getName().endsWith(".cncmediaplayer.tmpSeiText")) {
                file.delete();
            }
        }
        return true;
    }

    public int getCurrentPlayState() {
        return mCurrentState;
    }

    /**
     * Keep-pause flag set by setKeepPause(); while true, onPause() keeps the saved state and
     * onResume() does not restart.
     */
    private boolean needResumePlay;

    /**
     * Records the current state only when none is saved yet, then pauses if asked, so a later
     * resume can restore the earlier state.
     */
    public void setKeepPause(boolean ispause) {
        needResumePlay = ispause;
        if (mLastPlayState == STATE_IDLE) {
            mLastPlayState = getCurrentPlayState();
        }
        if (ispause) {
            pause();
        }
    }

    /**
     * Acts when in the foreground or with background play on. A saved PLAYING state restarts
     * playback with a new QoS PLAY_START, and the saved state is cleared.
     */
    public void restoreLastStateIfNeed() {
        if (!inBackground || mSDKSettings.isEnableBackgroundPlay()) {
            if (!needResumePlay && isInPlaybackState()) {
                if (mLastPlayState == STATE_PLAYING) {
                    mQosReporter.reportEvent("PLAY_START", this);
                    start();
                }
                mLastPlayState = STATE_IDLE;
            }
        }
    }

    /**
     * Returns the 17-digit timestamp used as the default recording name, or the raw millisecond
     * count if no formatter exists.
     */
    protected String getCurrentDataString() {
        if (mSimpleFormat != null) {
            return mSimpleFormat.format(new Date(System.currentTimeMillis()));
        } else {
            return "" + System.currentTimeMillis();
        }
    }

    /**
     * Asks the server about HEVC support only when HW HEVC/AVC is enabled in the settings.
     */
    public void checkHevcSupportFromServer() {
        if (mSDKSettings.isUsingHWHevcAvc()) {
            HttpReporter.init();
            new HttpReporter();
            HttpReporter.requestHevcSupport(mAppContext);
        }
    }

    private String getH264VideoUrl() {
        return TextUtils.isEmpty(h264VideoUrl) ? "" : h264VideoUrl;
    }

    /**
     * The URL is kept only while HW HEVC/AVC is enabled, so settings have to be in place before
     * this call.
     */
    public void setH264VideoUrl(String mH264VideoUrl) {
        if (mSDKSettings != null && mSDKSettings.isUsingHWHevcAvc()) {
            h264VideoUrl = mH264VideoUrl;
        }
    }

    private void openWithHevcStrategy(Uri uri) {
        // stored hardware decode state for HEVC (type 1)
        switch (DecodeStatusStore.getSupportState(mAppContext, 1)) {
            // A stored type 1 state of -1 opens the alternate URL and 1 opens the given URI.
            case -1:
                openUri(Uri.parse(getH264VideoUrl()), null);
                break;

            case 1:
                openUri(uri, null);
                break;

            // With no stored state the device is probed once: HEVC decoding opens the given URI,
            // otherwise the alternate URL.
            case 0:
                if (HevcSupportChecker.canDecodeHevc()) {
                    openUri(uri, null);
                } else {
                    openUri(Uri.parse(getH264VideoUrl()), null);
                }
                break;

            // State 2, stored after a hardware failure, opens the alternate URL. Once the failure
            // limit is reached the state becomes -1; otherwise five probes vote, so 3 passing
            // against 2 failing stores 1 and a 2 to 3 result stores -1.
            case 2:
                openUri(Uri.parse(getH264VideoUrl()), null);
                if (DecodeStatusStore.isMaxDecodeFailedTimesReached(mAppContext)) {
                    DecodeStatusStore.saveSupportState(mAppContext, -1, 1);
                } else {
                    int trueCount = 0;
                    int falseCount = 0;
                    for (int i = 0; i < 5; i++) {
                        if (HevcSupportChecker.canDecodeHevc()) {
                            trueCount++;
                        } else {
                            falseCount++;
                        }
                    }
                    if (trueCount > falseCount) {
                        DecodeStatusStore.saveSupportState(mAppContext, 1, 1);
                    } else {
                        DecodeStatusStore.saveSupportState(mAppContext, -1, 1);
                    }
                }
                // Phone info is uploaded once, with report(2), when the type 0 state is 1 or 0.
                int supoortResult = DecodeStatusStore.getSupportState(mAppContext, 0);
                if (supoortResult == 1 || supoortResult == 0) {
                    if (!DecodeStatusStore.hasUploadedSupportPhoneInfo(mAppContext)) {
                        HttpReporter.report(2);
                        DecodeStatusStore.markSupportPhoneInfoUploaded(mAppContext);
                    }
                }
                break;
        }
    }

    /**
     * Returns true only for results other than -1, -2 and 0; 0 also reports 2001, while the
     * listener reports errors for the negative results.
     */
    private boolean checkAuthorization() {
        int authError = CNCMediaPlayerAuthentication.checkValid(getContext().getApplicationContext(), authListener);
        switch (authError) {
            case -1:
            case -2:
                return false;
            case 0:
                reportStatusCode(2001);
                return false;
            default:
                ALog.d(VIEW_LOG_TAG, "鉴权成功");
                return true;
        }
    }

    /**
     * With the local cache only a null URI is rejected; otherwise an empty URI string is rejected
     * too, both with 1108.
     */
    private boolean checkUrlValid() {
        if (mSDKSettings.isUsingLocalCache()) {
            if (mUri == null) {
                reportStatusCode(1108);
                return false;
            }
        } else {
            if (mUri == null || TextUtils.isEmpty(mUri.toString())) {
                reportStatusCode(1108);
                return false;
            }
        }
        return true;
    }

    /**
     * The message comes from GeneralEvent; a code it gives no message for is dropped by
     * notifyStatusCode().
     */
    private void reportStatusCode(int statusCode) {
        String message = GeneralEvent.getEventString(statusCode);
        notifyStatusCode(statusCode, message);
    }

    private void notifyStatusCode(int statusCode, String eventMsg) {
        if (eventMsg == null)
            return;
        ALog.i(VIEW_LOG_TAG, "[状态码] " + statusCode + ": " + eventMsg);
        if (statusCodeListener != null) {
            statusCodeListener.onStatusCodeCallback(statusCode, eventMsg);
        }
    }

    /**
     * A null listener is ignored, so an earlier listener cannot be cleared through this method.
     */
    public void setAudioFocusChangeListene(AudioManager.OnAudioFocusChangeListener listener) {
        if (listener == null)
            return;
        audioFocusListener = listener;
    }

    /**
     * Without a player nothing changes, the global mute flag included; otherwise volume is set to
     * 0 or 1 on both channels.
     */
    public void setMute(boolean mute) {
        if (mMediaPlayer == null) {
            return;
        }
        globalSettings.setmMute(mute);
        if (mute) {
            mMediaPlayer.setVolume(0, 0);
        } else {
            mMediaPlayer.setVolume(1, 1);
        }
    }

    /**
     * Applies the speed to an IjkMediaPlayer and returns true then; without such a player it only
     * logs and returns false.
     */
    public boolean setSpeed(float speed) {
        if ((!(speed <= 0) && !(speed > 32)) || mMediaPlayer != null) {
            if (mMediaPlayer instanceof IjkMediaPlayer) {
                ALog.d(VIEW_LOG_TAG, "speed value=" + speed);
                ((IjkMediaPlayer) mMediaPlayer).setSpeed(speed);
                return true;
            } else {
                ALog.e(VIEW_LOG_TAG, "mMediaPlayer is not IjkMediaPlayer");
            }
        } else {
            ALog.e(VIEW_LOG_TAG, "mMediaPlayer is null");
        }

        return false;
    }

    public void setOnAudioDataListener(IjkMediaPlayer.OnAudioPCMListener listener) {
        audioPcmListener = listener;
    }

    public void setOnVideoDataListener(IjkMediaPlayer.OnVideoRawDataListener listener) {
        videoRawDataListener = listener;
    }

    /**
     * Looping can be set only on an existing player, so it has to be called again after each open.
     */
    public void setLooping(boolean looping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setLooping(int looping_count) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping_count);
        }
    }

    /**
     * Turns authentication errors into status codes and media errors; onComplete() sends -2
     * through the same error path.
     */
    private ValidListener authListener = new ValidListener() {
        @Override
        public void onInfo(int errorcode, String msg) {

        }

        @Override
        public void onError(int errorcode, String msg) {
            if (errorcode != 0) {
                reportStatusCode(CNCMediaPlayerAuthentication.getErrorCode(errorcode));
                if (mediaEventsListener != null) {
                    mediaEventsListener.onMediaError(0, CNCMediaPlayerAuthentication.getErrorCode(errorcode));
                }
            }
        }

        @Override
        public void onComplete(int errorcode, String msg) {
            if (errorcode == -2) {
                onError(errorcode, msg);
            }
        }
    };

    public int getVideoRotation() {
        return mVideoRotationDegree;
    }

    /**
     * Returns the cached id, or asks TelephonyManager once the phone-state permission is granted;
     * without it the empty string is returned.
     */
    public String getImei() {
        if (imei == null || "".equals(imei)) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            }
        }
        return imei;
    }

    /**
     * Sets the QoS session id as well as the cached id.
     */
    public void setImei(String imei) {
        QosReporter.setSessionId(imei);
        this.imei = imei;
    }

    public void closeHlsAdaptation() {
        if (mMediaPlayer != null) {
            IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
            if (player != null) {
                player.closeHlsAdaptation();
            }
        }
    }

    /**
     * Selecting a bitrate also sets mCurbitrate_selected, which lets the buffering watcher thread
     * run.
     */
    public void selectHlsBitrate(long bitrate) {
        if (mMediaPlayer != null) {
            IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
            if (player != null) {
                player.selectHlsBitrate(bitrate);
                mCurbitrate_selected = true;
            }
        }
    }

    public void setOnHlsCurrentBitrateListener(IHlsCurrentBitrate listener) {
        mHlsCurrentBitrateListener = listener;
    }

    public void setOnHlsBitrateListListener(IHlsBitrateList listener) {
        mHlsBitrateListListener = listener;
    }

    public CNCSDKSettings getSDKSettings() {
        return mSDKSettings;
    }

    /**
     * With preload on, setVideoURI() replaces these settings with the preloader's.
     */
    public void setSDKSettings(CNCSDKSettings setting) {
        mSDKSettings = setting;
    }

    /**
     * DASH bandwidth selection by index goes straight to the player and does nothing without one.
     */
    public void selectDashVideoBandwidth(int bandwidth_index) {
        if (mMediaPlayer != null) {
            IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
            if (player != null) {
                player.selectDashVideoBandwidth(bandwidth_index);
            }
        }
    }

    public void selectDashAudioBandwidth(int bandwidth_index) {
        if (mMediaPlayer != null) {
            IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
            if (player != null) {
                player.selectDashAudioBandwidth(bandwidth_index);
            }
        }
    }

    public void setOnDashVideoBandwidthList(IDashBandwidthList listener) {
        mDashVideoBandwidthList = listener;
    }

    public void setOnDashAudioBandwidthList(IDashBandwidthList listener) {
        mDashAudioBandwidthList = listener;
    }

    public void setOnTimedTextListener(IMediaPlayer.OnTimedTextListener listener) {
        mTimedTextListener = listener;
    }

    /**
     * Rebuilds the subtitle view, carrying over the old view's text, and places it centred and
     * aligned to the bottom of the render view inside the container.
     */
    private synchronized void refreshSubtitleView() {
        if (context == null || mRenderView == null) {
            return;
        }
        String subtitleText = "";
        // The old view is removed only when both it and the container exist, and its text moves to
        // the new view through the manager.
        if (mSubtitleView != null && mRenderContainer != null) {
            mRenderContainer.removeView(mSubtitleView);
            subtitleText = mSubtitleView.getText().toString();
            mSubtitleView = null;
        }
        mSubtitleView = new SubtitleView(context);
        if (mSubtitleManager != null) {
            mSubtitleManager.attachSubtitleView(mSubtitleView, subtitleText);
        }
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        subtitleParams.addRule(RelativeLayout.ALIGN_BOTTOM, mRenderView.getView().getId());
        mSubtitleView.setLayoutParams(subtitleParams);
        mRenderContainer.addView(mSubtitleView, subtitleParams);
    }

    public void showSubtitle() {
        if (mSubtitleManager != null) {
            mSubtitleManager.show();
        }
    }

    public void hidenSubtitle() {
        if (mSubtitleManager != null) {
            mSubtitleManager.hide();
        }
    }

    public List<String> getInternalSubtitleList() {
        if (mSubtitleManager != null) {
            return mSubtitleManager.getInternalSubtitleList();
        }
        return null;
    }

    public List<String> getExternalSubtitleList() {
        if (mSubtitleManager != null) {
            return mSubtitleManager.getExternalSubtitleList();
        }
        return null;
    }

    public boolean getSubtitleStatus() {
        if (mSubtitleManager != null) {
            return mSubtitleManager.isShowing();
        }
        return false;
    }

    public void selectSubtitle(int index, SubtitleManager.SubtitleType type) {
        if (mSubtitleManager != null) {
            if (type == SubtitleManager.SubtitleType.INTERNAL) {
                selectInternalSubtitle(index);
            } else if (type == SubtitleManager.SubtitleType.EXTERNAL) {
                selectExternalSubtitle(index);
            }
        }
    }

    /**
     * Resets the manager, gives it a fresh subtitle view and selects the internal track with the
     * given index.
     */
    public void selectInternalSubtitle(int index) {
        if (mSubtitleManager != null) {
            mSubtitleManager.reset();
            refreshSubtitleView();
            mSubtitleManager.setSubtitleView(mSubtitleView);
            showSubtitle();
            mSubtitleManager.setSubtitleType(SubtitleManager.SubtitleType.INTERNAL);
            mSubtitleManager.selectInternalSubtitle(index);
        }
    }

    /**
     * Gives the manager a fresh subtitle view, selects the external file with the given index and
     * resumes rendering.
     */
    public void selectExternalSubtitle(int index) {
        if (mSubtitleManager != null) {
            refreshSubtitleView();
            mSubtitleManager.setSubtitleView(mSubtitleView);
            showSubtitle();
            mSubtitleManager.setSubtitleType(SubtitleManager.SubtitleType.EXTERNAL);
            mSubtitleManager.selectExternalSubtitle(index);
            mSubtitleManager.resume();
        }
    }

    /**
     * Creates or reuses the manager, binds it to the player and selects internal track 0 once a
     * subtitle view exists.
     */
    private void setupInternalSubtitle() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.hasInternalSubtitle()) {
            refreshSubtitleView();
            if (mSubtitleView == null) {
                return;
            }
            if (mSubtitleManager == null) {
                mSubtitleManager = new SubtitleManager();
            }
            mSubtitleManager.setMediaPlayer(mMediaPlayer);
            mSubtitleManager.setEnabled(true);
            mSubtitleManager.setSubtitleType(SubtitleManager.SubtitleType.INTERNAL);
            mSubtitleManager.setSubtitleView(mSubtitleView);
            mSubtitleManager.selectInternalSubtitle(0);
            if (mOnLoadSubtitlePreparedListener != null) {
                mOnLoadSubtitlePreparedListener.onLoadSubtitlePrepared(SubtitleManager.SubtitleType.INTERNAL);
            }
        }

    }

    /**
     * Creates the manager if needed and loads the files, reporting progress through the external
     * subtitle listener.
     */
    private void setupExternalSubtitles(List<String> extsubtitlePathList) {
        if (mSubtitleManager == null) {
            mSubtitleManager = new SubtitleManager();
        }
        mSubtitleManager.setOnExternalSubtitleRenderListener(mExternalSubtitleLoadListener);
        mSubtitleManager.loadExternalSubtitles(extsubtitlePathList);
    }

    /**
     * Empty or null lists are ignored. With no player or a player with internal subtitles only the
     * manager is ensured; otherwise a fresh view is set up for external subtitles.
     */
    public void loadAndChangeExternalSubtitle(List<String> extsubtitlePathList) {
        if (extsubtitlePathList == null || extsubtitlePathList.size() <= 0) {
            return;
        }

        if (mMediaPlayer == null || mMediaPlayer.hasInternalSubtitle()) {
            if (mSubtitleManager == null) {
                mSubtitleManager = new SubtitleManager();
            }
        } else {
            refreshSubtitleView();
            if (mSubtitleView == null) {
                return;
            }
            if (mSubtitleManager == null) {
                mSubtitleManager = new SubtitleManager();
            }
            mSubtitleManager.setEnabled(true);
            mSubtitleManager.setSubtitleView(mSubtitleView);
            mSubtitleManager.setSubtitleType(SubtitleManager.SubtitleType.EXTERNAL);
            mSubtitleManager.loadExternalSubtitles(extsubtitlePathList);
        }

        // The load listener is attached before the final load so its callbacks reach
        // mExternalSubtitleLoadListener.
        mSubtitleManager.setOnExternalSubtitleRenderListener(mExternalSubtitleLoadListener);
        mSubtitleManager.loadExternalSubtitles(extsubtitlePathList);
    }

    public void setOnLoadSubtitlePreparedListener(OnLoadSubtitlePreparedListener listener) {
        mOnLoadSubtitlePreparedListener = listener;
    }

    /**
     * Received byte count from the IjkMediaPlayer; 0 without one.
     */
    public long getTrafficStatisticByteCount() {
        long rcvCount = 0;
        if (mMediaPlayer != null && mMediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer player = (IjkMediaPlayer) mMediaPlayer;
            rcvCount = player.getTrafficStatisticByteCount();
            return rcvCount;
        }
        return rcvCount;
    }

    /**
     * Returns the current player cast to IjkMediaPlayer, or null while none exists.
     */
    public IjkMediaPlayer getPlayer() {
        return (IjkMediaPlayer)mMediaPlayer;
    }

}
