/*
 * Shows one row per month group: a header built from the group's year and month, and a nested
 * vertical list of that group's point entries drawn by IntegralItemAdapter.
 */
package com.sellerix.selrelor.ui.integral.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.integral.IntegraListAllInfo;

public class IntegralDetail1Adapter extends BaseQuickAdapter<IntegraListAllInfo.ItemsBean, BaseViewHolder> {
    public IntegralDetail1Adapter() {
        super(R.layout.item_intergral_detail1);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegraListAllInfo.ItemsBean item) {
        // The two values are joined with a hyphen as given; no padding is added, so a month value
        // of 3 shows as 3.
        helper.setText(R.id.tv_head, item.getYear() + "-" + item.getMonth());
        RecyclerView recyclerView = helper.getView(R.id.rv_integral);
        // A new layout manager and inner adapter are made on every bind, since a recycled row may
        // have shown a different group before.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is off so the inner list does not scroll by itself inside the outer
        // list.
        recyclerView.setNestedScrollingEnabled(false);
        IntegralItemAdapter adapter = new IntegralItemAdapter(item.getIntegralDtls());
        adapter.bindToRecyclerView(recyclerView);
    }
}
