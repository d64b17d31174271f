/*
 * Buffers QoS messages in memory while enabled and appends them to a per-day text file in a Log
 * folder under the storage directory from FileUtils3. All methods share the object's lock.
 */
package com.renvavan.mediaplayer.sdk.lib.utils.log;

import android.content.Context;

import com.renvavan.mediaplayer.screencapture.utils.FileUtils3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * QoS 消息落盘：开启后把上报的每条消息缓存起来，flush 时追加到 Log/qos-yyMMdd.txt
 */
public class LogRecorder {
    private final Context context;
    private final StringBuilder pending = new StringBuilder();
    private boolean enabled;

    public LogRecorder(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling discards messages not yet flushed.
        if (!enabled) pending.setLength(0);
    }

    public synchronized void record(String message) {
        if (!enabled) return;
        pending.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date())).append(' ').append(message).append('\n');
        // Each entry is stamped HH:mm:ss.SSS, and the buffer is written out once it passes 8,192
        // characters.
        if (pending.length() > 8 * 1024) flush();
    }

    public synchronized void flush() {
        if (pending.length() == 0 || context == null) return;
        File root = FileUtils3.getStorageDir(context);
        if (root == null) return;
        File dir = new File(root, "Log");
        if (!dir.exists() && !dir.mkdirs()) return;
        // The file name uses the date at flush time, not the date each message was recorded.
        File file = new File(dir, "qos-" + new SimpleDateFormat("yyMMdd", Locale.US).format(new Date()) + ".txt");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(pending.toString().getBytes(StandardCharsets.UTF_8));
            // The buffer is cleared only after a successful write; a write failure or missing
            // storage leaves it for the next flush.
            pending.setLength(0);
        } catch (IOException e) {
            ALog.e("LogRecorder", "write qos log failed: " + e);
        }
    }
}
