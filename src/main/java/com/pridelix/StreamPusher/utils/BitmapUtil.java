/*
 * Builds ARGB_8888 bitmaps from raw RGBA pixels, taken either from a plain buffer or from the
 * first plane of an Image whose rows may be padded.
 */
package com.pridelix.StreamPusher.utils;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

public class BitmapUtil {
    /** An ARGB_8888 bitmap from width x height RGBA pixels. */
    public static Bitmap createBitmap(ByteBuffer rgba, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's position, so rewinding copies a just-filled
        // buffer from its first byte.
        rgba.rewind();
        bitmap.copyPixelsFromBuffer(rgba);
        return bitmap;
    }

    /** A bitmap from an RGBA_8888 image, dropping the row padding. */
    public static Bitmap createBitmap(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        // The row stride includes padding. For example, width 1080 with a 4352-byte stride and
        // 4-byte pixels gives 1088 pixels per row, so the wide bitmap is cropped back to 1080.
        int rowPixels = plane.getRowStride() / plane.getPixelStride();
        Bitmap padded = Bitmap.createBitmap(rowPixels, height, Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(plane.getBuffer());
        return rowPixels == width ? padded : Bitmap.createBitmap(padded, 0, 0, width, height);
    }
}
