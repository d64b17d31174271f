/*
 * Holds process-wide static state: the appId and push URL set here prefix every log line, both are
 * empty until set, and the sent-byte total only ever grows.
 */
package com.pridelix.StreamPusher.report;

import com.renvavan.mediaplayer.screencapture.utils.ALog;

/**
 * 推流统计：每条统计连同 appId 和推流地址写入日志，发送字节数累计
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";
    private static String appId = "";
    private static String url = "";
    private static long sentBytes;

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setUrl(String pushUrl) {
        url = pushUrl;
    }

    public static void report(ReportItem item) {
        // The item text comes from ReportItem.toString, so each line carries the class name,
        // creation time and description.
        ALog.i(TAG, "[" + appId + "][" + url + "] " + item);
    }

    public static void reportStreamInfo(String info) {
        ALog.i(TAG, "[" + url + "] stream info " + info);
    }

    public static void reportStreamStatus(String status) {
        ALog.i(TAG, "[" + url + "] stream status " + status + ", sent " + getSentBytes() + " bytes");
    }

    public static void addStats(ReportItem stats) {
        report(stats);
    }

    /**
     * Synchronized with getSentBytes so increments from several threads aren't lost; e.g. adding
     * 1000 then 500 reads back as 1500.
     */
    public static synchronized void addSentBytes(long bytes) {
        sentBytes += bytes;
    }

    static synchronized long getSentBytes() {
        return sentBytes;
    }
}
