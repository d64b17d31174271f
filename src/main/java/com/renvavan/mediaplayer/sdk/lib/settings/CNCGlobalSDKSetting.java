/*
 * Holds SDK-wide configuration in a single lazily created instance: authentication values, log
 * level, QoS reporting, playback mode flags, gesture mapping and recording path. Creating the
 * instance sets the defaults and loads the ijk native libraries, so the first getInstance call
 * also triggers that load. Log level changes go to both the player's and the screen-capture
 * module's ALog through setDevInterLogLevel, which also decides which level is stored here.
 */
package com.renvavan.mediaplayer.sdk.lib.settings;

import android.content.Context;

import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CNCGlobalSDKSetting {
    /**
     * Values for gestureBrightnessVolume, saying which half of the screen controls brightness and
     * which controls volume.
     */
    public static final int GESTURE_LEFT_BRIGHTNESS_RIGHT_VOLUME = 0x01;
    public static final int GESTURE_LEFT_VOLUME_RIGHT_BRIGHTNESS = 0x02;

    /**
     * Thresholds rise from 0, which prints everything, to 5, which prints nothing; the default is
     * LOG_LEVEL_NONE.
     */
    public static final int LOG_LEVEL_ALL = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_NONE = 5;

    private static CNCGlobalSDKSetting instance;
    private String authAppId;
    private String authKey;
    private int logLevel;
    private boolean enableQos;
    private String qosURL;
    private boolean live;
    private boolean autoRotate;//强制横竖屏切换的开关
    private boolean usingGestureController;//控制是否使用手势
    private boolean usingSelectVideoQuality;//启用画质弹框
    private String fileRecodingPath;
    private boolean mute;
    private int gestureBrightnessVolume;
    /**
     * superres and usingPreload are not set in resetDefaults, so they start false from Java field
     * defaults.
     */
    private boolean superres;
    private boolean usingPreload;

    private CNCGlobalSDKSetting() {
        resetDefaults();
    }

    private void resetDefaults() {
        logLevel = LOG_LEVEL_NONE;
        authAppId = null;
        authKey = null;
        // QoS reporting is enabled by default, with this address as its target.
        qosURL = "http://stats.example/report.php";
        enableQos = true;
        live = false;
        autoRotate = false;
        usingGestureController = true;
        usingSelectVideoQuality = false;
        fileRecodingPath = "";
        mute = false;
        gestureBrightnessVolume = GESTURE_LEFT_BRIGHTNESS_RIGHT_VOLUME;

        // Running this in the constructor ties the native library load to the first creation of
        // the settings; null is passed as the library loader argument.
        IjkMediaPlayer.loadLibrariesOnce(null);
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static CNCGlobalSDKSetting getInstance() {
        if (instance == null) {
            instance = new CNCGlobalSDKSetting();
        }

        return instance;
    }

    public String getAuthAppId() {
        return authAppId;
    }

    public void setAuthAppId(String authAppId) {
        this.authAppId = authAppId;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    /**
     * Does nothing when ctx is null. Otherwise it initializes ALog with the application context,
     * not ctx itself, before switching file output.
     */
    public void setLibLogWriteToFile(Context ctx, boolean isWriteToFile) {
        if (ctx != null) {
            ALog.init(ctx.getApplicationContext());
            ALog.setIsWriteToFile(isWriteToFile);
        }
    }


    /**
     * Raw accessors read and write the field without changing either ALog's level.
     */
    protected void setLogLevelRaw(int logLevel) {
        this.logLevel = logLevel;
    }

    protected int getLogLevelRaw() {
        return logLevel;
    }

    /**
     * Adapter 4 falls into the default branch, so the player log gets logLevel, screen-capture
     * logging is turned off, and logLevel is stored.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        setDevInterLogLevel(logLevel, 4);
    }

    /**
     * 设置日志打印的级别
     * @param logLevel 日志级别
     * @param adapter 0-播放器与截屏sdk,1-仅截屏sdk,2-仅播放器,3-全部关闭,其他-仅播放器
     */
    public void setDevInterLogLevel(int logLevel, int adapter) {
        // The stored value does not always match the modules. Cases 1 and 2 record LOG_LEVEL_NONE
        // even though one module still logs at logLevel, while case 3 records the given level even
        // though both modules are silenced. For example, setDevInterLogLevel(LOG_LEVEL_DEBUG, 2)
        // leaves the player at 1 and screen capture at 5, and getLogLevelRaw then returns 5.
        switch (adapter) {
            case 0:
                ALog.setLogLevel(logLevel);
                com.renvavan.mediaplayer.screencapture.utils.ALog.setLogLevel(logLevel);
                this.logLevel = logLevel;
                break;
            case 1:
                ALog.setLogLevel(LOG_LEVEL_NONE);
                com.renvavan.mediaplayer.screencapture.utils.ALog.setLogLevel(logLevel);
                this.logLevel = LOG_LEVEL_NONE;
                break;
            case 2:
                ALog.setLogLevel(logLevel);
                com.renvavan.mediaplayer.screencapture.utils.ALog.setLogLevel(LOG_LEVEL_NONE);
                this.logLevel = LOG_LEVEL_NONE;
                break;
            case 3:
                ALog.setLogLevel(LOG_LEVEL_NONE);
                com.renvavan.mediaplayer.screencapture.utils.ALog.setLogLevel(LOG_LEVEL_NONE);
                this.logLevel = logLevel;
                break;
            default:
                ALog.setLogLevel(logLevel);
                com.renvavan.mediaplayer.screencapture.utils.ALog.setLogLevel(LOG_LEVEL_NONE);
                this.logLevel = logLevel;
        }
    }

    public boolean isEnableQos() {
        return enableQos;
    }

    public void setEnableQos(boolean enableQos) {
        this.enableQos = enableQos;
    }

    public String getQosURL() {
        return qosURL;
    }

    public void setQosURL(String qosURL) {
        this.qosURL = qosURL;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public boolean isUsingGestureController() {
        return usingGestureController;
    }

    public void setUsingGestureController(boolean usingGestureController) {
        this.usingGestureController = usingGestureController;
    }

    public boolean isUsingSelectVideoQuality() {
        return usingSelectVideoQuality;
    }

    public void setUsingSelectVideoQuality(boolean usingSelectVideoQuality) {
        this.usingSelectVideoQuality = usingSelectVideoQuality;
    }

    public String getFileRecodingPath() {
        return fileRecodingPath;
    }

    public void setFileRecodingPath(String fileRecodingPath) {
        this.fileRecodingPath = fileRecodingPath;
    }

    public boolean ismMute() {
        return mute;
    }

    public void setmMute(boolean mute) {
        this.mute = mute;
    }

    public int getGestureBrightnessVolume() {
        return gestureBrightnessVolume;
    }

    /**
     * Any int is stored as given, not only the two GESTURE_ constants.
     */
    public void setGestureBrightnessVolume(int gestureBrightnessVolume) {
        this.gestureBrightnessVolume = gestureBrightnessVolume;
    }

    public boolean isSuperres() {
        return superres;
    }

    public void setSuperres(boolean superres) {
        this.superres = superres;
    }

    public boolean isUsingPreload() {
        return usingPreload;
    }

    public void setUsingPreload(boolean usingPreload) {
        this.usingPreload = usingPreload;
    }
}
