/*
 * Locates and maintains the video cache directory, which holds .dat files each paired with a .map
 * file of the same base name. Files are touched when used and listed oldest-modified first, so
 * callers can trim from the front of the list.
 */
package com.renvavan.mediaplayer.sdk.lib.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 缓存目录里的文件操作：.dat 数据文件与同名 .map 索引文件成对存放
 */
public class CacheFiles {

    public static File cacheDir(Context context) {
        // The external cache is preferred, and the internal one is used when it is unavailable;
        // the directory is not created here, ensureDir does that.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(root, "video-cache");
    }

    public static void ensureDir(File dir) throws IOException {
        // Fails when the path exists as a plain file or cannot be created.
        if (dir.exists() ? !dir.isDirectory() : !dir.mkdirs()) {
            throw new IOException("can't use cache directory " + dir);
        }
    }

    public static File findFile(File dir, String name) {
        File file = new File(dir, name);
        return file.exists() ? file : null;
    }

    /** Marks the file as just used, so trimming removes it last. */
    public static void prepareFile(File file) throws IOException {
        // A missing file is left alone without error.
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("can't touch " + file);
        }
    }

    /** The files of the directory, least recently used first. */
    public static List<File> listFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // A null or unreadable directory yields an empty, modifiable list.
        if (files == null) return new ArrayList<>();
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return list;
    }

    public static File mapFileOf(File dataFile) {
        String name = dataFile.getName();
        if (!name.endsWith(".dat")) return null;
        // For abc.dat this looks for abc.map beside it, and it returns null for other names or
        // when that file is missing.
        return findFile(dataFile.getParentFile(), name.substring(0, name.length() - 4) + ".map");
    }

    public static void clearDir(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Removes the contents recursively but keeps dir itself; the first failed delete
            // throws and leaves the remaining entries in place.
            if (f.isDirectory()) clearDir(f);
            if (!f.delete()) throw new IOException("can't delete " + f);
        }
    }
}
