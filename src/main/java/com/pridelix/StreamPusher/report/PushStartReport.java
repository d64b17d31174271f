/*
 * Describes a push start with the audio and video track flags and, when a video config is given,
 * its size, frame rate and bitrate.
 */
package com.pridelix.StreamPusher.report;

import com.pridelix.StreamPusher.sdk.SPManager;
import com.pridelix.StreamPusher.video.VideoConfig;

/**
 * 开始推流的统计：音视频轨道与视频参数
 */
public class PushStartReport extends ReportItem {
    private final String desc;

    public PushStartReport(SPManager.PushState state, VideoConfig video) {
        // The text is built once here, so later changes to state or video don't alter it; e.g.
        // "audio=true video=true 1280x720@30 1500000bps".
        desc = "audio=" + state.hasAudio + " video=" + state.hasVideo
                + (video == null ? "" : " " + video.width + "x" + video.height + "@" + video.frameRate + " " + video.bitrate + "bps");
    }

    @Override
    protected String describe() {
        return desc;
    }
}
