package com.pridelix.StreamPusher.sdk;

import android.hardware.Camera.CameraInfo;
import android.os.Build;

import com.pridelix.StreamPusher.PushConfig;

/**
 * 推流配置中心
 */
public class SPConfig {
    /**
     * Tag string reserved for this class's log output.
     */
    private static final String TAG = "SPConfig";

    public static final int AUDIO_PLAY_AUDIOTRACK = 0;
    public static final int AUDIO_PLAY_OPENSL = 1;


    /**
     * hard encode mode
     * @see #setEncoderMode(int)
     * */
    public static final int ENCODER_MODE_HARD = 0;
    /**
     * soft encode mode
     * @see #setEncoderMode(int) 
     * */
    public static final int ENCODER_MODE_SOFT = 1;
    /**
     * hevc hard encode mode
     * @see #setEncoderMode(int) 
     * */
    public static final int ENCODER_MODE_HARD_HEVC = 2;

    /**
     * hard decode mode to preview you are pushing streamming
     * @see #setDecoderMode(int)
     * */
    public static final int DECODER_MODE_HARD = 0 ;
    /**
     * soft decode mode to preview you are pushing streaming
     * @see #setDecoderMode(int)
     * */
    public static final int DECODER_MODE_SOFT = 1 ;

    /**
     * take more quality of image strategy by default
     * @see #setSoftEncodeStrategy(int)
     */
    public static final int SOFT_ENCODE_STRATEGY_MORE_QUALITY = 1;
    /**
     * take more bitrate of image strategy
     * @see #setSoftEncodeStrategy(int)
     */
    public static final int SOFT_ENCODE_STRATEGY_MORE_BITRATE = 2;

    /**
     * Inner non-static class, so it is created from an SPConfig instance. Fields default to empty
     * strings and disabled.
     */
    public class Socks5Proxy{
        public String ip = "";
        public int    port = 0;
        public String pwd = "";
        public String username = "";
        public boolean enabled = false;

        /**
         * Copies the fields from the argument into this object and returns this, despite the name.
         * It never returns a new object.
         */
        public Socks5Proxy clone(Socks5Proxy proxy){
            this.ip = proxy.ip;
            this.port = proxy.port;
            this.username = proxy.username;
            this.pwd= proxy.pwd;
            this.enabled = proxy.enabled;
            return this;
        }
    }

    private PushConfig mConfig = new PushConfig();
    /**
     * Package-private, so only the sdk package creates configs. Sets defaults of 360P at 16:9, 30
     * fps, 1 MiB/s bitrate, the front camera and AudioRecord audio.
     */
    SPConfig(){
        mConfig.videoResolution = SPManager.VideoResolution.VIDEO_RESOLUTION_360P;
        mConfig.videoRatio = SPManager.VideoRatio.RATIO_16_9;
        mConfig.fps = 30;
        mConfig.varFramerate = false;
        // 1*1024*1024 = 1048576.
        mConfig.videoBitrate = 1*1024*1024;
        // MediaCodec surface encoding needs API 16, so older devices fall back to the soft
        // encoder.
        if (Build.VERSION.SDK_INT >= 16){
            mConfig.encoderMode = ENCODER_MODE_HARD;
        }else{
            mConfig.encoderMode = ENCODER_MODE_SOFT;
        }

        mConfig.decoderMode = DECODER_MODE_SOFT;
        mConfig.audioPlayMode = AUDIO_PLAY_AUDIOTRACK;
        mConfig.cameraId = CameraInfo.CAMERA_FACING_FRONT;
        mConfig.audioSourceMode = SPManager.AudioSourceMode.AUDIORECORD_MODE;
        mConfig.hasAudio = true;
        mConfig.hasVideo = true;
        mConfig.extraFlagA = false;
        mConfig.socks5Proxy = new Socks5Proxy();
    }

    /**
     * get the AppId you set
     * @see #setAppIdAndAuthKey(String, String)
     * @see PushConfig#appId
     * */
    public String getAppId(){
        return mConfig.appId;
    }

    /**
     * get the AudioSampleRate
     * @see #setAudioSampleRate(int)
     * @see PushConfig#audioSampleRate
     * */
    public int getAudioSampleRate(){
        return mConfig.audioSampleRate;
    }

    
    /**get auth key you set
     * @see #setAppIdAndAuthKey(String, String)
     * @see PushConfig#authKey
     * */
    public String getAuthKey(){
        return mConfig.authKey;
    }

    /**
     * get Camera Id
     * @see #setCameraId(int)
     * @see PushConfig#cameraId
     * @return value beginning with 0 means there has N camera the value could in [0,N-1]
     * @see CameraInfo#CAMERA_FACING_BACK
     * @see CameraInfo#CAMERA_FACING_FRONT
     */
    public int getCameraId(){
        return mConfig.cameraId;
    }

    /**
     * Default fps , video encode fps
     * @see #setFps(int)
     * @see PushConfig#fps
     * */
    public int getFps(){
        return mConfig.fps;
    }

    /**
     * @see #setMaxRecordDuration(long)
     * <p>return the max duration of the video , unit as millisecond</p>
     * @return max duration you set , 0 indicates no limit
     */
    public long getMaxRecordDuration(){
        return mConfig.maxRecordDuration;
    }

    /**
     * get audio play mode
     * @see #setAudioPlayMode(int)
     * @see PushConfig#audioPlayMode
     * @return return  audio play mode  , {@link #AUDIO_PLAY_AUDIOTRACK} or {@link #AUDIO_PLAY_OPENSL}
     */
    public int getAudioPlayMode(){
        return mConfig.audioPlayMode;
    }


    public int getDecoderMode(){
        return mConfig.decoderMode;
    }

    /*
    * @see #setEncoderMode(int)
    * @return current encoder mode
    * */
    public int getEncoderMode(){
        return mConfig.encoderMode;
    }

    /**
     * @see #setGIFMaxRecordDuration(long)
     * @return the max duration of the gif video , unit as millisecond
     */
    public long getGIFMaxRecordDuration(){
        return mConfig.gifMaxRecordDuration;
    }

    /**
     * @see #setRecordVideoType(SPManager.VideoType)
     * @return current record video type
     */
    public SPManager.VideoType getRecordVideoType(){
        return mConfig.recordVideoType;
    }

    /**
     * Default push stream address
     * @see #setRtmpUrl(String)
     * @see PushConfig#rtmpUrl
     * */
    public String getRtmpUrl(){
        return mConfig.rtmpUrl;
    }


    /**
     * video resolution you set
     * @see #setVideoResolution(SPManager.VideoResolution, SPManager.VideoRatio)
     * */
    public SPManager.VideoResolution getVideoResolution(){
        return mConfig.videoResolution;
    }

    /**
     * get video ratio
     * @see #setVideoResolution(SPManager.VideoResolution, SPManager.VideoRatio, boolean) 
     * @return current ratio you set
     * */
    public SPManager.VideoRatio getVideoRatio(){
        return mConfig.videoRatio;
    }


    /**
     *  video encode bitrate
     * @see #setVideoBitrate(int)
     * @return current bitrate is we used
     */
    public int getVideoBitrate(){
        return mConfig.videoBitrate;
    }


    /**
     * Stored as given, with no format check.
     */
    public SPConfig setRtmpUrl(String url){
        mConfig.rtmpUrl = url;
        return this;
    }

    /**
     * set SPSurfaceView to display
     * @see SPSurfaceView
     * @see PushConfig#surfaceView
     * */
    public SPConfig setSurfaceView(SPSurfaceView view){
        mConfig.surfaceView = view;
        return this ;
    }

    public SPSurfaceView  getSurfaceView() {
        return mConfig.surfaceView;
    }

    /**
     * @see #ENCODER_MODE_HARD
     * @see #ENCODER_MODE_SOFT
     * @see #ENCODER_MODE_HARD_HEVC
     * @param mode hard encode or soft encode
     * @return self reference
     * */
    public SPConfig setEncoderMode(int mode){
        mConfig.encoderMode = mode;
        return this;
    }

    public SPConfig setDecoderMode(int decoderMode){
        mConfig.decoderMode = decoderMode;
        return this;
    }

    /**
     * @return whether user custum their own audio source
     * @see #setHasAudioSource(boolean)
     * */
    public boolean hasAudioSource(){
        return mConfig.hasAudioSource;
    }

    /**check whether the current video video source is custum by user
     * @see #setVideoResolution(SPManager.VideoResolution, SPManager.VideoRatio, boolean)
     * @return true default value
     * */
    public boolean isCustumVideoSource(){
        // True when the last setVideoResolution call passed isCustomVideoSource as true.
        return !mConfig.cameraSource;
    }

    /**set record max duration , then the record will stop to record when it reached
     * @see #setGIFMaxRecordDuration(long)
     * */
    public SPConfig setMaxRecordDuration(long maxDuration){
        mConfig.maxRecordDuration = maxDuration;
        return this;
    }

    /**
     * <p>default implemenation it returns 0 to indicate no limit</p>
     * @see #setMaxRecordDuration(long)
     * @param maxDuration  the gif may max duration when record , unit as millisecond
     * @return self reference
     */
    public SPConfig setGIFMaxRecordDuration(long maxDuration){

        mConfig.gifMaxRecordDuration = maxDuration;
        return this;
    }

    /**
     * set max file size record by video encoding , and default value is 0 , which means no limit. unit as byte
     * @see #setGIFMaxRecordDuration(long)
     * @param maxFileSize default value is 0 , which means no limit. unit as byte
     * @return config it self
     */
    public SPConfig setMaxRecordFileSize(long maxFileSize){

        mConfig.maxRecordFileSize = maxFileSize;
        return this;
    }
    public long getMaxRecordFileSize(){
        return mConfig.maxRecordFileSize;
    }

    /**
     * set video frame rate
     * @see #getFps()
     * @param fps video fps , clamped to [5,30] . default value <code>30</code>
     * */
    public SPConfig setFps(int fps){
        // For example, 60 becomes 30 and 0 becomes 5.
        if (fps < 5){
            fps = 5;
        }else if (fps > 30){
            fps = 30;
        }
        mConfig.fps = fps;
        return this;
    }

    /**
     * @see #isVarFramerate()
     * @param variable whether fps is variable according to real time
     * */
    public SPConfig setVarFramerate(boolean variable){
        mConfig.varFramerate = variable;
        return this;
    }

    /**
     * @return whether fps is variable according to real time
     * @see #setVarFramerate(boolean)
     */
    public boolean isVarFramerate(){
        return mConfig.varFramerate;
    }

    /**
     * @see #getVideoBitrate()
     * @param videoBitRate video bitrate
     * */
    public SPConfig setVideoBitrate(int videoBitRate){
        mConfig.videoBitrate = videoBitRate;
        return this;
    }


    /**
     * @see #setHasVideo(boolean)
     * @return whether push with video stream
     * */
    public boolean isHasVideo(){
        return mConfig.hasVideo;
    }

    /**
     * @see #setHasAudio(boolean)
     * @return whether push with audio stream
     * */
    public boolean isHasAudio(){
        return mConfig.hasAudio;
    }

    /**
     * @see #setCameraId(int)
     * @see CameraInfo#CAMERA_FACING_FRONT
     * @see CameraInfo#CAMERA_FACING_BACK
     * @param id camera id
     * */
    public SPConfig setCameraId(int id){
        mConfig.cameraId = id;
        return this;
    }

    /**
     * set video resolution and ratio for the sdk video source
     * @param resolution video resolution
     * @return the config self
     * @see SPManager.VideoResolution
     */
    public SPConfig setVideoResolution(SPManager.VideoResolution resolution , SPManager.VideoRatio ratio){
        return setVideoResolution(resolution,ratio,false);
    }

    /**
     * set video resolution and ratio
     * <p> when the sdk video source is used , the resolution must not be VIDEO_RESOLUTION_CUSTOM
     *     when a custom video source is used , the resolution must be VIDEO_RESOLUTION_CUSTOM
     * </p>
     * @param resolution video resolution
     * @param ratio  {@link com.pridelix.StreamPusher.sdk.SPManager.VideoRatio#RATIO_16_9}{@link com.pridelix.StreamPusher.sdk.SPManager.VideoRatio#RATIO_4_3}
     * @param isCustomVideoSource whether the video source is custom by user
     * @return the config self
     * @see SPManager.VideoResolution
     */
    public SPConfig setVideoResolution(SPManager.VideoResolution resolution , SPManager.VideoRatio ratio,boolean isCustomVideoSource){
        // CUSTOM is accepted only with a custom source and a positive width and height. Any other
        // resolution requires the SDK camera source. Invalid combinations throw before any field
        // is changed.
        if (resolution == SPManager.VideoResolution.VIDEO_RESOLUTION_CUSTOM){
            if (SPManager.VideoResolution.VIDEO_RESOLUTION_CUSTOM.getWidth() <= 0 || SPManager.VideoResolution.VIDEO_RESOLUTION_CUSTOM.getHeight() <= 0){
                throw new IllegalArgumentException("custom resolution must specific available width and height");
            }
            if (!isCustomVideoSource){
                throw new IllegalArgumentException("use sdk video source the VideoResolution must not be VIDEO_RESOLUTION_CUSTOM");
            }
        }else{
            if (isCustomVideoSource){
                throw new IllegalArgumentException("use custom video source the VideoResolution must be VIDEO_RESOLUTION_CUSTOM");
            }
        }
        // The source flag and the resolution are set together, so isCustumVideoSource stays
        // consistent with the resolution.
        mConfig.cameraSource = !isCustomVideoSource;
        mConfig.videoResolution = resolution;
        mConfig.videoRatio = ratio;
        return this;
    }


    /**
     * Default value <code>AUDIORECORD_MODE</code>
     * use AudioRecord mode indicates we use AudioRecord api when we need Audio capture; MediaRecorder :MediaRecorder mode
     * @see SPManager.AudioSourceMode#AUDIORECORD_MODE
     * @see SPManager.AudioSourceMode#MEDIARECORDER_MODE
     * */
    public SPConfig setAudioSourceMode(SPManager.AudioSourceMode mode){
        mConfig.audioSourceMode = mode;
        return this;
    }

    /**
     * bitrates automatically switch by  outgoing traffic congestion
     * @see #isAutoBitrate()
     * @param auto auto bitrate switch
     * */
    public SPConfig setAutoBitrate(boolean auto){
        mConfig.autoBitrate = auto;
        return this;
    }

    public boolean isAutoBitrate(){
        return mConfig.autoBitrate;
    }



    /**
     * @see #setAudioSourceMode(SPManager.AudioSourceMode)
     * @see PushConfig#audioSourceMode
     *
     * */
    public SPManager.AudioSourceMode getAudioSourceMode(){
        return mConfig.audioSourceMode;
    }

    /**
     * @param mode use Self define Audio source ,或不需要
     * @see #hasAudioSource()
     * */
    public SPConfig setHasAudioSource(boolean mode){
        mConfig.hasAudioSource = mode;
        return this;
    }

    /**
     * set app id and auth key
     * @see PushConfig#appId
     * @see PushConfig#authKey
     * */
    public SPConfig setAppIdAndAuthKey(String appId,String auth){
        mConfig.appId = appId;
        mConfig.authKey = auth;
        return this;
    }

    /**
     * @see #isCameraManualFocusMode()
     * @param manual if use manual focus mode
     * */
    public SPConfig setCameraManualFocusMode(boolean manual){
        mConfig.cameraManualFocus = manual;
        return this;
    }

    /**return current whether is under camera manual focus mode
     * @see #setCameraManualFocusMode(boolean)
     **/
    public boolean isCameraManualFocusMode(){
        return mConfig.cameraManualFocus;
    }

    /**
     * @see #isEchoCancellation()
     * @param echo set whether the encoded -sound is echo cancelled
     * */
    public SPConfig setEchoCancellation(boolean echo){
        mConfig.echoCancellation = echo;
        return this;
    }

    /**
     * return current sound enable echo cancellation
     * @see #setEchoCancellation(boolean)
     */
    public boolean isEchoCancellation(){
        return mConfig.echoCancellation;
    }

    /**
     * @see #getAudioSampleRate()
     * */
    public SPConfig setAudioSampleRate(int rate){
        mConfig.audioSampleRate = rate;
        return this;
    }

    /**set hasVideo 为false时，将只推流音频
     * @see #isHasVideo()
     * */
    public SPConfig setHasVideo(boolean b){
        mConfig.hasVideo = b;
        return this;
    }

    /**
     * whether has audio in pushing stream
     * @see #isHasAudio()
     * @param b true by default
     * */
    public SPConfig setHasAudio(boolean b){
        mConfig.hasAudio = b;
        return this;
    }

    /**
     * play audio mode , default value is {@link #AUDIO_PLAY_AUDIOTRACK}
     * @see #getAudioPlayMode()
     * @param mode audio play mode , {@link #AUDIO_PLAY_AUDIOTRACK}
     * or {@link #AUDIO_PLAY_OPENSL}
     * */
    public SPConfig setAudioPlayMode(int mode){
        mConfig.audioPlayMode = mode;
        return this;
    }

    /**
     * set socks5 proxy
     * */
    public SPConfig setSocks5Proxy(Socks5Proxy proxy){
        // Copies the fields into the held proxy instead of keeping the caller's object, so later
        // edits by the caller have no effect. A null argument is ignored.
        if (proxy != null) mConfig.socks5Proxy.clone(proxy);
        return this;
    }

    /**
     * get socks5 proxy
     * */
    public Socks5Proxy getSocks5Proxy(){
        // Returns a copy, so changing the result does not alter the config without calling
        // setSocks5Proxy.
        return new Socks5Proxy().clone(mConfig.socks5Proxy);
    }

    /**set video type to record
     * @see #getMaxRecordDuration()
     * @see #getGIFMaxRecordDuration()
     * */
    public SPConfig setRecordVideoType(SPManager.VideoType type){
        mConfig.recordVideoType = type;
        return this;
    }

    /**
     * use soft encode of image strategy ,must call normal setter {@link #setEncoderMode(int)}
     * to let it take effect
     * @param strategy SOFT_ENCODE_STRATEGY_MORE_QUALITY : more image quality(default)
     * SOFT_ENCODE_STRATEGY_MORE_BITRATE     :more bitrate utilities.
     * @see #getSoftEncodeStrategy()
     * */
    public SPConfig setSoftEncodeStrategy(int strategy){
        // Any value other than the two known strategies falls back to more quality.
        if (strategy == SOFT_ENCODE_STRATEGY_MORE_BITRATE || strategy == SOFT_ENCODE_STRATEGY_MORE_QUALITY){
            mConfig.softEncodeStrategy = strategy;
        }else{
            mConfig.softEncodeStrategy = SOFT_ENCODE_STRATEGY_MORE_QUALITY;
        }
        return this;
    }

    /**
     * return current strategy of encode
     * @see #setSoftEncodeStrategy(int)
     * */
    public int getSoftEncodeStrategy(){
        return mConfig.softEncodeStrategy;
    }

}
