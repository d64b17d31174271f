/*
 * Holds two strings, a server and a websocketId, each behind a plain getter and setter. Both stay
 * null until they are set.
 */
package com.sellerix.selrelor.model.live;

/**
 * Desc  直播websocket返回的链接信息
 */

public class LiveConnectInfo {
    private String server;
    private String websocketId;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getWebsocketId() {
        return websocketId;
    }

    public void setWebsocketId(String websocketId) {
        this.websocketId = websocketId;
    }
}
