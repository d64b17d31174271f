/*
 * Status and error codes for pushing, encoding, capture devices and screen capture, sent as events
 * of type "PushEvent" whose id is one of these constants. Connection, encoder and device results
 * use 33xx, with 3301 as the success case. Running reports such as speed, bitrate, frame rates and
 * camera successes use 53xx, screen-capture failures use 63xx, and the poor-network notice is
 * 4301.
 */
package com.renvavan.mediaplayer.screencapture.event;

/**
 * 接口通知事件，通知错误码、通知码
 */
public class PushEvent extends Event {

    public static final int PUSH_SUCCESS = 3301; //连接成功
    public static final int PUSH_INIT_FAILED = 3302;//初始化配置出错
    public static final int PUSH_CONN_FAILED = 3303;//连接失败
    public static final int PUSH_SEND_FAILED = 3304;//推流出错
    public static final int PUSH_DISCONN = 3305;//连接断开

    public static final int HW_ENCODER_INIT_FAILED = 3343;//硬编码器初始化失败
    public static final int SW_ENCODER_INIT_FAILED = 3344;//软编码器初始化失败
    public static final int VIDEO_ENCODING_FAILED = 3345;//视频编码失败

    public static final int AUDIO_ENCODER_INIT_FAILED = 3373;//音频编码器初始化失败
    public static final int AUDIO_ENCODING_FAILED = 3374;//音频编码失败
    public static final int BGM_PLAY_ERROR = 3375;
    public static final int BGM_PLAY_COMPLETION = 5307;

    public static final int PUSH_SPEED = 5301;//网速
    public static final int CAMERA_SWITCH_SUCCESS = 5302;//摄像头切换成功
    public static final int PUSH_VIDEO_BITRATE = 5303;//推流视频码率
    public static final int PUSH_FRAME_RATE = 5304;//推流帧数
    public static final int ENCODE_FRAME_RATE = 5305;//编码帧数
    public static final int CAMERA_OPEN_SUCCESS = 5306; //摄像机打开成功回调

    public static final int CAMERA_OPEN_ERROR = 3342;//摄像机打开失败

    public static final int MIC_SAMPLING_ERROR = 3371;//麦克风采样出错
    public static final int MIC_OPEN_ERROR = 3372;//麦克风打开出错

    public static final int SCREEN_CAPTURE_START_FAILED = 6301;//屏幕录制启动失败
    public static final int SCREEN_CAPTURE_UNSURPORT = 6302;//屏幕录制不支持

    public static final int NETWORK_POOR = 4301;//网络较差

    private PushEvent(int id) {
        super(id);
        // getSimpleName gives "PushEvent", so subscribers must use that tag to receive these.
        super.setType(this.getClass().getSimpleName());
    }

    public static PushEvent create(int id) {
        return new PushEvent(id);
    }
}
