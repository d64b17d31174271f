/*
 * Sends QoS text messages by HTTP POST to the URL held in CNCGlobalSDKSetting. They go one at a
 * time on a single background thread, so they leave in the order posted. The URL is read when a
 * message is posted, and with no URL the message is dropped. Failures and non-2xx answers are only
 * logged. A response body is read only when an Answer is given, and that Answer then runs on the
 * worker thread.
 */
package com.renvavan.mediaplayer.sdk.lib.utils.cnchttp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvavan.mediaplayer.sdk.lib.settings.CNCGlobalSDKSetting;
import com.renvavan.mediaplayer.sdk.lib.utils.helper.DecodeStatusStore;
import com.renvavan.mediaplayer.sdk.lib.utils.log.ALog;
import com.renvavan.mediaplayer.sdk.lib.utils.log.LogRecorder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QoS 上报：消息按顺序在一个后台线程里 POST 到全局设置的 QoS 地址(CNCGlobalSDKSetting.setQosURL)
 */
public class HttpReporter {
    private static final String TAG = "HttpReporter";
    private static ExecutorService executor;

    public static synchronized void init() {
        // Lazy and synchronized, so concurrent first posts share one executor; post calls this, so
        // calling it beforehand is optional.
        if (executor == null) executor = Executors.newSingleThreadExecutor();
    }

    /** Sends one QoS message; it is also kept in the QoS log when that log is enabled. */
    public static void report(String message, LogRecorder logger) {
        // Null or empty messages are neither logged nor sent.
        if (TextUtils.isEmpty(message)) return;
        if (logger != null) logger.record(message);
        post(message, null);
    }

    /** HEVC hardware decoding on this device: 1 = it worked, 2 = it failed. */
    public static void report(int hevcResult) {
        post("[hevc_hw_decode:" + hevcResult + "]" + device(), null);
    }

    /** Asks whether this device model decodes HEVC; a numeric answer (1 yes, 2 no, 0 unknown) is stored as the server state. */
    public static void requestHevcSupport(final Context context) {
        // The answer is trimmed and parsed on the worker thread; a non-numeric body is only logged
        // and nothing is stored.
        post("[hevc_support_query:1]" + device(), answer -> {
            try {
                DecodeStatusStore.saveSupportState(context, Integer.parseInt(answer.trim()), 0);
            } catch (NumberFormatException e) {
                ALog.w(TAG, "no hevc support answer: " + answer);
            }
        });
    }

    private static String device() {
        // Manufacturer and model are joined with no separator.
        return "[dev_type:" + Build.MANUFACTURER + Build.MODEL + "][sys_info:android_" + Build.VERSION.RELEASE + "]";
    }

    interface Answer {
        void on(String body);
    }

    private static void post(final String body, final Answer answer) {
        final String url = CNCGlobalSDKSetting.getInstance().getQosURL();
        if (TextUtils.isEmpty(url)) return;
        init();
        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                // Any non-2xx status skips the answer callback.
                if (code / 100 != 2) {
                    ALog.w(TAG, "report answered " + code);
                } else if (answer != null) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] b = new byte[1024];
                        // Reads until read returns -1 at the end of the stream, collecting the
                        // whole body before decoding it as UTF-8.
                        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    }
                    answer.on(buf.toString("UTF-8"));
                }
            } catch (Exception e) {
                // Exceptions from the connection or from the answer callback end here, so nothing
                // reaches the caller and the executor thread keeps running.
                ALog.w(TAG, "report failed: " + e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        });
    }
}
