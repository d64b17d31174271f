/*
 * Holds one sticker as an immutable pair of bitmap and draw target. Both are fixed in the
 * constructor and returned unchanged by the getters, so a different placement needs a new
 * instance.
 */
package com.pridelix.StreamPusher.sdk;

import android.graphics.Bitmap;

/**
 * 一张贴纸：图片，以及画在预览、编码画面还是两者上
 */
public class SPStickerController {
    public enum DrawStickerType { ENCODE, PRIVIEW, DOUBLE }

    private final Bitmap bitmap;
    private final DrawStickerType drawType;

    public SPStickerController(Bitmap bitmap, DrawStickerType drawType) {
        this.bitmap = bitmap;
        this.drawType = drawType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public DrawStickerType getDrawType() {
        return drawType;
    }
}
