/*
 * Item provider for news with a picture on the right. It returns the item_pic_video_news layout
 * and the RIGHT_PIC_VIDEO_NEWS view type, and loads the first cover image into iv_img with a
 * placeholder.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class RightPicNewsItemProvider extends BaseNewsItemProvider {

    public RightPicNewsItemProvider(boolean isSearch) {
        super(isSearch);
    }

    @Override
    public int layout() {
        return R.layout.item_pic_video_news;
    }

    @Override
    protected void setData(BaseViewHolder holder, NewsInfo data) {
        // Requires at least one cover image; get(0) throws on an empty list.
        GlideUtils.loadRound2(mContext, data.getCoverImages().get(0),
                (ImageView) holder.getView(R.id.iv_img), R.mipmap.ic_place_315_210);

    }

    @Override
    public int viewType() {
        return NewsListAdapter.RIGHT_PIC_VIDEO_NEWS;
    }
}
