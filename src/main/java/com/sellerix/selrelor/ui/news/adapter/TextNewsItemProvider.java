/*
 * Item provider for text-only news, returning the item_text_news layout and the TEXT_NEWS view
 * type. It adds no binding of its own in setData.
 */
package com.sellerix.selrelor.ui.news.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;

public class TextNewsItemProvider extends BaseNewsItemProvider {

    public TextNewsItemProvider(boolean isSearch) {
        super(isSearch);
    }

    @Override
    public int layout() {
        return R.layout.item_text_news;
    }

    @Override
    protected void setData(BaseViewHolder holder, NewsInfo data) {

    }

    @Override
    public int viewType() {
        return NewsListAdapter.TEXT_NEWS;
    }
}
