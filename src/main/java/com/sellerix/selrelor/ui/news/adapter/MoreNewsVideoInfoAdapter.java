/*
 * Binds video and audio NewsInfo items to rows showing the first cover, author name, title, play
 * count and a duration label. The duration container is shown for every item, and audio items get
 * an extra prefix on the label.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.ui.view.TimeUtils;

public class MoreNewsVideoInfoAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {
    public MoreNewsVideoInfoAdapter() {
        super(R.layout.item_more_news_video_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        // An empty cover list hides the image container; otherwise only the first cover is loaded,
        // rounded, with a placeholder.
        if (item.getCoverImages().size() > 0) {
            helper.setGone(R.id.rl_image, true);
            GlideUtils.loadRound2(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_img), R.mipmap.ic_place_315_210);
        } else {
            helper.setGone(R.id.rl_image, false);
        }
        helper.setText(R.id.tv_author_name, item.getAuthorInfo().getName());
        helper.setText(R.id.tv_title, item.getName());
        // The page view count gets a "次播放" suffix, e.g. 120 becomes "120次播放".
        helper.setText(R.id.tv_play_times, item.getPageViews() + "次播放");
//1 = 纯语音
        if (item.getMediaType() == 1) {
            // Media type 1 puts "音频" before the formatted duration. Any other type shows the bare
            // duration. The duration is cast to int before formatting.
            helper.setVisible(R.id.ll_duration, true).setText(R.id.tv_duration,"音频"+ TimeUtils.secToTime((int) item.getDuration()));

        } else {
            helper.setVisible(R.id.ll_duration, true).setText(R.id.tv_duration, TimeUtils.secToTime((int) item.getDuration()));

        }
    }
}
