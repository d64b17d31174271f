package com.renvavan.mediaplayer.screencapture.sdk;

/**
 * Reports failures through the SPManager ERROR_* codes listed below, together with a text
 * description.
 */
public interface OnErrorListener {
    /**
     * @param error
     * 
     *            <ul>
     *            <li>{@link com.renvavan.mediaplayer.screencapture.sdk.SPManager#ERROR_AUTHORIZING}
     *            ; 鉴权中</li>
     *            <li>{@link com.renvavan.mediaplayer.screencapture.sdk.SPManager#ERROR_AUTH_FAILED}
     *            ; 鉴权失败</li>
     *            <li>{@link com.renvavan.mediaplayer.screencapture.sdk.SPManager#ERROR_SCREEN_CAPTURE_START_FAILED}
     *            ; 录屏功能初始化失败</li>
     *            <li>{@link com.renvavan.mediaplayer.screencapture.sdk.SPManager#ERROR_SCREEN_CAPTURE_UNSURPORT}
     *            ; 录屏功能不可用</li>
     *            <li>{@link com.renvavan.mediaplayer.screencapture.sdk.SPManager#ERROR_PUSH_INIT_FAILED}
     *            ; 推流初始化失败</li>
     *            <li>{@link com.renvavan.mediaplayer.screencapture.sdk.SPManager#ERROR_PUSH_DISCONN}
     *            ; 推流因网络异常断开</li>
     *            </ul>
     * @param msg
     *            错误描述
     */
    public void onError(final int error, final String msg);
}
