/*
 * Reuses the local-video cell layout to show images. On each bind, setGone with false hides the
 * selection background and the time label, and the item's file path is loaded into the content
 * image through GlideUtils. No position is marked as selected.
 */
package com.sellerix.selrelor.ui.publish.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.utils.GlideUtils;

import java.util.List;

public class LocalImageAdapter extends BaseQuickAdapter<Material, BaseViewHolder> {

    public LocalImageAdapter(@Nullable List<Material> data) {
        super(R.layout.item_local_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Material item) {
        helper.setGone(R.id.iv_background, false);
        helper.setGone(R.id.tv_time, false);

        GlideUtils.load(mContext, item.getFilePath(),
                (ImageView) helper.getView(R.id.iv_content));
    }

}
