/*
 * Receives a reply string passed back over the bridge.
 */
package com.sellerix.selrelor.jsbridge;

public interface CallBackFunction {

    void onCallBack(String jsonObject);
}
