/*
 * Binds an ad row in the news list under the adapter's AD view type, with the item_news_ad layout.
 * convert fills the title and a rounded image from the item's mItemsBean and shows the ad badge.
 * It hides the tag and the time label, even though the time text is set first. The close button is
 * reported to the adapter as a child click.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.adapter.BaseItemProvider;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.view.TimeUtils;
import com.sellerix.selrelor.utils.GlideUtils;

public class AdItemProvider extends   BaseItemProvider<NewsInfo, BaseViewHolder> {



    @Override
    public int viewType() {
        return  NewsListAdapter.AD;
    }

    @Override
    public int layout() {
        return R.layout.item_news_ad;
    }

    @Override
    public void convert(BaseViewHolder helper, NewsInfo item, int position) {
        // Multiplying by 1L makes the begin time a long before it is formatted by TimeUtils.
        helper.setText(R.id.tv_time, TimeUtils.getTimeString(item.mItemsBean.getBeginTime() * 1L));
        //设置广告标志
        helper.setGone(R.id.tv_ad,true);
        helper.setGone(R.id.tv_tag,false);
        helper.setGone(R.id.tv_time,false);
        helper.setText(R.id.tv_title, item.mItemsBean.getName());
        //显示广告图
        GlideUtils.loadRound2(mContext, item.mItemsBean.getImageUrl(), (ImageView) helper.getView(R.id.iv_img), R.mipmap.ic_place_315_210);
        // Close taps are not handled here; they reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_close);
    }

}
