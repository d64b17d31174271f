/*
 * Shows a grid of picked media plus an add tile. Items flagged isAdd show an add icon, and a tap
 * on it is reported as a child click on iv_content. Real media show their compressed file, with a
 * close button reported as a child click on iv_close.
 */
package com.sellerix.selrelor.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.utils.GlideUtils;
import com.luck.picture.lib.entity.LocalMedia;

public class UploadImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    public UploadImageAdapter() {
        super(R.layout.item_upload_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        if (item.isAdd()) {
            // setGone with false hides the view and true shows it, so the add tile shows neither
            // the video marker nor the close button.
            helper.setGone(R.id.iv_video, false);
            // the "add" placeholder icon depends on the upload type
            if (item.getUpType() == 0) {
                GlideUtils.load(mContext, R.mipmap.ic_image_add, (ImageView) helper.getView(R.id.iv_content));
            } else if (item.getUpType() == 1) {
                GlideUtils.load(mContext, R.mipmap.ic_add_image1, (ImageView) helper.getView(R.id.iv_content));
            } else {
                GlideUtils.load(mContext, R.mipmap.ic_add_video1, (ImageView) helper.getView(R.id.iv_content));
            }
            helper.addOnClickListener(R.id.iv_content);
            helper.setGone(R.id.iv_close, false);
        } else {
            // Only a compressed path ending in lowercase mp4 counts as video and shows the video
            // marker; the check looks at the suffix alone.
            if (item.getCompressPath().endsWith("mp4")) {
                helper.setGone(R.id.iv_video, true);
            } else {
                helper.setGone(R.id.iv_video, false);

            }
            GlideUtils.load(mContext, item.getCompressPath(), (ImageView) helper.getView(R.id.iv_content));
            helper.addOnClickListener(R.id.iv_close);
            helper.setGone(R.id.iv_close, true);
        }
    }
}
