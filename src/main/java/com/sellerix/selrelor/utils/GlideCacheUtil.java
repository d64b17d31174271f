/*
 * Singleton that reports the size of Glide's photo cache directory as text and clears Glide's disk
 * cache.
 */
package com.sellerix.selrelor.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

/** Glide 磁盘缓存的大小和清理 */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    public void clearImageDiskCache(Context context) {
        // The application context keeps the background thread from holding an Activity.
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Glide refuses to clear the disk cache on the main thread. From the main thread the
            // work therefore moves to a new thread, and the method returns before it finishes.
            new Thread(() -> Glide.get(app).clearDiskCache()).start();
        } else {
            Glide.get(app).clearDiskCache();
        }
    }

    /** 如 "0.0Byte", "12.34KB", "1.50MB" */
    public String getCacheSize(Context context) {
        double size = folderSize(Glide.getPhotoCacheDir(context));
        String[] units = {"Byte", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Example: 1572864 bytes divides to 1536 KB and then to 1.5, giving "1.50MB". Under 1024
        // bytes the raw double is printed, for example "0.0Byte".
        return i == 0 ? size + units[0] : new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        // Recursion sums every nested file, and a directory whose listing is null counts as 0.
        if (files != null) for (File f : files) size += folderSize(f);
        return size;
    }
}
