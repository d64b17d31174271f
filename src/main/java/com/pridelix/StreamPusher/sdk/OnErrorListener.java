/*
 * Callback taking an error code and message from the pusher.
 */
package com.pridelix.StreamPusher.sdk;

/**
 * 推流错误回调：错误码(1101 参数错误、2001/21xx 鉴权、33xx 推流与编码、3341/3342 摄像头、3371 麦克风)和说明
 */
public interface OnErrorListener {
    void onError(int code, String msg);
}
