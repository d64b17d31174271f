/*
 * Shared binding for news rows: convert fills the title, author, relative time, top tag and close
 * button, then hands off to the subclass's setData for its own views. Items with an empty name are
 * skipped entirely, so setData never runs for them. isSearch is fixed at construction and,
 * together with the item's top flag, decides whether the close button shows.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.adapter.BaseItemProvider;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;

public abstract class BaseNewsItemProvider extends BaseItemProvider<NewsInfo, BaseViewHolder> {
    private  boolean isSearch;

    public BaseNewsItemProvider(boolean isSearch) {
        this.isSearch=isSearch;
    }

    @Override
    public void convert(BaseViewHolder helper, NewsInfo item, int i) {
        // Returning early leaves a recycled holder showing the previous item's contents.
        if (TextUtils.isEmpty(item.getName())){
            return;
        }
        helper.setText(R.id.tv_title, item.getName());
        if (item.getAuthorInfo()!=null){
            helper.setText(R.id.tv_author,item.getAuthorInfo().getName());
        }else {
            // The author text is cleared so a reused holder does not keep an older name.
            helper.setText(R.id.tv_author,"");
        }
        helper.setText(R.id.tv_time,item.getBeforeTime());
        helper.addOnClickListener(R.id.iv_close);
        if (item.isTop()){
            helper.setGone(R.id.tv_tag,true);
        }else{
            helper.setGone(R.id.tv_tag,false);
        }
        // The close button shows only for non-search, non-top items. A row in a search list, or a
        // pinned item, hides it.
        if (!isSearch&&!item.isTop()){
            helper.setGone(R.id.iv_close,true);
        }else{
            helper.setGone(R.id.iv_close,false);
        }
        setData(helper,item);
    }

    protected abstract void setData(BaseViewHolder helper, NewsInfo item);
}
