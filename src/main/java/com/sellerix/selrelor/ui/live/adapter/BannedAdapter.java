/*
 * Shows one row per LiveUserInfo.ItemsBean with an avatar loaded through GlideUtils and the
 * nickname, and exposes a tv_banned button in each row for the host screen to handle.
 */
package com.sellerix.selrelor.ui.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.live.LiveUserInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class BannedAdapter extends BaseQuickAdapter<LiveUserInfo.ItemsBean, BaseViewHolder> {
    public BannedAdapter() {
        super(R.layout.item_live_banned);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveUserInfo.ItemsBean item) {
        GlideUtils.load(mContext, item.getHeadimgurl(), (ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name, item.getNickName());
        // Registering the id makes taps on tv_banned go to the adapter's item-child click listener
        // instead of the row click listener.
        helper.addOnClickListener(R.id.tv_banned);
    }
}
