/*
 * Binds live-stream search results: title, cover, host name, viewer count and a status badge. The
 * badge's label and background follow the stream state, and the playback flag takes precedence.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.live.LiveListAllInfo;
import com.sellerix.selrelor.utils.GlideUtils;

/**
 * Description: 直播
 */
public class SearchLiveAdapter extends BaseQuickAdapter<LiveListAllInfo.ItemsBean, BaseViewHolder> {

    public SearchLiveAdapter() {
        super(R.layout.item_live_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveListAllInfo.ItemsBean item) {
        helper.setText(R.id.tv_title, item.getName());
        GlideUtils.load1(mContext, item.getCoverImages(), (ImageView) helper.getView(R.id.iv_content), R.mipmap.ic_place_315_210);
        helper.setText(R.id.tv_author, item.getAuthorInfo().getName());

        // Converted to text because setText with a bare int treats it as a string resource id.
        helper.setText(R.id.tv_times, item.getOnlineCount() + "");

        // States 1 to 4 and 0 map to live, not live, banned, ended and not started, each with its
        // own background; other values set no badge here.
        if (item.getState() == 1) {
            helper.setText(R.id.tv_status, "直播中");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_red_8);
        } else if (item.getState() == 2) {
            helper.setText(R.id.tv_status, "未直播");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_trans_8);
        } else if (item.getState() == 3) {
            helper.setText(R.id.tv_status, "已禁播");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_yellow_8);
        } else if (item.getState() == 4) {
            helper.setText(R.id.tv_status, "已结束");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_trans_8);
        } else if (item.getState() == 0) {
            helper.setText(R.id.tv_status, "未开始");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_trans_8);
        }
        // Checked last, so the replay label and transparent background override any state label.
        if (item.isIsPlayback()) {
            helper.setText(R.id.tv_status, "直播回顾");
            helper.setBackgroundRes(R.id.tv_status, R.drawable.shape_trans_8);
        }
    }
}
