/*
 * Receives a numeric status code together with its message text.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

/**
 * 状态码回调，码值与说明见 GeneralEvent
 */
public interface OnStatusCodeEventListener {
    void onStatusCodeCallback(int statusCode, String message);
}
