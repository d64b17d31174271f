package com.pridelix.StreamPusher.rtmp;

import com.pridelix.StreamPusher.report.ErrorReporter;
import com.pridelix.StreamPusher.stats.FlowEvent;
import com.pridelix.StreamPusher.stats.StatsReporter;
import com.pridelix.StreamPusher.utils.ALog;

/**
 * Maps event codes raised by the native RTMP layer to error and stats reports; push events sit
 * below 0x10 and player events from 0x65 upward.
 */
public class RtmpListener {
    private static final String TAG = "RtmpListener";

    public final static int CONNECT_FAILED = 0x01;
    public final static int DROP_PACKAGE = 0x02;
    public final static int SEND_ERROR = 0x03;

    /**
     * The numbering is not sequential: FRAME_RATE is 0x08 while SPEED and DELAY_TIME reuse 0x04
     * and 0x05, so new codes must be checked against every existing value.
     */
    public final static int FRAME_RATE = 0x08;
    public final static int SPEED = 0x04;
    public final static int DELAY_TIME = 0x05;

    public final static int STOP_PUSH = 0x06;
    public final static int CONNECT_SUCCESS = 0x07;

    public final static int CONNECT_PROXY_FAILED = 0x0a;

    public final static int PLAY_CONNECT_SUCCESS = 0x65;
    public final static int PLAY_CONNECT_FAILED = 0x66;
    public final static int PLAY_SOCKET_CLOSE = 0x67;

    public final static int PLAY_FRAMERATE = 0x68;
    public final static int PLAY_BITRATE = 0x69;

    /**
     * Called from native code with an event code and an event-specific extra value; codes with no
     * case, including DELAY_TIME, PLAY_FRAMERATE and PLAY_BITRATE, are only logged.
     */
    public static void onNativeEvent(int event, int extra) {
        ALog.i(TAG, "onNativeEvent event = " + event + ", extra = " + extra);
        switch (event) {
            case CONNECT_FAILED: {
                ErrorReporter.create(3303).setMessage("connect failed " + extra).report();
                break;
            }
            case CONNECT_PROXY_FAILED: {
                ErrorReporter.create(1116).setMessage("Proxy port connect failed").report();
                break;
            }
            case CONNECT_SUCCESS: {
                ErrorReporter.create(5301).setMessage("Pushstream succeed").report();
                break;
            }
            case DROP_PACKAGE: {
                // A poor network can raise this on every dropped packet, so the report is
                // throttled to one per 5000 ms, while the skip flow event is still added each
                // time.
                ErrorReporter.create(4301).setMessage("network poor").setInterval(5000L).reportThrottled();
                StatsReporter.addEvent(new FlowEvent(FlowEvent.EventType.SKIP, "0", FlowEvent.ConfType.MODIFY));
                break;
            }
            case STOP_PUSH: {
                ErrorReporter.create(3305).setMessage("Pushstream disconnected").report();
                break;
            }
            case FRAME_RATE: {
                // For rate events the extra value itself is the whole report message.
                ErrorReporter.create(5304).setMessage(String.valueOf(extra)).report();
                break;
            }
            case SEND_ERROR: {
                ErrorReporter.create(3304).setMessage("send failed").report();
                break;
            }
            case SPEED: {
                ErrorReporter.create(5302).setMessage(String.valueOf(extra)).report();
                break;
            }
            case PLAY_CONNECT_FAILED: {    //video, connect failed
                // Player connection events are throttled to 5000 ms so repeated reconnects do not
                // flood the reporter.
                ErrorReporter.create(7003).setMessage("Player connect failed " + extra).setInterval(5000L)
                        .reportThrottled();
                break;
            }
            case PLAY_CONNECT_SUCCESS: { //video, connect successed
                ErrorReporter.create(7002).setMessage("Player connect successed " + extra).setInterval(5000L)
                        .reportThrottled();
                break;
            }
            case PLAY_SOCKET_CLOSE: {    //video, connect closed
                ErrorReporter.create(7004).setMessage("Player disconnected " + extra).setInterval(5000L)
                        .reportThrottled();
                break;
            }
            default:
                break;
        }
    }
}
