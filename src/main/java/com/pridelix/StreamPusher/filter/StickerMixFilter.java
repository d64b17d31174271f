/*
 * Draws each registered sticker bitmap over an incoming texture and chains the output of one
 * sticker into the next. A sticker is drawn only when its draw type fits the type asked for. The
 * sticker list is shared between the code that adds or removes stickers and the code that draws,
 * so it is copy-on-write. A flipped instance also turns its vertical flip around for sideways
 * rotations.
 */
package com.pridelix.StreamPusher.filter;

import com.pridelix.StreamPusher.filter.base.BaseFilter;
import com.pridelix.StreamPusher.filter.base.Rotation;
import com.pridelix.StreamPusher.sdk.SPStickerController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 贴纸层：把贴纸画到纹理上，只画绘制类型与本次(预览、编码或两者)相符的贴纸；flipped 的实例画镜像
 */
public class StickerMixFilter extends BaseFilter {
    private final boolean flipped;
    /**
     * drawStickers iterates a snapshot, so an add or remove during a pass takes effect on the next
     * pass instead of throwing ConcurrentModificationException.
     */
    private final List<SPStickerController> stickers = new CopyOnWriteArrayList<>();

    public StickerMixFilter(boolean flipped) {
        this.flipped = flipped;
    }

    /** 转 90/270 度时调用方不设水平镜像：flipped 的实例改在纹理纵向镜像，画面才左右镜像 */
    @Override
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        boolean sideways = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
        // The != works as exclusive or: flipped with ROTATION_90 and flipVertical false passes
        // true, and with flipVertical true passes false. At 0 or 180 degrees, or when not flipped,
        // the caller's value passes unchanged.
        super.setRotation(rotation, flipHorizontal, flipVertical != (flipped && sideways));
    }

    public void addSticker(SPStickerController sticker) {
        // Duplicates are skipped so one controller is not drawn twice in a pass.
        if (!stickers.contains(sticker)) stickers.add(sticker);
    }

    public void removeSticker(SPStickerController sticker) {
        stickers.remove(sticker);
    }

    public boolean hasStickers() {
        return !stickers.isEmpty();
    }

    public int drawStickers(int textureId, SPStickerController.DrawStickerType type) {
        int texture = textureId;
        for (SPStickerController s : stickers) {
            // Asking for DOUBLE draws every sticker, and a DOUBLE sticker is drawn for any
            // request; otherwise the two types must be equal.
            if (type == SPStickerController.DrawStickerType.DOUBLE || s.getDrawType() == SPStickerController.DrawStickerType.DOUBLE
                    || s.getDrawType() == type) {
                // The filter holds one bitmap at a time, so it is swapped in before each draw.
                setBitmap(s.getBitmap());
                // No buffers of its own are passed. The result becomes the input for the next
                // sticker, so later stickers land on top of earlier ones.
                texture = onDrawFrame(texture, null, null);
            }
        }
        // When no sticker matches, this is textureId unchanged.
        return texture;
    }
}
