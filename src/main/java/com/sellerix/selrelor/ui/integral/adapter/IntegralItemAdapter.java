/*
 * Fills one row per point entry with its title, operation date and quantity, taken from the list
 * passed in when the adapter is created.
 */
package com.sellerix.selrelor.ui.integral.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.integral.IntegraListAllInfo;

import java.util.List;

public class IntegralItemAdapter extends BaseQuickAdapter<IntegraListAllInfo.ItemsBean.IntegralDtlsBean, BaseViewHolder> {

    public IntegralItemAdapter(List<IntegraListAllInfo.ItemsBean.IntegralDtlsBean> list) {
        super(R.layout.item_intergral_detail, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegraListAllInfo.ItemsBean.IntegralDtlsBean item) {
        // Each text comes straight from the entry's getter with no formatting added here.
        helper.setText(R.id.tv_name, item.getIntegralTitle());
        helper.setText(R.id.tv_time, item.getOperationDate());
        helper.setText(R.id.tv_integral, item.getQuantity());
    }
}
