/*
 * Shows a plain list of strings, such as past searches or hot terms, by writing each one into the
 * name text of an item_classify_left row.
 */
package com.sellerix.selrelor.ui.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;

/**
 * 搜索历史 / 热搜词
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SearchHistoryAdapter() {
        super(R.layout.item_classify_left);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}
