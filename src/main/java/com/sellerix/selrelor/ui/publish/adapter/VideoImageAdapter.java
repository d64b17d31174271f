/*
 * Shows a list of Bitmaps, one per item_video_image cell, by setting each bitmap directly on the
 * cell's image view. Nothing is loaded or decoded here, so the list must already hold the bitmaps
 * in memory.
 */
package com.sellerix.selrelor.ui.publish.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;

import java.util.List;

public class VideoImageAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {
    public VideoImageAdapter(@Nullable List<Bitmap> data) {
        super(R.layout.item_video_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        ImageView ivVideoImage = helper.getView(R.id.iv_video_image);
        ivVideoImage.setImageBitmap(item);
    }
}
