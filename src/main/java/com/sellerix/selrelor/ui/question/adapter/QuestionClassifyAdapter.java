/*
 * Shows each question category as an icon loaded by Glide plus its category name, in a fixed item
 * layout.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.QuestionTypeInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class QuestionClassifyAdapter extends BaseQuickAdapter<QuestionTypeInfo, BaseViewHolder> {
    public QuestionClassifyAdapter() {
        super(R.layout.item_classify);
    }

    @Override
    protected void convert(BaseViewHolder holder, QuestionTypeInfo item) {
        // The 64 by 64 placeholder stands in while the picture loads or when the URL gives none.
        GlideUtils.load(mContext, item.getPictureUrl(), (ImageView) holder.getView(R.id.iv_classify), R.mipmap.ic_place_64_64);
        holder.setText(R.id.tv_classify_name, item.getCategoryName());
    }
}
