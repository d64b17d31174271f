/*
 * Draws one row per task with its reward and type, plus a status label whose text, background and
 * clickability depend on whether the task is complete.
 */
package com.sellerix.selrelor.ui.integral.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.integral.IntegralTaskInfo;

public class IntegralTaskAdapter extends BaseQuickAdapter<IntegralTaskInfo, BaseViewHolder> {
    public IntegralTaskAdapter() {
        super(R.layout.item_intergral_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralTaskInfo item) {

        // A plus sign is always put in front, so a reward of 10 shows as +10.
        helper.setText(R.id.tv_integral, "+" + item.getRewardIntegral());
        helper.setText(R.id.tv_type_name, item.getType());
        TextView tv_status = helper.getView(R.id.tv_status);
        // Finished tasks get the completed text on the gray shape and no click registration.
        if (item.isIsCcomplete()) {
            tv_status.setText("已完成");
            tv_status.setBackgroundResource(R.drawable.shape_gray_30);
        } else {
            // Only unfinished tasks register the status label for child clicks, so a tap on it
            // reaches the adapter's item-child click listener.
            helper.addOnClickListener(R.id.tv_status);
            tv_status.setText("去完成");
            tv_status.setBackgroundResource(R.drawable.shape_main_30);
        }
    }
}
