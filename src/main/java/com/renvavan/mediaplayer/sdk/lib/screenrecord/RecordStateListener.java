/*
 * Receives recorder state codes with optional text and an extra object.
 */
package com.renvavan.mediaplayer.sdk.lib.screenrecord;

public interface RecordStateListener {
    void onState(int what, String extra, Object o);

    void onState(int what, String extra);
}
