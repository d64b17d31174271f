/*
 * Groups the recording state values and the stop reasons; each reason carries a fixed English
 * description returned by getReasonString.
 */
package com.renvavan.mediaplayer.sdk.lib.videoview;

/**
 * 录制状态与结束原因
 */
public class Record {
    public enum RecordState {
        IDLE, STARTED, STOPING, STOPING_INSTANT
    }

    public enum RecordStopReason {
        NORMAL("normal stop"),
        PERIOD_EXCEEDS("recording reached the maximum duration"),
        PERIOD_NOT_ENOUGH("recording shorter than the minimum duration"),
        PLAY_END("playback ended"),
        UNKNOW("unknown");

        private final String reason;

        RecordStopReason(String reason) {
            this.reason = reason;
        }

        public String getReasonString() {
            return reason;
        }
    }
}
