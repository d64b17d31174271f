/*
 * Binds a news item that has two or three cover images, under the adapter's three-picture view
 * type. The first two covers always load, and the third slot is hidden when the list holds exactly
 * two.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class ThreePicNewsItemProvider extends BaseNewsItemProvider {

    public ThreePicNewsItemProvider(boolean isSearch) {
        super(isSearch);
    }

    @Override
    public int layout() {
        return R.layout.item_three_pics_news;
    }

    @Override
    public int viewType() {
        return NewsListAdapter.THREE_PICS_NEWS;
    }

    @Override
    protected void setData(BaseViewHolder helper, NewsInfo entity) {
        // The cover list must hold at least two entries, or get(1) throws.
        GlideUtils.loadRound2(mContext, entity.getCoverImages().get(0),
                (ImageView) helper.getView(R.id.iv_img1), R.mipmap.ic_place_315_210);
        GlideUtils.loadRound2(mContext, entity.getCoverImages().get(1),
                (ImageView) helper.getView(R.id.iv_img2), R.mipmap.ic_place_315_210);
        // Both branches set visibility because recycled holders keep the state of their last item.
        // setVisible(false) hides the view but keeps its space in the layout.
        if (entity.getCoverImages().size() == 2) {
            helper.setVisible(R.id.iv_img3, false);
        } else {
            helper.setVisible(R.id.iv_img3, true);
            GlideUtils.loadRound2(mContext, entity.getCoverImages().get(2),
                    (ImageView) helper.getView(R.id.iv_img3), R.mipmap.ic_place_315_210);
        }
    }
}
