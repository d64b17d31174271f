/*
 * Fills each item_svideo_list cell through BaseQuickAdapter's convert callback, showing the item's
 * first cover image, its content text, its page views as a play count and its praise count.
 */
package com.sellerix.selrelor.ui.svideo.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class SVideoListAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {
    public SVideoListAdapter() {
        super(R.layout.item_svideo_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        // Reads the first cover image, so each item needs at least one cover image.
        GlideUtils.load(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_content));
        helper.setText(R.id.tv_title, item.getContent());
        // The counts are joined to fixed suffix text by string concatenation, so no resource id is
        // involved.
        helper.setText(R.id.tv_play_times, item.getPageViews() + "次播放");
        helper.setText(R.id.tv_top, item.getPraiseCount() + "赞");
    }
}
