/*
 * Holds the configuration for one player as a mutable set of flags, numbers and strings, along
 * with MIN, DEFAULT and MAX constants that describe the intended ranges. Some state lives in this
 * object's own fields. The rest, such as preload, live mode, auto-rotate, gestures, QoS, auth, log
 * level, recording path and super-resolution, is read and written through the CNCGlobalSDKSetting
 * instance fetched in the constructor. The constructor stores that instance first and then runs
 * resetDefaults, which sets most local fields and also clears the global mute flag; clear() runs
 * the same reset again. Setters store what they are given and never check it against the range
 * constants.
 */
package com.renvavan.mediaplayer.sdk.lib.settings;

import java.util.List;

public class CNCSDKSettings {
    @SuppressWarnings("unused")
    private final String tag = CNCSDKSettings.class.getSimpleName();
    /**
     * Candidate values for overlayFormat. resetDefaults selects RGB_888, but setOverlayFormat
     * stores any string, so a value outside these five is kept as is.
     */
    public final static String RGBX_8888 = "fcc-rv32";

    public final static String RGB_888 = "fcc-rv24";
    public final static String RGB_565 = "fcc-rv16";
    public final static String YV12 = "fcc-yv12";
    public final static String OpenGL_ES2 = "fcc-_es2";

    /**
     * Range for catchLiveDelayTimeInMs is 200 ms to 10,000 ms, and resetDefaults uses 6,000 ms.
     * setCatchLiveDelayTimeInMs does not apply these bounds itself, so a value of 50 is stored
     * unchanged.
     */
    public final static int MIN_CATCH_LIVE_DELAY_TIME_IN_MS = 200;
    public final static int DEFAULT_CATCH_LIVE_DELAY_TIME_IN_MS = 6 * 1000;
    public final static int MAX_CATCH_LIVE_DELAY_TIME_IN_MS = 10 * 1000;

    /**
     * Range for bufferingTimeInMs is 0 to 5,000 ms, and resetDefaults restores 0.
     * setBufferingTimeInMs does not clamp to this range.
     */
    public final static int MIN_BUFFERING_TIME_IN_MS = 0;
    public final static int DEFAULT_BUFFERING_TIME_IN_MS = 0;
    public final static int MAX_BUFFERING_TIME_IN_MS = 5000;

    /**
     * Byte limit for buffering: 2 * 1024 * 1024 = 2,097,152 bytes, with 0 as both the minimum and
     * the reset value. setBufferingTimeInBytes stores values outside this range unchanged.
     */
    public final static int MIN_BUFFERING_TIME_IN_BYTES = 0;
    public final static int DEFAULT_BUFFERING_TIME_IN_BYTES = 0;
    public final static int MAX_BUFFERING_TIME_IN_BYTES = 2 * 1024 * 1024;

    /**
     * Intended range, in seconds, for setConnectionTimeoutInSecond. resetDefaults does not use the
     * default here; it disables the timeout and stores 0.
     */
    public final static int MIN_CONNECTION_TIMEOUT_IN_SECOND = 5;
    public final static int DEFAULT_CONNECTION_TIMEOUT_IN_SECOND = 30;
    public final static int MAX_CONNECTION_TIMEOUT_IN_SECOND = 300;

    public final static int MIN_FRAMEDROP = -1;     // 丢帧
    /**
     * resetDefaults restores framedrop to 3. The range spans -1 to 120, and setFramedrop accepts
     * any int without checking it.
     */
    public final static int DEFAULT_FRAMEDROP = 3;
    public final static int MAX_FRAMEDROP = 120;

    /**
     * Values meant for setGestureBrightnessVolume, which forwards the int to the global setting
     * with no check here.
     */
    public final static int GESTURE_LEFT_BRIGHTNESS_RIGHT_VOLUME = 1;
    public final static int GESTURE_LEFT_VOLUME_RIGHT_BRIGHTNESS = 2;

    /**
     * resetDefaults copies these four bounds into the min and max recording fields, so after a
     * reset the MP4 window is 3,000–60,000 ms and the GIF window is 100–30,000 ms.
     */
    public final static int MIN_MP4_RECODING_TIME_IN_MS = 3000;
    public final static int MAX_MP4_RECODING_TIME_IN_MS = 60000;
    public final static int MIN_GIF_RECODING_TIME_IN_MS = 100;
    public final static int MAX_GIF_RECODING_TIME_IN_MS = 30000;

    /**
     * Assigned once in the constructor from CNCGlobalSDKSetting.getInstance(). Every accessor that
     * delegates to it reads and writes that object instead of a field here, so clear() does not
     * restore those values, with the single exception of mute.
     */
    private CNCGlobalSDKSetting globalSetting;

    public boolean isUsingPreload() {
        return globalSetting.isUsingPreload();
    }

    public void setUsingPreload(boolean usingPreload) {
        this.globalSetting.setUsingPreload(usingPreload);
    }

    /**
     * usingDashSwithBandwith and the two initial DASH bandwidths are not touched by resetDefaults.
     * A new object therefore has false and 0, and clear() leaves whatever was set.
     */
    public boolean isUsingDashSwithBandwith() {
        return usingDashSwithBandwith;
    }

    public void setUsingDashSwithBandwith(boolean usingDashSwithBandwith) {
        this.usingDashSwithBandwith = usingDashSwithBandwith;
    }

    public int getInitDashVideoBandwidth() {
        return initDashVideoBandwidth;
    }

    public void setInitDashVideoBandwidth(int initDashVideoBandwidth) {
        this.initDashVideoBandwidth = initDashVideoBandwidth;
    }

    public int getInitDashAudioBandwidth() {
        return initDashAudioBandwidth;
    }

    public void setInitDashAudioBandwidth(int initDashAudioBandwidth) {
        this.initDashAudioBandwidth = initDashAudioBandwidth;
    }

    private boolean enableSurfaceView;
    private boolean enableTextureView;
    private boolean enableDetachedSurfaceTextureView;
    private boolean enableNoView;
    private boolean enableLowLatency;
    private boolean enablePreview;
    private boolean enableQosReport;
    private boolean usingNextEpisodeBtn;
    private boolean usingCatchLiveDelay;
    private boolean usingCatchLiveLowDelay;
    private boolean usingSpeedPlay;
    private boolean enableBackgroundPlay;
    private boolean disableDecodeVideoInBackground;
    private boolean usingMediaCodec;
    private boolean usingMediaCodecAutoRotate;
    private boolean usingOpenSLES;
    private boolean usingLocalCache;
    private String overlayFormat;

    private int bufferingTimeInMs;
    private int bufferingTimeInBytes;
    private boolean enhanceVideoDecodeQuality;
    private boolean enableConnectionTimeout;
    private int connectionTimeoutInSecond;
    private int framedrop;
    private boolean enableFirstScreenAcceleration;
    private boolean enableDefaultFlag;
    private String reportUrl;
    private int mp4DrmHeadKey;
    private int mp4DrmBodyKey;

    private String cachedPath;
    private String cachedName;

    private boolean enableBackgroundRecoding;
    private int minMp4RecodingTimeInMs;
    private int maxMp4RecodingTimeInMs;
    private int minGifRecodingTimeInMs;
    private int maxGifRecodingTimeInMs;

    private String extraInfo;

    private boolean usingHWHevcAvc;

    private boolean interceptAVData;
    private boolean getAVDataFastest;
    /**
     * The true initializer is the only place display gets a default. resetDefaults does not reset
     * it, so a false set earlier survives clear().
     */
    private boolean display = true;
    private boolean enableAudio;
    private boolean enableVideo;

    /**
     * Proxy settings. resetDefaults turns every proxy type flag off and sets hostname, username
     * and password to empty strings and the port to 0. The setters below store values without
     * validating them.
     */
    private boolean usingSocks5;
    private String proxyHostname;
    private int proxyPort;
    private String proxyUsername;
    private String proxyPassword;

    private boolean usingSocks4;
    private boolean usingHttp;
    private boolean usingHttps;

    private boolean usingHls;
    private String hlsVideoId;

    private boolean usingMp4Encryption;

    /**
     * Starts at 1.0F from this initializer only. resetDefaults does not touch it, so a speed set
     * before clear() is kept.
     */
    private float currentSpeed = 1.0F;
    private boolean usingCyclePlay;

    private int cyclePlayTimes;

    /**
     * usingAccurateSeek and usingHlsAdaptation are reset to false by resetDefaults, but
     * initBitrate is not, so it keeps its last value across clear().
     */
    private boolean usingAccurateSeek;
    private boolean usingHlsAdaptation;
    private int initBitrate;

    private boolean openSuperRes;

    private boolean usingDashSwithBandwith;
    private int initDashVideoBandwidth;
    private int initDashAudioBandwidth;

    private int dnsCacheTimeout;
    private boolean usingDnsCacheTimeout;
    private int openConnectTimeout;

    private List<String> subtitlePathList;

    private boolean openInternalSubtitle;

    private boolean qosSaveToFile;

    /**
     * No method in this class writes enableNoView, and resetDefaults sets it to false, so this
     * returns false for every instance.
     */
    public boolean isEnableNoView() {
        return enableNoView;
    }

    public boolean isEnableSurfaceView() {
        return enableSurfaceView;
    }

    public void setEnableSurfaceView(boolean enableSurfaceView) {
        this.enableSurfaceView = enableSurfaceView;
    }

    public boolean isEnableTextureView() {
        return enableTextureView;
    }

    public void setEnableTextureView(boolean enableTextureView) {
        this.enableTextureView = enableTextureView;
    }

    /**
     * Like enableNoView, this field has no setter and is reset to false, so this returns false for
     * every instance.
     */
    public boolean isEnableDetachedSurfaceTextureView() {
        return enableDetachedSurfaceTextureView;
    }

    public boolean isAutoRotate() {
        return globalSetting.isAutoRotate();
    }

    public void setAutoRotate(boolean autoRotate) {
        globalSetting.setAutoRotate(autoRotate);
    }

    public boolean isLive() {
        return globalSetting.isLive();
    }

    public void setLive(boolean live) {
        globalSetting.setLive(live);
    }

    public int getGestureBrightnessVolume() {
        return globalSetting.getGestureBrightnessVolume();
    }

    public void setGestureBrightnessVolume(int gestureBrightnessVolume) {
        globalSetting.setGestureBrightnessVolume(gestureBrightnessVolume);
    }

    public boolean isUsingGestureController() {
        return globalSetting.isUsingGestureController();
    }

    public void setUsingGestureController(boolean usingGestureController) {
        this.globalSetting.setUsingGestureController(usingGestureController);
    }

    public boolean isUsingSelectVideoQuality() {
        return globalSetting.isUsingSelectVideoQuality();
    }

    public void setUsingSelectVideoQuality(boolean usingSelectVideoQuality) {
        this.globalSetting.setUsingSelectVideoQuality(usingSelectVideoQuality);
    }

    public boolean isUsingNextEpisodeBtn() {
        return usingNextEpisodeBtn;
    }

    public void setUsingNextEpisodeBtn(boolean usingNextEpisodeBtn) {
        this.usingNextEpisodeBtn = usingNextEpisodeBtn;
    }

    public boolean isUsingCatchLiveDelay() {
        return usingCatchLiveDelay;
    }

    public void setUsingCatchLiveDelay(boolean usingCatchLiveDelay) {
        this.usingCatchLiveDelay = usingCatchLiveDelay;
    }

    private int catchLiveDelayTimeInMs;

    public int getCatchLiveDelayTimeInMs() {
        return catchLiveDelayTimeInMs;
    }

    /**
     * Stores the value without comparing it to MIN_CATCH_LIVE_DELAY_TIME_IN_MS or
     * MAX_CATCH_LIVE_DELAY_TIME_IN_MS and returns true on every call.
     */
    public boolean setCatchLiveDelayTimeInMs(int catchLiveDelayTimeInMs) {
        this.catchLiveDelayTimeInMs = catchLiveDelayTimeInMs;

        return true;
    }

    public boolean isUsingCatchLiveLowDelay() {
        return usingCatchLiveLowDelay;
    }

    public void setUsingCatchLiveLowDelay(boolean usingCatchLiveLowDelay) {
        this.usingCatchLiveLowDelay = usingCatchLiveLowDelay;
    }

    public boolean isEnableBackgroundPlay() {
        return enableBackgroundPlay;
    }

    public void setEnableBackgroundPlay(boolean enableBackgroundPlay) {
        this.enableBackgroundPlay = enableBackgroundPlay;
    }

    public boolean isDisableDecodeVideoInBackground() {
        return disableDecodeVideoInBackground;
    }

    public void setDisableDecodeVideoInBackground(boolean disableDecodeVideoInBackground) {
        this.disableDecodeVideoInBackground = disableDecodeVideoInBackground;
    }

    public boolean isUsingMediaCodec() {
        return usingMediaCodec;
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        this.usingMediaCodec = usingMediaCodec;
    }

    /**
     * No setter exists, and resetDefaults sets the field to true, so this returns true for every
     * instance.
     */
    public boolean isUsingMediaCodecAutoRotate() {
        return usingMediaCodecAutoRotate;
    }

    public boolean isUsingOpenSLES() {
        return usingOpenSLES;
    }

    public void setUsingLocalCache(boolean usingLocalCache) {
        this.usingLocalCache = usingLocalCache;
    }

    public boolean isUsingLocalCache() {
        return usingLocalCache;
    }


    public void setUsingOpenSLES(boolean usingOpenSLES) {
        this.usingOpenSLES = usingOpenSLES;
    }

    public String getOverlayFormat() {
        return overlayFormat;
    }

    public void setOverlayFormat(String overlayFormat) {
        this.overlayFormat = overlayFormat;
    }

    public int getBufferingTimeInMs() {
        return bufferingTimeInMs;
    }

    /**
     * Returns true on every call; values above MAX_BUFFERING_TIME_IN_MS, such as 8,000, are stored
     * unchanged.
     */
    public boolean setBufferingTimeInMs(int bufferingTimeInMs) {
        this.bufferingTimeInMs = bufferingTimeInMs;

        return true;
    }

    public int getBufferingTimeInBytes() {
        return bufferingTimeInBytes;
    }

    /**
     * Returns true on every call without checking against MAX_BUFFERING_TIME_IN_BYTES.
     */
    public boolean setBufferingTimeInBytes(int bufferingTimeInBytes) {
        this.bufferingTimeInBytes = bufferingTimeInBytes;

        return true;
    }

    public boolean isEnhanceVideoDecodeQuality() {
        return enhanceVideoDecodeQuality;
    }

    public void setEnhanceVideoDecodeQuality(boolean enhanceVideoDecodeQuality) {
        this.enhanceVideoDecodeQuality = enhanceVideoDecodeQuality;
    }

    public boolean isEnableConnectionTimeout() {
        return enableConnectionTimeout;
    }


    /**
     * Returns -1 while the timeout is disabled. For example, after clear() the result is -1 even
     * though the stored value is 0, and after setConnectionTimeoutInSecond(30) the result is 30.
     */
    public int getConnectionTimeoutInSecond() {
        return enableConnectionTimeout ? connectionTimeoutInSecond : -1;
    }

    /**
     * Calling this also turns the timeout on. No method in this class turns it off again except
     * resetDefaults, which runs from the constructor and clear().
     */
    public void setConnectionTimeoutInSecond(int connectionTimeoutInSecond) {
        this.enableConnectionTimeout = true;
        this.connectionTimeoutInSecond = connectionTimeoutInSecond;
    }

    public int getFramedrop() {
        return framedrop;
    }

    public void setFramedrop(int framedrop) {
        this.framedrop = framedrop;
    }


    public boolean isEnableFirstScreenAcceleration() {
        return enableFirstScreenAcceleration;
    }

    public void setEnableFirstScreenAcceleration(boolean enableFirstScreenAcceleration) {
        this.enableFirstScreenAcceleration = enableFirstScreenAcceleration;
    }

    public boolean isEnableQos() {
        return globalSetting.isEnableQos();
    }

    public void setEnableQos(boolean enableQos) {
        this.globalSetting.setEnableQos(enableQos);
    }

    public String getQosURL() {
        return globalSetting.getQosURL();
    }

    public void setQosURL(String qosURL) {
        this.globalSetting.setQosURL(qosURL);
    }


    public int getMp4DrmHeadKey() {
        return mp4DrmHeadKey;
    }

    public void setMp4DrmHeadKey(int mp4DrmHeadKey) {
        this.mp4DrmHeadKey = mp4DrmHeadKey;
    }

    public int getMp4DrmBodyKey() {
        return mp4DrmBodyKey;
    }

    public void setMp4DrmBodyKey(int mp4DrmBodyKey) {
        this.mp4DrmBodyKey = mp4DrmBodyKey;
    }


    public String getAuthAppId() {
        return globalSetting.getAuthAppId();
    }

    public void setAuthAppId(String authAppId) {
        globalSetting.setAuthAppId(authAppId);
    }

    public String getAuthKey() {
        return globalSetting.getAuthKey();
    }

    public void setAuthKey(String authKey) {
        this.globalSetting.setAuthKey(authKey);
    }

    /**
     * Passes through the global setting's raw integer log level; this class does not map it to any
     * other form.
     */
    public int getLogLevel() {
        return globalSetting.getLogLevelRaw();
    }

    public void setLogLevel(int logLevel) {
        this.globalSetting.setLogLevelRaw(logLevel);
    }

    /**
     * There is no public setter; this flag changes only through setPrivSettings with the key
     * enable_background_recoding, or back to false through resetDefaults.
     */
    public boolean isEnableBackgroundRecoding() {
        return enableBackgroundRecoding;
    }

    public int getMinMp4RecodingTimeInMs() {
        return minMp4RecodingTimeInMs;
    }

    public void setMinMp4RecodingTimeInMs(int minMp4RecodingTimeInMs) {
        this.minMp4RecodingTimeInMs = minMp4RecodingTimeInMs;
    }

    public int getMaxMp4RecodingTimeInMs() {
        return maxMp4RecodingTimeInMs;
    }

    public void setMaxMp4RecodingTimeInMs(int maxMp4RecodingTimeInMs) {
        this.maxMp4RecodingTimeInMs = maxMp4RecodingTimeInMs;
    }

    /**
     * No setter exists, so this returns MIN_GIF_RECODING_TIME_IN_MS (100) after every reset.
     */
    public int getMinGifRecodingTimeInMs() {
        return minGifRecodingTimeInMs;
    }

    public int getMaxGifRecodingTimeInMs() {
        return maxGifRecodingTimeInMs;
    }

    public void setMaxGifRecodingTimeInMs(int maxGifRecodingTimeInMs) {
        this.maxGifRecodingTimeInMs = maxGifRecodingTimeInMs;
    }

    public String getFileRecodingPath() {
        return globalSetting.getFileRecodingPath();
    }

    public void setFileRecodingPath(String fileRecodingPath) {
        this.globalSetting.setFileRecodingPath(fileRecodingPath);
    }

    public boolean isUsingHWHevcAvc() {
        return usingHWHevcAvc;
    }

    public void setUsingHWHevcAvc(boolean usingHWHevcAvc) {
        this.usingHWHevcAvc = usingHWHevcAvc;
    }

    public boolean isInterceptAVData() {
        return interceptAVData;
    }

    /**
     * Equivalent to calling the five-argument form with getAVDataFastest false and display, audio
     * and video all true.
     */
    public void setInterceptAVData(boolean interceptAVData) {
        setInterceptAVData(interceptAVData, false, true, true, true);
    }

    /**
     * Keeps display, audio and video on, and only lets the caller choose interception and the
     * fastest-data flag.
     */
    public void setInterceptAVData(boolean interceptAVData, boolean getAVDataFastest) {
        setInterceptAVData(interceptAVData, getAVDataFastest, true, true, true);
    }

    /**
     * Overwrites all five fields together, so a separate setDisplay, setEnableAudio or
     * setEnableVideo call made earlier is replaced by the values passed here.
     */
    public void setInterceptAVData(boolean interceptAVData, boolean getAVDataFastest, boolean display, boolean enableAudio, boolean enableVideo) {
        this.interceptAVData = interceptAVData;
        this.getAVDataFastest = getAVDataFastest;
        this.display = display;
        this.enableAudio = enableAudio;
        this.enableVideo = enableVideo;
    }

    public boolean isGetAVDataFastest() {
        return getAVDataFastest;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public void setUsingHls(boolean usingHls) {
        this.usingHls = usingHls;
    }

    public void setHlsVideoId(String hlsVideoId) {
        this.hlsVideoId = hlsVideoId;
    }

    public String getHlsVideoId() {
        return hlsVideoId;
    }

    public boolean isUsingHls() {
        return usingHls;
    }

    public boolean isUsingSocks5() {
        return usingSocks5;
    }

    public boolean isUsingMp4Encryption() {
        return usingMp4Encryption;
    }

    public boolean isUsingSocks4() {
        return usingSocks4;
    }

    public void setUsingSocks5(boolean usingSocks5) {
        this.usingSocks5 = usingSocks5;
    }

    public void setUsingMp4Encryption(boolean usingMp4Encryption) {
        this.usingMp4Encryption = usingMp4Encryption;
    }

    public boolean isUsingHttp() {
        return usingHttp;
    }

    public boolean isUsingHttps() {
        return usingHttps;
    }

    public void setUsingSocks4(boolean usingSocks4) {
        this.usingSocks4 = usingSocks4;
    }

    public void setUsingHttp(boolean usingHttp) {
        this.usingHttp = usingHttp;
    }

    public void setUsingHttps(boolean usingHttps) {
        this.usingHttps = usingHttps;
    }

    public String getProxyHostname() {
        return proxyHostname;
    }

    public void setProxyHostname(String proxyHostname) {
        this.proxyHostname = proxyHostname;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * globalSetting must be assigned before resetDefaults runs, because resetDefaults calls
     * ismMute on it and a null reference would throw.
     */
    public CNCSDKSettings() {
        this.globalSetting = CNCGlobalSDKSetting.getInstance();
        resetDefaults();
    }

    /**
     * Covers most local fields. It does not reset local cache, HLS, MP4 encryption, initBitrate,
     * DASH bandwidths, DNS and connect timeouts, openSuperRes, subtitle paths, qosSaveToFile,
     * usingCatchLiveLowDelay, display or currentSpeed.
     */
    private void resetDefaults() {
        this.enableSurfaceView = true;
        this.enableTextureView = false;
        this.enableDetachedSurfaceTextureView = false;
        this.enableNoView = false;
        this.enableLowLatency = false;
        this.enablePreview = false;
        this.enableQosReport = false;
        this.usingNextEpisodeBtn = false;
        this.usingCatchLiveDelay = false;
        this.usingSpeedPlay = false;
        this.catchLiveDelayTimeInMs = DEFAULT_CATCH_LIVE_DELAY_TIME_IN_MS;
        this.enableBackgroundPlay = true;
        this.disableDecodeVideoInBackground = true;
        this.usingMediaCodec = false;
        this.usingMediaCodecAutoRotate = true;
        this.usingOpenSLES = false;
        // Out of the format constants declared above, RGB_888 is the one used as the reset pixel
        // format.
        this.overlayFormat = CNCSDKSettings.RGB_888;
        this.bufferingTimeInMs = DEFAULT_BUFFERING_TIME_IN_MS;
        this.bufferingTimeInBytes = DEFAULT_BUFFERING_TIME_IN_BYTES;
        this.enhanceVideoDecodeQuality = false;
        // The timeout stays disabled until setConnectionTimeoutInSecond is called, so
        // getConnectionTimeoutInSecond returns -1 here regardless of the stored 0.
        this.enableConnectionTimeout = false;
        this.connectionTimeoutInSecond = 0;
        this.framedrop = DEFAULT_FRAMEDROP;
        this.enableFirstScreenAcceleration = true;
        this.reportUrl = "http://qos-report.example/report.php";
        this.enableDefaultFlag = true;
        this.mp4DrmHeadKey = 0;
        this.mp4DrmBodyKey = 0;
        this.cachedPath = null;
        this.cachedName = null;
        this.enableBackgroundRecoding = false;
        this.minMp4RecodingTimeInMs = MIN_MP4_RECODING_TIME_IN_MS;
        this.maxMp4RecodingTimeInMs = MAX_MP4_RECODING_TIME_IN_MS;
        this.minGifRecodingTimeInMs = MIN_GIF_RECODING_TIME_IN_MS;
        this.maxGifRecodingTimeInMs = MAX_GIF_RECODING_TIME_IN_MS;
        this.extraInfo = "";
        this.usingHWHevcAvc = false;
        this.interceptAVData = false;
        this.getAVDataFastest = false;
        this.usingSocks5 = false;
        // After a reset, audio and video are both false. Any setInterceptAVData call with one or
        // two arguments sets both back to true.
        this.enableVideo = false;
        this.enableAudio = false;
        this.usingSocks4 = false;
        this.usingHttp = false;
        this.usingHttps = false;
        this.proxyHostname = "";
        this.proxyPort = 0;
        this.proxyUsername = "";
        this.proxyPassword = "";

        this.usingCyclePlay = false;
        this.cyclePlayTimes = 0;
        this.usingAccurateSeek = false;
        this.usingHlsAdaptation = false;

        // Creating a new settings object or calling clear() unmutes the shared global setting,
        // which changes state outside this instance. The setter is skipped when mute is already
        // off.
        if (this.globalSetting.ismMute()) {
            this.globalSetting.setmMute(false);
        }

        // Internal subtitles are the one subtitle option restored here; subtitlePathList keeps its
        // previous reference.
        this.openInternalSubtitle = true;
    }


    public void clear() {
        resetDefaults();
    }

    /**
     * A null key returns early, and keys other than enable_background_recoding are ignored without
     * any signal to the caller.
     */
    public void setPrivSettings(String key, boolean value) {
        if (key == null)
            return;

        if (key.equals("enable_background_recoding")) {
            this.enableBackgroundRecoding = value;
        }
    }

    public void setUsingSpeedPlay(boolean usingSpeedPlay) {
        this.usingSpeedPlay = usingSpeedPlay;
    }

    public boolean isUsingSpeedPlay() {
        return usingSpeedPlay;
    }

    public void setCurrentSpeed(float currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    /**
     * Returns the value stored by setCurrentSpeed, even though the getter name is different.
     */
    public float getCurrentSelectedSpeed() {
        return currentSpeed;
    }

    public boolean isUsingCyclePlay() {
        return usingCyclePlay;
    }

    public void setUsingCyclePlay(boolean usingCyclePlay) {
        this.usingCyclePlay = usingCyclePlay;
    }

    public int getCyclePlayTimes() {
        return cyclePlayTimes;
    }

    public void setCyclePlayTimes(int cyclePlayTimes) {
        // resetDefaults sets this back to 0 and sets usingCyclePlay to false.
        this.cyclePlayTimes = cyclePlayTimes;
    }

    public boolean isUsingAccurateSeek() {
        return usingAccurateSeek;
    }

    public void setUsingAccurateSeek(boolean usingAccurateSeek) {
        this.usingAccurateSeek = usingAccurateSeek;
    }

    public boolean isUsingHlsAdaptation() {
        return usingHlsAdaptation;
    }

    public void setUsingHlsAdaptation(boolean usingHlsAdaptation) {
        this.usingHlsAdaptation = usingHlsAdaptation;
    }

    public int getInitBitrate() {
        return initBitrate;
    }

    public void setInitBitrate(int initBitrate) {
        this.initBitrate = initBitrate;
    }

    /**
     * Reads super-resolution from the global setting. That is a different store from openSuperRes,
     * which getIsOpenSuperRes and setSuperRes use.
     */
    public boolean getIsSuperRes() {
        return globalSetting.isSuperres();
    }

    public void setIsSuperRes(boolean isSuperRes) {
        this.globalSetting.setSuperres(isSuperRes);
    }

    public int getDnsCacheTimeout() {
        return dnsCacheTimeout;
    }

    /**
     * Stored apart from usingDnsCacheTimeout; this class does not link the two, so setting a
     * timeout does not turn the flag on.
     */
    public void setDnsCacheTimeout(int dnsCacheTimeout) {
        this.dnsCacheTimeout = dnsCacheTimeout;
    }

    public boolean isUsingDnsCacheTimeout() {
        return usingDnsCacheTimeout;
    }

    public void setUsingDnsCacheTimeout(boolean usingDnsCacheTimeout) {
        this.usingDnsCacheTimeout = usingDnsCacheTimeout;
    }

    public int getOpenConnectTimeout() {
        return openConnectTimeout;
    }

    public void setOpenConnectTimeout(int openConnectTimeout) {
        this.openConnectTimeout = openConnectTimeout;
    }

    /**
     * Returns the local openSuperRes field, which is set through setSuperRes and is independent of
     * getIsSuperRes and setIsSuperRes.
     */
    public boolean getIsOpenSuperRes() {
        return openSuperRes;
    }

    public void setSuperRes(boolean openSuperRes) {
        this.openSuperRes = openSuperRes;
    }

    public List<String> getSubtitlePathList() {
        return subtitlePathList;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list are visible here. The
     * list is null until set, and clear() does not reset it.
     */
    public void setSubtitlePathList(List<String> subtitlePathList) {
        this.subtitlePathList = subtitlePathList;
    }

    public boolean isOpenInternalSubtitle() {
        return openInternalSubtitle;
    }

    public void setInternalSubtitleStatus(boolean openInternalSubtitle) {
        this.openInternalSubtitle = openInternalSubtitle;
    }

    public boolean isQosSaveToFile() {
        return qosSaveToFile;
    }

    /**
     * Not touched by resetDefaults, so a true value persists through clear().
     */
    public void setQosSaveToFile(boolean saveToFile) {
        this.qosSaveToFile = saveToFile;
    }

}
