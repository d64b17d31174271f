/*
 * Binds short-video search results: the first cover image, the author's avatar and name, the post
 * content as title, and the praise count.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideUtils;

/**
 * Description: 短视频
 */
public class SearchSVideoAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {


    public SearchSVideoAdapter() {
        super(R.layout.item_search_svideo);
    }


    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        // Requires at least one cover image, since get(0) throws on an empty list.
        GlideUtils.load(mContext, item.getCoverImages().get(0),
                (ImageView) helper.getView(R.id.iv_content));
        GlideUtils.load(mContext, item.getAuthorInfo().getHeadimgurl(),
                (ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_title, item.getContent());
        helper.setText(R.id.tv_name, item.getAuthorInfo().getName());
        // Praise count is turned into text with the like suffix appended, so it is not taken as a
        // resource id.
        helper.setText(R.id.tv_top, item.getPraiseCount() + "赞");
    }
}
