/*
 * Shows one comment image URL per cell, loaded by Glide and center-cropped into iv_pic;
 * CommentAdapter creates one for each comment row's picture strip.
 */
package com.sellerix.selrelor.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;

public class CommentPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CommentPicAdapter() {
        super(R.layout.item_listhome);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(mContext).load(item).centerCrop().into((ImageView) helper.getView(R.id.iv_pic));
    }
}
