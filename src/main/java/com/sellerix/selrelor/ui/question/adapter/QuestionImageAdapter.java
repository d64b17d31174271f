/*
 * Shows each image URL of one question in a grid cell. It chooses between a large and a regular
 * ImageView by how many images the whole list holds. It marks video entries by their file ending.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.utils.GlideUtils;

import java.util.List;

public class QuestionImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public QuestionImageAdapter(List<String> data) {
        super(R.layout.item_question_image, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

        // A list of exactly one URL uses iv_image1 and hides iv_image; any other size uses
        // iv_image, matching the host's one-column or three-column grid.
        if (getData().size() == 1) {
            GlideUtils.loadRound2(mContext, item, (ImageView) holder.getView(R.id.iv_image1), R.mipmap.ic_place_315_210);
            holder.setGone(R.id.iv_image1, true);
            holder.setGone(R.id.iv_image, false);
        } else {
            GlideUtils.loadRound2(mContext, item, (ImageView) holder.getView(R.id.iv_image), R.mipmap.ic_place_315_210);
            holder.setGone(R.id.iv_image, true);
            holder.setGone(R.id.iv_image1, false);
        }

        // The check is case-sensitive and needs no dot, so "a.mp4" shows the video mark but
        // "a.MP4" does not.
        if (item.endsWith("mp4")) {
            holder.setGone(R.id.iv_video, true);
        } else {
            holder.setGone(R.id.iv_video, false);
        }
    }
}
