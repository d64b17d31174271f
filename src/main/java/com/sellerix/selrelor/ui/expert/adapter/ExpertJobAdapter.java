/*
 * Shows each Jobbean's value in a row and highlights the one row whose adapter position equals
 * selectPostion, using the main background and white text, while every other row gets a gray
 * outline and darker text.
 */
package com.sellerix.selrelor.ui.expert.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.Jobbean;

public class ExpertJobAdapter extends BaseQuickAdapter<Jobbean, BaseViewHolder> {

    /**
     * With -1 no row is highlighted. Changing this field only takes effect for rows that are
     * rebound afterwards.
     */
    public int selectPostion=-1;
    public ExpertJobAdapter() {
        super(R.layout.item_expert_job);
    }

    @Override
    protected void convert(BaseViewHolder holder, Jobbean item) {
        if(selectPostion==holder.getAdapterPosition()){
            holder.setBackgroundRes(R.id.ll_item,R.drawable.shape_main_30);
            holder.setTextColor(R.id.tv_itemName, mContext.getResources().getColor(R.color.white));
        }else{
            holder.setBackgroundRes(R.id.ll_item,R.drawable.shape_stroke_gray_30);
            holder.setTextColor(R.id.tv_itemName, mContext.getResources().getColor(R.color.color_45black));

        }
        holder.setText(R.id.tv_itemName,item.getValue());
    }
}
