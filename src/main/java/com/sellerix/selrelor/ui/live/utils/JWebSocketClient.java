/*
 * Extends the Java-WebSocket client so that open, close and error are only logged, with close
 * logging its code and reason. onMessage stays abstract, so every user must subclass it to handle
 * incoming text.
 */
package com.sellerix.selrelor.ui.live.utils;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 直播间聊天的 WebSocket 客户端; 使用方以匿名子类实现 onMessage.
 */
public abstract class JWebSocketClient extends WebSocketClient {
    private static final String TAG = "JWebSocketClient";

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e(TAG, "onOpen()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e(TAG, "onClose() " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "onError()", ex);
    }
}
