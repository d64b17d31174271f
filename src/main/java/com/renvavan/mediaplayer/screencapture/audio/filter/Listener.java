/*
 * Callbacks a Publisher makes: onFormat for each format, onData for each data item, and onEnd when
 * the listener is removed.
 */
package com.renvavan.mediaplayer.screencapture.audio.filter;

public abstract class Listener<F, D> {
    public abstract void onFormat(F format);

    public abstract void onData(D data);

    public abstract void onEnd(boolean sync);

}
