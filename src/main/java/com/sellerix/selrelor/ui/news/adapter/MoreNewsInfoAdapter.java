/*
 * Binds NewsInfo items to a compact row with a title and an optional rounded cover. The image
 * container is hidden when there are no covers; otherwise only the first cover is shown.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class MoreNewsInfoAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {

    public MoreNewsInfoAdapter() {
        super(R.layout.item_more_news_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        // getCoverImages() must not be null; an empty list hides the image block.
        if (item.getCoverImages().size() > 0) {
            helper.setGone(R.id.rl_image, true);
            GlideUtils.loadRound2(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_img), R.mipmap.ic_place_315_210);
        } else {
            helper.setGone(R.id.rl_image, false);
        }

        helper.setText(R.id.tv_title, item.getName());

    }
}
