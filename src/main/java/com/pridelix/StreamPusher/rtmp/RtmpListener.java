/*
 * Translates event codes raised by native RTMP code into reports. onNativeEvent logs every call,
 * then posts an ErrorReporter entry with a fixed report code and message for each code it
 * recognises. Codes with no case, such as DELAY_TIME, PLAY_FRAMERATE and PLAY_BITRATE, are only
 * logged. The method is static and keeps no state, so it can be called from any thread.
 */
package com.pridelix.StreamPusher.rtmp;

import com.pridelix.StreamPusher.event.ErrorReporter;
import com.pridelix.StreamPusher.stats.FlowEvent;
import com.pridelix.StreamPusher.report.StatsReporter;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

public class RtmpListener {
    private static final String TAG = "RtmpListener";

    /**
     * Push-side event codes; onNativeEvent compares them directly with the event argument, so they
     * must equal the values the native side passes.
     */
    public final static int CONNECT_FAILED = 0x01;
    public final static int DROP_PACKAGE = 0x02;
    public final static int SEND_ERROR = 0x03;

    public final static int FRAME_RATE = 0x08;
    public final static int SPEED = 0x04;
    public final static int DELAY_TIME = 0x05;

    public final static int STOP_PUSH = 0x06;
    public final static int CONNECT_SUCCESS = 0x07;

    public final static int CONNECT_PROXY_FAILED = 0x0a;

    /**
     * Play-side codes start at 0x65, apart from the push-side range.
     */
    public final static int PLAY_CONNECT_SUCCESS = 0x65;
    public final static int PLAY_CONNECT_FAILED = 0x66;
    public final static int PLAY_SOCKET_CLOSE = 0x67;

    public final static int PLAY_FRAMERATE = 0x68;
    public final static int PLAY_BITRATE = 0x69;

    /**
     * extra goes into the message only for CONNECT_FAILED, FRAME_RATE, SPEED and the three PLAY_*
     * connection cases; every other handled code posts fixed text.
     */
    public static void onNativeEvent(int event, int extra) {
        ALog.i(TAG, "onNativeEvent event = " + event + ", extra = " + extra);
        switch (event) {
            case CONNECT_FAILED: {
                ErrorReporter.obtain(3303).message("connect failed " + extra).post();
                break;
            }
            case CONNECT_PROXY_FAILED: {
                ErrorReporter.obtain(1116).message("Proxy port connect failed").post();
                break;
            }
            case CONNECT_SUCCESS: {
                ErrorReporter.obtain(5301).message("Pushstream succeed").post();
                break;
            }
            case DROP_PACKAGE: {
                // Dropped packets post through postLimited with a 5000 ms expiry and also record a
                // SKIP flow event for the stats reporter.
                ErrorReporter.obtain(4301).message("network poor").setExpired(5000L).postLimited();
                StatsReporter.report(new FlowEvent(FlowEvent.EventType.SKIP, "0", FlowEvent.ConfType.MODIFY));
                break;
            }
            case STOP_PUSH: {
                ErrorReporter.obtain(3305).message("Pushstream disconnected").post();
                break;
            }
            case FRAME_RATE: {
                // FRAME_RATE and SPEED use the raw extra value as the whole message, e.g. extra 25
                // posts "25" under 5304.
                ErrorReporter.obtain(5304).message(String.valueOf(extra)).post();
                break;
            }
            case SEND_ERROR: {
                ErrorReporter.obtain(3304).message("send failed").post();
                break;
            }
            case SPEED: {
                ErrorReporter.obtain(5302).message(String.valueOf(extra)).post();
                break;
            }
            case PLAY_CONNECT_FAILED: {    //video, connect failed
                // Player connection events use the same 5000 ms expiry and postLimited path as
                // dropped packets.
                ErrorReporter.obtain(7003).message("Player connect failed " + extra).setExpired(5000L)
                        .postLimited();
                break;
            }
            case PLAY_CONNECT_SUCCESS: { //video, connect successed
                ErrorReporter.obtain(7002).message("Player connect successed " + extra).setExpired(5000L)
                        .postLimited();
                break;
            }
            case PLAY_SOCKET_CLOSE: {    //video, connect closed
                ErrorReporter.obtain(7004).message("Player disconnected " + extra).setExpired(5000L)
                        .postLimited();
                break;
            }
            default:
                break;
        }
    }
}
