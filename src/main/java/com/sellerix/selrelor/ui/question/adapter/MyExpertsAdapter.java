/*
 * Binds each expert to a card with avatar, name, title, specialities, a reply summary, and a badge
 * chosen from the author's identity code. Taps on the ask button reach the adapter's item-child
 * click listener.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.ExpertsInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class MyExpertsAdapter extends BaseQuickAdapter<ExpertsInfo, BaseViewHolder> {
    public MyExpertsAdapter() {
        super(R.layout.item_my_experts);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpertsInfo item) {
        GlideUtils.loadHead(mContext,item.getHeadimgurl(),(ImageView) helper.getView(R.id.civ_head));
        helper.setText(R.id.tv_nickname, item.getNickName());
        // The summary puts the reply count and the rate after their labels, e.g. count 12 and rate
        // 80 end in 12 and 80%.
        helper.setText(R.id.tv_reply_amount, "回答数：" + item.getReplyCount() + "  回复率：" + item.getReplyRate() + "%");
        helper.setText(R.id.tv_head, item.getTitleName());
        helper.setText(R.id.tv_skills,  item.getSpecialAreaName());
        helper.addOnClickListener(R.id.tv_question_experts);

        ImageView ivV = helper.getView(R.id.iv_v);
        // Visibility is reset before the identity check because a reused holder may have had its
        // badge removed.
        ivV.setVisibility(View.VISIBLE);
        // Codes 1 to 8 each pick a drawable, with 2 and 8 sharing v3 and 6 and 7 sharing v2. Any
        // other code, including 0, removes the badge from the layout.
        if(item.getAuthorInfo().getUserIdentity()==1){
            ivV.setBackgroundResource(R.drawable.v1);

        }else if(item.getAuthorInfo().getUserIdentity()==2){
            ivV.setBackgroundResource(R.drawable.v3);

        }else if(item.getAuthorInfo().getUserIdentity()==3){
            ivV.setBackgroundResource(R.drawable.v6);

        }else if(item.getAuthorInfo().getUserIdentity()==4){
            ivV.setBackgroundResource(R.drawable.v4);

        }else if(item.getAuthorInfo().getUserIdentity()==5){
            ivV.setBackgroundResource(R.drawable.v5);

        }else if(item.getAuthorInfo().getUserIdentity()==6){
            ivV.setBackgroundResource(R.drawable.v2);

        }else if(item.getAuthorInfo().getUserIdentity()==7){
            ivV.setBackgroundResource(R.drawable.v2);

        }else if(item.getAuthorInfo().getUserIdentity()==8){
            ivV.setBackgroundResource(R.drawable.v3);

        }else {
            ivV.setVisibility(View.GONE);
        }
    }
}
