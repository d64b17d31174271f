/*
 * Shows one row per FitImageInfo with its drawable resource and title, and shows the iv_select
 * overlay only on the row whose layout position equals selectPos.
 */
package com.sellerix.selrelor.ui.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.live.FitImageInfo;

public class FitImageAdapter extends BaseQuickAdapter<FitImageInfo, BaseViewHolder> {
    /**
     * Position of the marked row, defaulting to the first row; it is read only during binding, so
     * a new value appears only after the rows are bound again.
     */
    public int selectPos = 0;

    public FitImageAdapter() {
        super(R.layout.item_live_fit);
    }

    @Override
    protected void convert(BaseViewHolder helper, FitImageInfo item) {
        // setGone with true makes the view visible and with false hides it as GONE, so at most one
        // bound row shows the overlay.
        if (helper.getLayoutPosition() == selectPos) {
            helper.setGone(R.id.iv_select, true);
        } else {
            helper.setGone(R.id.iv_select, false);
        }
        helper.setImageResource(R.id.iv_content, item.resId);
        helper.setText(R.id.tv_title, item.title);
    }
}
