/*
 * Sends data over the bridge, optionally with a callback for the reply.
 */
package com.sellerix.selrelor.jsbridge;

public interface LvUJsBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
