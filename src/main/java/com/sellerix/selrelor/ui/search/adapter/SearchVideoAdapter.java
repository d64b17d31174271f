/*
 * Binds video search results into item_search_video rows showing an optional cover, author name,
 * title, play count and formatted duration.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.ui.view.TimeUtils;

public class SearchVideoAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {

    public SearchVideoAdapter() {
        super(R.layout.item_search_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        // With no cover images the whole image container is hidden; otherwise only the first image
        // is loaded, with rounded corners.
        if(item.getCoverImages().size()>0){
            helper.setGone(R.id.rl_image,true);
            GlideUtils.loadRound2(mContext,item.getCoverImages().get(0),(ImageView)helper.getView(R.id.iv_img));
        }else{
            helper.setGone(R.id.rl_image,false);
        }
        helper.setText(R.id.tv_author_name, item.getAuthorInfo().getName());
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_play_times, item.getPageViews() + "次播放");
        // The duration is cast to whole seconds before TimeUtils.secToTime formats it, and the
        // duration block is always shown.
        helper.setVisible(R.id.ll_duration,true).setText(R.id.tv_duration,TimeUtils.secToTime((int) item.getDuration()));
    }
}
