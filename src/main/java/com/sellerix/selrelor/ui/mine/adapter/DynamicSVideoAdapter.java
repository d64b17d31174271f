/*
 * Binds short-video rows from user trends into the item_dynamic_svideo layout. Each row shows the
 * item's first cover image through GlideUtils and its page-view count as text.
 */
package com.sellerix.selrelor.ui.mine.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.UserTrendsAsyncBean;
import com.sellerix.selrelor.utils.GlideUtils;

/**
 * 短视频item
 *
 */

public class DynamicSVideoAdapter extends BaseQuickAdapter<UserTrendsAsyncBean.ItemsBean, BaseViewHolder> {


    public DynamicSVideoAdapter() {
        super(R.layout.item_dynamic_svideo);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserTrendsAsyncBean.ItemsBean item) {

        ImageView ivContent = helper.getView(R.id.iv_content);
        // Only the first cover image is loaded, so a row needs a non-empty cover list.
        GlideUtils.load(mContext,item.getCoverImages().get(0),ivContent);

        helper.setText(R.id.tv_play_times,item.getPageViews()+"");
    }
}
