/*
 * Banner row provider for the BANNER view type. Through BaseNewsItemProvider.convert it reaches
 * setData only when the item has a name. setData then only installs a GlideImageLoader on the
 * banner view; no images are set here.
 */
package com.sellerix.selrelor.ui.news.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideImageLoader;
import com.youth.banner.Banner;

public class BannerProvider extends BaseNewsItemProvider {
    public BannerProvider(boolean isSearch) {
        super(isSearch);
    }


    @Override
    public int viewType() {
        return NewsListAdapter.BANNER;
    }

    @Override
    public int layout() {
        return R.layout.view_head_banner;
    }

    @Override
    protected void setData(BaseViewHolder helper, NewsInfo item) {
        Banner banner = helper.getView(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
    }
}
