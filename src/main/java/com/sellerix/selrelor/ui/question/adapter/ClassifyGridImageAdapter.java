/*
 * Binds each category child to a grid cell showing its picture and category name.
 * ClassifyRightImageAdapter builds one of these for each group row and handles the cell taps
 * itself.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.utils.GlideUtils;

import java.util.List;

public class ClassifyGridImageAdapter extends BaseQuickAdapter<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean, BaseViewHolder> {

    public ClassifyGridImageAdapter(List<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean> data) {
        super(R.layout.item_classify_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionCategoryInfo.ChildrenBeanX.ChildrenBean item) {
        // GlideUtils loads the child's picture URL into the cell image, with a mipmap resource
        // passed as the last argument.
        GlideUtils.load(mContext,item.getPictureUrl(),(ImageView) helper.getView(R.id.iv_gridItem),R.mipmap.ic_place_64_64);

        helper.setText(R.id.tv_itemName, item.getCategoryName());
    }
}
