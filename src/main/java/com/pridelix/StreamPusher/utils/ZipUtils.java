/*
 * Reads a zip stream fully into memory as a map from entry name to uncompressed bytes, skipping
 * directory entries.
 */
package com.pridelix.StreamPusher.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {
    public static Map<String, byte[]> readZipEntries(final InputStream is) {
        if (is == null) {
            throw new IllegalArgumentException("param must not be null");
        }

        // A later entry with a name already seen replaces the earlier bytes.
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        ZipInputStream zis = null;
        ByteArrayOutputStream baos = null;
        try {
            zis = new ZipInputStream(is);
            ZipEntry zipEntry;
            // One buffer serves all entries; the reset after each copy keeps one entry's bytes out
            // of the next.
            baos = new ByteArrayOutputStream();
            while ((zipEntry = zis.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    continue;
                }
                byte buffer[] = new byte[10240];
                int read;
                while ((read = zis.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, read);
                }
                baos.flush();
                entries.put(zipEntry.getName(), baos.toByteArray());
                baos.reset();

            }
            zis.closeEntry();
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so callers never get a partial map.
            throw new RuntimeException(e);
        } finally {
            // Closing zis also closes the caller's stream.
            closeAll(zis, baos);
        }

        return entries;
    }

    private static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        try {
            // Nulls are skipped; the first IOException from a close ends the loop and is
            // swallowed.
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException ignored) {

        }
    }
}
