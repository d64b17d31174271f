/*
 * Binds topic search results with the topic name and its information count.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.TopicBean;

/**
 * Description: 话题
 */

public class SearchTopicAdapter extends BaseQuickAdapter<TopicBean.ItemsBean, BaseViewHolder> {

    public SearchTopicAdapter(Context context) {
        super(R.layout.item_thematic_search);
    }


    @Override
    protected void convert(BaseViewHolder helper, TopicBean.ItemsBean item) {

        helper.setText(R.id.tv_tltle, item.getName());

        // The count is concatenated with its suffix so setText receives text rather than a
        // resource id.
        helper.setText(R.id.tv_readNum,item.getInfoCount() + "资讯");
    }
}
