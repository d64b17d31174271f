/*
 * Binds each banner row to a self-scrolling image carousel. The item's image ads become a URL list
 * that GlideImageLoader loads, and the slides rotate every 5000 ms. Tapping a slide opens that
 * ad's link target through PageHandler, using the slide index to find the ad again.
 */
package com.sellerix.selrelor.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.BannerBean;
import com.sellerix.selrelor.utils.GlideImageLoader;
import com.sellerix.selrelor.utils.PageHandler;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BaseQuickAdapter<BannerBean.ItemsBean, BaseViewHolder> {
    public BannerAdapter() {
        super(R.layout.view_head_banner);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerBean.ItemsBean item) {
        // Each position in this list matches an index in getImageAds(), and the click handler
        // below relies on that to map a tapped slide back to its ad.
        final List<String> mList = new ArrayList<>();
        for (int i = 0; i < item.getImageAds().size(); i++) {
            mList.add(item.getImageAds().get(i).getImageUrl());
        }
        Banner banner = helper.getView(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(mList);
        banner.setDelayTime(5000);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                PageHandler.startDeatail(mContext,item.getImageAds().get(position).getLinkType(),item.getImageAds().get(position).getLinkId(),item.getImageAds().get(position).getLinkUrl(),item.getImageAds().get(position).getLinkTitle());
            }
        });
    }
}
