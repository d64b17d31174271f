/*
 * Binds one image ad per grid cell: the ad title goes into the text view, and GlideUtils loads the
 * ad image URL into the image view with the ic_place_64_64 mipmap passed as placeholder.
 */
package com.sellerix.selrelor.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.BannerBean;
import com.sellerix.selrelor.utils.GlideUtils;

public class NavigationtAdapter extends BaseQuickAdapter<BannerBean.ItemsBean.ImageAdsBean, BaseViewHolder> {
    public NavigationtAdapter() {
        super(R.layout.item_navigation);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerBean.ItemsBean.ImageAdsBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        GlideUtils.load(mContext, item.getImageUrl(), (ImageView) helper.getView(R.id.iv_navigation), R.mipmap.ic_place_64_64);

    }
}
