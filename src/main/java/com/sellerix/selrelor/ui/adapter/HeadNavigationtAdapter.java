/*
 * Renders each banner item as one row holding a nested grid of image ads. convert sets the inner
 * RecyclerView's side margins by ad count and gives it a GridLayoutManager with one column per ad,
 * so all ads share a single row. It then fills the grid with a fresh NavigationtAdapter. Tapping
 * an ad passes that ad's link type, id, URL and title to PageHandler.startDeatail.
 */
package com.sellerix.selrelor.ui.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.BannerBean;
import com.sellerix.selrelor.utils.PageHandler;

public class HeadNavigationtAdapter extends BaseQuickAdapter<BannerBean.ItemsBean, BaseViewHolder> {
    public HeadNavigationtAdapter() {
        super(R.layout.item_headnavigation);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerBean.ItemsBean item) {
        RecyclerView recyclerView = helper.getView(R.id.rv_navigation);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Fewer ads get wider side margins, so the row narrows around them: 1 ad uses px36's
        // neighbour px255 on each side, 2 use px136, 3 use px76, 4 use px56 and 5 use px36; any
        // other count keeps zero margins and the grid spans the full width.
        if (item.getImageAds().size() == 5) {
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.px36), 0, (int) mContext.getResources().getDimension(R.dimen.px36), 0);
        } else if (item.getImageAds().size() == 4) {
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.px56), 0, (int) mContext.getResources().getDimension(R.dimen.px56), 0);

        } else if (item.getImageAds().size() == 3) {
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.px76), 0, (int) mContext.getResources().getDimension(R.dimen.px76), 0);

        } else if (item.getImageAds().size() == 2) {
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.px136), 0, (int) mContext.getResources().getDimension(R.dimen.px136), 0);

        } else if (item.getImageAds().size() == 1) {
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.px255), 0, (int) mContext.getResources().getDimension(R.dimen.px255), 0);

        }
        recyclerView.setLayoutParams(params);


        // The span count equals the ad count, so the list needs at least one ad, because
        // GridLayoutManager rejects a span count below 1.
        GridLayoutManager manager = new GridLayoutManager(mContext, item.getImageAds().size());
        recyclerView.setLayoutManager(manager);
        // A new inner adapter and listener are built on every bind, so a recycled row shows only
        // the current item's ads.
        NavigationtAdapter navigationtAdapter = new NavigationtAdapter();
        navigationtAdapter.bindToRecyclerView(recyclerView);
        navigationtAdapter.setNewData(item.getImageAds());
        navigationtAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PageHandler.startDeatail(mContext, item.getImageAds().get(position).getLinkType(), item.getImageAds().get(position).getLinkId(), item.getImageAds().get(position).getLinkUrl(), item.getImageAds().get(position).getLinkTitle());
            }
        });

    }
}
