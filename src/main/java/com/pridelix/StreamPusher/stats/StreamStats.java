/*
 * A ReportItem that carries the stream figures as preformatted strings in public final fields;
 * nothing here parses or checks them.
 */
package com.pridelix.StreamPusher.stats;

import com.pridelix.StreamPusher.report.ReportItem;

/**
 * 每分钟一次的推流统计：码率(bps)、最后的音频/视频时间戳、音频/视频延迟
 */
public class StreamStats extends ReportItem {
    public final String bitrate, audioTimestamp, videoTimestamp, audioDelay, videoDelay;

    public StreamStats(String bitrate, String audioTimestamp, String videoTimestamp, String audioDelay, String videoDelay) {
        this.bitrate = bitrate;
        this.audioTimestamp = audioTimestamp;
        this.videoTimestamp = videoTimestamp;
        this.audioDelay = audioDelay;
        this.videoDelay = videoDelay;
    }

    @Override
    protected String describe() {
        // Each figure gets a short key and is separated by one space, so the order here is the
        // order in the described text.
        return "bps=" + bitrate + " ats=" + audioTimestamp + " vts=" + videoTimestamp + " adelay=" + audioDelay + " vdelay=" + videoDelay;
    }
}
