/*
 * Binds special-topic search results: title, one line combining page views and comment count, and
 * the cover image from getConverUrl.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.ThemeBean;
import com.sellerix.selrelor.utils.GlideUtils;

/**
 * Description: 专题
 */

public class SearchThematicAdapter extends BaseQuickAdapter<ThemeBean.ItemsBean, BaseViewHolder> {

    public SearchThematicAdapter(Context context) {
        super(R.layout.item_topic_search);
    }


    @Override
    protected void convert(BaseViewHolder helper, ThemeBean.ItemsBean item) {

        helper.setText(R.id.tv_tltle, item.getTitle());

        // Views and comments share one text view, each number followed by its suffix and separated
        // by a run of spaces.
        helper.setText(R.id.tv_readNum, item.getPageViews() + "阅读        " + item.getCommentCount() + "讨论");
        GlideUtils.load(mContext, item.getConverUrl(), (ImageView) helper.getView(R.id.iv_pic));
    }
}
