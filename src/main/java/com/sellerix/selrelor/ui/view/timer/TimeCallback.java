/*
 * Receives each countdown value, or an error signal, from TimerTaskUtils.
 */
package com.sellerix.selrelor.ui.view.timer;

public interface TimeCallback {
    void progress(int time);

    void error();
}
