/*
 * Reads local videos or images from the MediaStore external collection into Material objects,
 * newest first, and writes bitmaps to files as JPEG.
 */
package com.sellerix.selrelor.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sellerix.selrelor.model.Material;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils2 {
    /** 本机视频, 新的在前; dur 为毫秒 */
    public static List<Material> getAllLocalVideos(Context context) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
    }

    /** 本机图片, 新的在前 */
    public static List<Material> getAllLocalPhotos(Context context) {
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
    }

    private static List<Material> query(Context context, Uri uri, boolean video) {
        List<Material> list = new ArrayList<>();
        // The column order is fixed: DATA at index 0 and, for videos only, DURATION at index 1.
        // The reads below rely on this order.
        String[] columns = video ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list rather than an error.
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            Material material = new Material();
            material.setFilePath(cursor.getString(0));
            // Image entries leave dur unset.
            if (video) material.setDur(cursor.getInt(1));
            list.add(material);
        }
        cursor.close();
        return list;
    }

    /** 存为 JPEG */
    public static void saveBitmap(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 100, and any existing file is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // Errors are only printed, so the caller cannot tell whether the file was written.
            e.printStackTrace();
        }
    }
}
