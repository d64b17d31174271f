/*
 * Static entry point of the screen-capture SDK. Every method except the four listener accessors
 * forwards to one Manager instance fetched when the class loads, so all callers in the process
 * share its recording and push state. The error and state listeners are kept in static fields here
 * and are only stored and returned by this class. Nested types describe the push-state snapshot,
 * output formats, video types and per-resolution bitrate ranges. The int constants are the codes
 * listed for OnErrorListener and OnStateListener.
 */
package com.renvavan.mediaplayer.screencapture.sdk;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.renvavan.mediaplayer.screencapture.FileSource;
import com.renvavan.mediaplayer.screencapture.Manager;
import com.renvavan.mediaplayer.screencapture.bean.PositionBean;

public class SPManager {

    /**
     * Flag snapshot of a push session, returned by getPushState. Every field is a primitive, so a
     * clone is fully independent of the original.
     */
    public static class PushState implements Cloneable {
        /**音效响度级别*/
        public int audioReverbLevel = 0;
        /**音效回环是否激活*/
        public boolean audioLoopActive = false;
        /**是否包含音频*/
        public boolean hasAudio = false;
        /**是否正在推流*/
        public boolean isPushing;
        /**推流视频是否正在暂停*/
        public boolean isVideoPausing;
        /**是否已经静音*/
        public boolean isMute;

        /**
         * Because Cloneable is implemented, Object.clone makes a field-by-field copy and does not
         * actually throw the declared exception here.
         */
        @Override
        public PushState clone() throws CloneNotSupportedException {
            return (PushState) super.clone();
        }

        /**
         * Clears isPushing, isVideoPausing, isMute, audioLoopActive and hasAudio. audioReverbLevel
         * keeps its current value.
         */
        public void reset() {
            this.isPushing = false;
            this.isVideoPausing = false;
            this.isMute = false;
            this.audioLoopActive = false;
            this.audioLoopActive = false;
            this.hasAudio = false;
        }
    }

    public static interface OnStateListener {
        /**
         * 状态的监听器
         * <ul>
         * <li>{@link com.renvavan.mediaplayer.screencapture.sdk.SPManager#STATE_FRAME_RATE}
         * ;帧率</li>
         * <li>{@link com.renvavan.mediaplayer.screencapture.sdk.SPManager#STATE_PUSH_SPEED}
         * ;当前流速值</li>
         * </ul>
         * 
         * @param state
         * @param msg
         */
        public void onState(final int state, final String msg);

        /**
         * 推流状态的监听器
         * 
         * @param state
         * @param msg
         * @param obj
         */
        public void onState(final int state, final String msg, Object obj);
    }

    /**
     * Container format passed to both startRecord overloads.
     */
    public static enum OutputFormat {
        MUXER_OUTPUT_MPEG_4, MUXER_OUTPUT_FLV
    }

    /**
     * 视频分辨率
     */
    public static enum VideoResolution {
        /** 360p */
        VIDEO_RESOLUTION_360P(360, "360P", 400 * 1024, 700 * 1024),
        /** 480p */
        VIDEO_RESOLUTION_480P(480, "480P", 500 * 1024, 800 * 1024),
        /** 540p */
        VIDEO_RESOLUTION_540P(540, "540P", 600 * 1024, 1000 * 1024),
        /** 720p */
        VIDEO_RESOLUTION_720P(720, "720P", 800 * 1024, 1500 * 1024);

        /**
         * The default pair fixes the allowed range for this resolution. The custom pair starts
         * equal to it, and the getters use the custom values only while they lie inside that
         * range.
         */
        private int resolution;
        private String name;
        private int defaultMinBitrate;
        private int defaultMaxBitrate;
        private int customMinBitrate;
        private int customMaxBitrate;

        VideoResolution(final int resolution, final String name, final int minBitrate,
                final int maxBitrate) {
            this.resolution = resolution;
            this.name = name;
            defaultMinBitrate = minBitrate;
            customMinBitrate= minBitrate;
            defaultMaxBitrate = maxBitrate;
            customMaxBitrate= maxBitrate;
        }

        /**
         * 
         * @return 最大码率
         */
        public int getMaxBitrate() {
            // A custom maximum outside [defaultMin, defaultMax] falls back to the default maximum.
            // For 720P, a custom max of 2,000,000 returns 1,536,000, while 1,200,000 is returned
            // as is.
            if (customMaxBitrate < defaultMinBitrate || customMaxBitrate > defaultMaxBitrate) {
                return defaultMaxBitrate;
            }
            return customMaxBitrate;
        }

        /**
         * 
         * @return 最小码率
         */
        public int getMinBitrate() {
            // The minimum uses the same range test. For 360P (409,600..716,800), a custom min of
            // 300,000 yields 409,600.
            if (customMinBitrate < defaultMinBitrate || customMinBitrate > defaultMaxBitrate) {
                return defaultMinBitrate;
            }
            return customMinBitrate;
        }

        /**
         * @return 获取当前分辨率
         */
        public int getResolutionValue() {
            return resolution;
        }
        
        /**
         * 复位自定义码率为系统默认值
         */
        public void resetCustomBitrate() {
            this.customMinBitrate = defaultMinBitrate;
            this.customMaxBitrate = defaultMaxBitrate;
        }

        /**
         * 设定自定义码率
         * 
         * @param minBitrate
         * @param maxBitrate
         * @exception IllegalArgumentException 在{customMaxBitrate}小于{customMinBitrate}时抛岀异常 
         */
        public void setCustomBitrate(final int minBitrate, final int maxBitrate) {
            // Only the order of the two values is checked. Values outside the default range are
            // still stored and are then masked by the getters. Enum constants are single shared
            // instances, so a custom pair stays in effect for every user of that resolution until
            // resetCustomBitrate runs.
            if (minBitrate > maxBitrate) {
                throw new IllegalArgumentException("customMaxBitrate must greater than or equal to customMinBitrate");
            }
            this.customMinBitrate = minBitrate;
            this.customMaxBitrate = maxBitrate;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * 视频类型
     */
    public enum VideoType {
        TYPE_LONG_VIDEO, TYPE_SHORT_VIDEO
    }

    /** 音频或视频插件关闭状态 */
    public static final int SWITCH_OFF = 0;
    /** 音频或视频插件开启状态 */
    public static final int SWITCH_ON = 1;

    /** 所有视频分辨率 */
    public static final VideoResolution[] VIDEO_RESOLUTION_ALL = {
            VideoResolution.VIDEO_RESOLUTION_360P, VideoResolution.VIDEO_RESOLUTION_480P,
            VideoResolution.VIDEO_RESOLUTION_540P, VideoResolution.VIDEO_RESOLUTION_720P,};

    /** 鉴权中。 */
    public static final int ERROR_AUTHORIZING = 2001;
    /** 鉴权失败。 */
    public static final int ERROR_AUTH_FAILED = 2105;

    /** 推流初始化失败。 */
    public static final int ERROR_PUSH_INIT_FAILED = 3302;
    /** 推流因网络异常断开。 */
    public static final int ERROR_PUSH_DISCONN = 3305;

    // 录屏启动失败
    public static final int ERROR_SCREEN_CAPTURE_START_FAILED = 6301;
    // 当前机型不支持录屏
    public static final int ERROR_SCREEN_CAPTURE_UNSURPORT = 6302;

    /** 推流速率 */
    public static final int STATE_PUSH_SPEED = 5301;
    /** 当前推送码率大小 */
    public static final int STATE_VIDEO_BITRATE = 5303;
    /** 当前推送帧率大小 */
    public static final int STATE_FRAME_RATE = 5304;
    /** 视频编码的帧率大小 */
    public static final int STATE_ENCODE_FRAME_RATE = 5305;

    /*
     * 录制反馈
     */
    /**当前录制时长已达到最大录制时长*/
    public static final int STATE_RECORD_REACHE_MAXDURATION = 5550;
    /**当前录制文件大小已达到最大录制文件大小*/
    public static final int STATE_RECORD_REACHE_MAXFILESIZE = 5551;
    /**当前录制剩余空间或者时长已无法再录制*/
    public static final int STATE_RECORD_REACHE_MAXLIMIT = 5552;
    /**录制时间未达到最小限制时间*/
    public static final int STATE_RECORD_UNREACHED_MINDURATION = 5553;
    /**录制文件未达到最小限制字节*/
    public static final int STATE_RECORD_UNREACHED_MINFILESIZE = 5554;
    /**录制停止*/
    public static final int STATE_RECORD_STOP = 5555;
    /**剩余空间小于最大录制文件大小*/
    public static final int STATE_RECORD_AVAILABLEDISK_LESS_MAXFILESIXE = 5556;
    /**更新当前录制时间*/
    public static final int STATE_RECORD_UPDATE_RECORDING_TIME = 5557;

    public static final String CONSTANT_PREF_NAME = "ws_config";

    /**
     * Fetched once when SPManager is loaded, and every forwarded call goes to this same instance.
     */
    private static Manager sManager = Manager.getInstance();
    /**
     * Setting a new listener replaces the previous one, and null is accepted.
     */
    private static OnErrorListener sOnErrorListener;
    private static OnStateListener sOnStateListener;

    public static IAudioRawSourceListener getAudioSourceListener() {
        return sManager.getAudioSourceListener();
    }

    /**
     * @return 获取当前共享配置参数对象
     */
    public static SPConfig getConfig() {
        // Builds a fresh SPConfig with the constructor defaults on every call and hands it to the
        // manager along with the request.
        return sManager.getConfig(new SPConfig());
    }

    /**
     * @return 获取FileSource对象
     */
    public static FileSource getFileSource() {
        return sManager.getFileSource();
    }

    public static OnErrorListener getOnErrorListener() {
        return sOnErrorListener;
    }

    public static OnStateListener getOnStateListener() {
        return sOnStateListener;
    }

    public static PushState getPushState() {
        return sManager.getPushState();
    }

    /**
     * The null checks run before anything reaches the manager. A null Context or SPConfig
     * therefore throws IllegalArgumentException and the manager's init is never called.
     */
    public static void init(final Context context, final SPConfig config) {
        if (context == null || config == null)
            throw new IllegalArgumentException("Context and SPConfig must not null");

        sManager.init(context, config);
    }

    /**
     * SWITCH_OFF and SWITCH_ON name the on and off states, but the int is forwarded without any
     * check.
     */
    public static boolean muteMic(final int switchMic) {
        return sManager.muteMic(switchMic);
    }

    /**
     * 暂停视频流
     */
    public static boolean pauseVideoStream() {
        return sManager.pauseVideoStream();
    }

    /**
     * 释放录屏资源
     */
    public static void releaseRecord() {
        sManager.release();
    }

    /**
     * 恢复视频流
     */
    public static boolean resumeVideoStream() {
        return sManager.resumeVideoStream();
    }

    public static boolean setConfig(final SPConfig config) {
        return sManager.setConfig(config);
    }

    /**
     * 设置是否包含音频
     * @param hasAudio
     */
    public static void setHasAudioOrNot(final boolean hasAudio) {
        sManager.setHasAudioOrNot(hasAudio);
    }

    public static void setOnErrorListener(final OnErrorListener listener) {
        sOnErrorListener = listener;
    }

    public static void setOnStateListener(final OnStateListener listener) {
        sOnStateListener = listener;
    }

    /**
     * 设置视频参数
     * 
     * @param locationBean
     * @param faceBean
     */
    public static void setVideoParameter(final PositionBean locationBean, final PositionBean faceBean) {
        sManager.setVideoParameter(locationBean, faceBean);
    }

    public static void startAnotherAudioSourceListener() {
        sManager.startAnotherAudioSourceListener();
    }

    public static boolean startPushStream() {
        return sManager.startPushStream();
    }

    /**
     * This overload passes the given MediaProjection to startRecordIndeed, while the one-argument
     * overload calls startRecord. Both return the manager's boolean result unchanged.
     */
    public static boolean startRecord(final MediaProjection mMediaProjection,
            final OutputFormat format) {
        return sManager.startRecordIndeed(mMediaProjection, format);
    }

    /**
     * 开始录屏
     * @param format
     * @return
     */
    public static boolean startRecord(final OutputFormat format) {
        return sManager.startRecord(format);
    }

    public static boolean stopPushStream() {
        return sManager.stopPushStream();
    }

    /**
     * @return 结束录屏
     */
    public static boolean stopRecord() {
        return sManager.stopRecord();
    }

}
