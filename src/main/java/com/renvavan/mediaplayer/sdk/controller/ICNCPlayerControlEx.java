/*
 * Extends the base player control contract with display, capture, quality, super-resolution and
 * next-episode actions that an implementing player must provide.
 */
package com.renvavan.mediaplayer.sdk.controller;

import com.renvavan.mediaplayer.sdk.lib.videoview.ICNCPlayerControl;

public interface ICNCPlayerControlEx extends ICNCPlayerControl {

    void setFullscreen(boolean value, int orientation);

    void setFullscreen(boolean fullscreen);

    void takeScreenShot(int screenshot_type, float w, float h);

    void changeVideoQuality(String level);

    void toggleSuperResolutionSelection();

    void playNextEpisode();
}
