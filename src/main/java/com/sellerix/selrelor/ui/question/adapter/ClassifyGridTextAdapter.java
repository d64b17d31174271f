/*
 * Binds category children to text cells whose look follows each bean's select flag.
 * ClassifyRightTextAdapter owns the taps: it flips that flag and then redraws this adapter.
 */
package com.sellerix.selrelor.ui.question.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;

import java.util.List;

public class ClassifyGridTextAdapter extends BaseQuickAdapter<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean, BaseViewHolder> {

    public QuestionCategoryInfo.ChildrenBeanX.ChildrenBean mCuurentChildrenBean;

    public ClassifyGridTextAdapter(List<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean> data) {
        super(R.layout.item_classify_grid1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionCategoryInfo.ChildrenBeanX.ChildrenBean item) {

        // Both branches set the background and the text colour because a recycled holder still
        // carries the last cell's styling; a selected bean gets the filled shape with white text.
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.ll_item, R.drawable.shape_main_30);
            helper.setTextColor(R.id.tv_itemName, mContext.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.ll_item, R.drawable.shape_stroke_gray_30);
            helper.setTextColor(R.id.tv_itemName, mContext.getResources().getColor(R.color.color_45black));

        }

        helper.setText(R.id.tv_itemName, item.getCategoryName());
    }

}
