/*
 * Binds each notice pushed in a live room. Each row gets a rounded cover image with a placeholder
 * drawable, the notice content as its title, and a hashtag-style label in tv_type chosen from the
 * item's numeric link type.
 */
package com.sellerix.selrelor.ui.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.live.LiveNoticeInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class LiveNoticeAdapter extends BaseQuickAdapter<LiveNoticeInfo.ItemsBean, BaseViewHolder> {
    public LiveNoticeAdapter() {
        super(R.layout.item_live_notice);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveNoticeInfo.ItemsBean item) {
        GlideUtils.loadRound2(mContext, item.getCoverImage(), (ImageView) helper.getView(R.id.iv_img), R.mipmap.ic_place_315_210);
        helper.setText(R.id.tv_title, item.getContent());
        // Link types 0 to 2 and 4 to 9 each map to one fixed label. Type 3 and any other code have
        // no branch, so tv_type is not set for those rows.
        if (item.getLinkType() == 0) {
            helper.setText(R.id.tv_type, "#链接#");
        } else if (item.getLinkType() == 1) {
            helper.setText(R.id.tv_type, "#文章#");
        } else if (item.getLinkType() == 2) {
            helper.setText(R.id.tv_type, "#视频#");
        } else if (item.getLinkType() == 4) {
            helper.setText(R.id.tv_type, "#问答#");
        } else if (item.getLinkType() == 5) {
            helper.setText(R.id.tv_type, "#回答#");
        } else if (item.getLinkType() == 6) {
            helper.setText(R.id.tv_type, "#动态#");
        } else if (item.getLinkType() == 7) {
            helper.setText(R.id.tv_type, "#话题#");
        } else if (item.getLinkType() == 8) {
            helper.setText(R.id.tv_type, "#小视频#");
        } else if (item.getLinkType() == 9) {
            helper.setText(R.id.tv_type, "#专题#");
        }
    }
}
