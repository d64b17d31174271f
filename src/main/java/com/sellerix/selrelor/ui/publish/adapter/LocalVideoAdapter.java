package com.sellerix.selrelor.ui.publish.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.Material;
import com.sellerix.selrelor.utils.GlideUtils;

import java.util.List;

/**
 * Grid adapter for local videos that marks the cell at currentPos.
 */
public class LocalVideoAdapter extends BaseQuickAdapter<Material, BaseViewHolder> {

    /**
     * Position of the selected cell; 0 marks the first video before any tap.
     */
    public int currentPos=0;

    public LocalVideoAdapter(@Nullable List<Material> data) {
        super(R.layout.item_local_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Material item) {
        // Compared with the layout position, so the mark depends on a full redraw after currentPos
        // changes.
        if (helper.getLayoutPosition() == currentPos) {
            helper.setGone(R.id.iv_background, true);
        } else {
            helper.setGone(R.id.iv_background, false);
        }

        GlideUtils.load(mContext, item.getFilePath(),
                (ImageView) helper.getView(R.id.iv_content));
        helper.setText(R.id.tv_time, item.getTime());
    }

}
