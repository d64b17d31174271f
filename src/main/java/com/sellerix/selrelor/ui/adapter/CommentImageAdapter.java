/*
 * Shows the images chosen for a comment upload. An item flagged as the add slot shows a plus icon,
 * makes the picture itself the tap target and hides the close button. Any other item loads its
 * compressed file and exposes a close button. Both kinds of click go through the adapter's child
 * click listener.
 */
package com.sellerix.selrelor.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.utils.GlideUtils;
import com.luck.picture.lib.entity.LocalMedia;

public class CommentImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public CommentImageAdapter() {
        super(R.layout.item_upload_image2);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {

        if (item.isAdd()) {
            GlideUtils.load(mContext, R.mipmap.ic_image_add, (ImageView) helper.getView(R.id.iv_content));
            helper.addOnClickListener(R.id.iv_content);
            helper.setGone(R.id.iv_close, false);
        } else {
            GlideUtils.load(mContext, item.getCompressPath(), (ImageView) helper.getView(R.id.iv_content));
            helper.addOnClickListener(R.id.iv_close);
            helper.setGone(R.id.iv_close, true);
        }
    }
}
