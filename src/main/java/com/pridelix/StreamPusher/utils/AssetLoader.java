package com.pridelix.StreamPusher.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.StreamPusher.filter.stream.StreamFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class AssetLoader {
    private static final String PREFIX_ASSET = "assets://";
    private static final String PREFIX_FILE = "file://";

    public static Map<String, byte[]> load(String uri, StreamFilter filter, Context context) {
        if (TextUtils.isEmpty(uri) || context == null) {
            return null;
        }
        InputStream fis = null;
        try {
            if (uri.startsWith(PREFIX_ASSET)) {
                uri = uri.substring(PREFIX_ASSET.length());
                fis = context.getAssets().open(uri);
            } else if (uri.startsWith(PREFIX_FILE)) {
                uri = uri.substring(PREFIX_FILE.length());
                File file = new File(uri);
                // A missing path or a directory returns null before any stream is opened.
                if (!file.isFile() || !file.exists()) {
                    return null;
                }
                fis = new FileInputStream(uri);
            } else {
                return null;
            }
            if (filter != null) {
                // The zip reader then sees the filtered bytes, not the raw ones.
                fis = filter.wrap(fis);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means opening failed and the exception was only printed.
        if (fis == null) {
            return null;
        }

        // A malformed archive comes out of load as the RuntimeException that readZipEntries
        // throws.
        Map<String, byte[]> entries = ZipUtils.readZipEntries(fis);
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return entries;
    }
}
