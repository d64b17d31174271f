/*
 * Binds interest sub-labels to round buttons whose fill colour and text colour follow each label's
 * selected flag.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.NewInterestBean;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

import java.util.List;

/**
 * 兴趣标签列表
 */
public class InterestGridAdapter extends BaseQuickAdapter<NewInterestBean.InterestExtAppBean.InterestSubsBean, BaseViewHolder> {

    public InterestGridAdapter(List<NewInterestBean.InterestExtAppBean.InterestSubsBean> data) {
        super(R.layout.item_interest_grid, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, NewInterestBean.InterestExtAppBean.InterestSubsBean item) {
        helper.setText(R.id.btn_interest, item.getLableName());
        QMUIRoundButton btn_interest = helper.getView(R.id.btn_interest);
        // Selected labels get a green fill with white text. Others get a near-white fill with
        // translucent black text, because an eight-digit colour string starts with the alpha byte.
        // Both branches set both colours because holders are reused.
        if(item.isIsSelect()) {
            btn_interest.setColor(Color.parseColor("#17AC17"));
            btn_interest.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
            btn_interest.setColor(Color.parseColor("#FAFAFA"));
            btn_interest.setTextColor(Color.parseColor("#73000000"));
        }
    }
}
