/*
 * Holds one public, settable timed-text listener for media player callbacks.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TimedTextHolder {
    public IMediaPlayer.OnTimedTextListener onTimedTextListener;

}
