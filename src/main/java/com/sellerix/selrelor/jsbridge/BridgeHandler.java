/*
 * Receives data from the bridge and answers through the given callback.
 */
package com.sellerix.selrelor.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
