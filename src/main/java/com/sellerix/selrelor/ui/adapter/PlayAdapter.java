/*
 * Draws each live record as a numbered tile whose look follows the item's select flag: selected
 * tiles use the play_back background with white text, and the others use the stroked shape with a
 * fixed parsed text color.
 */
package com.sellerix.selrelor.ui.adapter;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.live.LiveDetailInfo;

public class PlayAdapter extends BaseQuickAdapter<LiveDetailInfo.LiveRecordListBean, BaseViewHolder> {
    public PlayAdapter() {
        super(R.layout.adapter_play);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveDetailInfo.LiveRecordListBean item) {
        TextView tvNum = helper.getView(R.id.tvNum);
        RelativeLayout rlBack = helper.getView(R.id.rlBack);
        // The number is the 1-based adapter position, so position 0 shows 1. Joining it to an
        // empty string passes a String, because setText with an int would be read as a resource
        // id.
        tvNum.setText("" + (helper.getAdapterPosition() + 1));
        if (item.isSelect()) {
            rlBack.setBackgroundResource(R.drawable.play_back);
            tvNum.setTextColor(Color.WHITE);
        } else {
            rlBack.setBackgroundResource(R.drawable.shape_stroke_main_10);
            tvNum.setTextColor(Color.parseColor("#ff17ac17"));
        }

    }
}
