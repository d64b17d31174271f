/*
 * Renders a single centered-picture news row for CENTER_SINGLE_PIC_NEWS. After the base class
 * binds the common text, setData picks the play overlay from the item's type and media type. It
 * then loads the first cover image with a placeholder.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class CenterPicNewsItemProvider extends BaseNewsItemProvider {
    public CenterPicNewsItemProvider(boolean isSearch) {
        super(isSearch);
    }

    @Override
    public int viewType() {
        return NewsListAdapter.CENTER_SINGLE_PIC_NEWS;
    }

    @Override
    public int layout() {
        return R.layout.item_center_pic_news;
    }


    @Override
    protected void setData(BaseViewHolder helper, NewsInfo item) {
        // Type 1 hides the overlay. Any other type shows it: a music icon when mediaType is 1,
        // otherwise the video play selector.
        if(item.getType() == 1){
            helper.setGone(R.id.iv_play,false);
        }else{
            helper.setVisible(R.id.iv_play,true);
            if(item.getMediaType() == 1){
                helper.setImageResource(R.id.iv_play, R.drawable.ic_music);
            }else {
                helper.setImageResource(R.id.iv_play,R.drawable.selector_play_video);
            }
        }
        // With no cover images nothing is loaded, so a recycled ImageView keeps its previous
        // picture; getCoverImages() must not be null.
        if (item.getCoverImages().size() > 0) {
            GlideUtils.load1(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_img), R.mipmap.ic_place_315_210);
        }
    }


}
