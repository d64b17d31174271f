/*
 * Lists experts with avatar, badge, title, specialty and reply figures, and drives one action
 * button whose role depends on the type given to the constructor. Type 1 opens
 * FastQuestionActivity to put a question to that expert. Any other type turns the button into a
 * select toggle. Selection lives both in each item's isSelected flag and in mSelectExperts, which
 * the host reads.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.ExpertsInfo;
import com.sellerix.selrelor.ui.question.FastQuestionActivity;
import com.sellerix.selrelor.utils.GlideUtils;

import java.util.ArrayList;

public class SearchExpertsAdapter extends BaseQuickAdapter<ExpertsInfo, BaseViewHolder> {
    /**
     * Holds exactly the items whose isSelected is true, provided the flags are only changed
     * through the button below; selection is not cleared when new data is set.
     */
    public ArrayList<ExpertsInfo> mSelectExperts = new ArrayList<>();
    /**
     * Only the value 1 is tested; any other value means selection mode.
     */
    public int type;

    public SearchExpertsAdapter(int questionType) {
        super(R.layout.item_search_experts);
        this.type = questionType;
    }

    @Override
    protected void convert(BaseViewHolder holder, ExpertsInfo item) {
        GlideUtils.loadHead(mContext, item.getHeadimgurl(), (ImageView) holder.getView(R.id.civ_head));
        holder.setText(R.id.tv_nickname, item.getNickName());
        holder.setText(R.id.tv_head, item.getTitleName());
        holder.setText(R.id.tv_skills, item.getSpecialAreaName());
        // With 12 replies and a rate of 85 this shows both figures in one line, the rate followed
        // by "%".
        holder.setText(R.id.tv_reply_amount,"回答数："+ item.getReplyCount() + "  回复率：" +item.getReplyRate()+"%");
        ImageView iv_v = holder.getView(R.id.iv_v);

        // Made visible first because a recycled row may have hidden it; identities outside 1 to 8
        // hide it again. getAuthorInfo is called without a null check, so every item needs author
        // info.
        iv_v.setVisibility(View.VISIBLE);
        if (item.getAuthorInfo().getUserIdentity() == 1) {
            iv_v.setBackgroundResource(R.drawable.v1);
        } else if (item.getAuthorInfo().getUserIdentity() == 2) {
            iv_v.setBackgroundResource(R.drawable.v3);
        } else if (item.getAuthorInfo().getUserIdentity() == 3) {
            iv_v.setBackgroundResource(R.drawable.v6);
        } else if (item.getAuthorInfo().getUserIdentity() == 4) {
            iv_v.setBackgroundResource(R.drawable.v4);
        } else if (item.getAuthorInfo().getUserIdentity() == 5) {
            iv_v.setBackgroundResource(R.drawable.v5);
        } else if (item.getAuthorInfo().getUserIdentity() == 6) {
            iv_v.setBackgroundResource(R.drawable.v2);
        } else if (item.getAuthorInfo().getUserIdentity() == 7) {
            iv_v.setBackgroundResource(R.drawable.v2);
        } else if (item.getAuthorInfo().getUserIdentity() == 8) {
            iv_v.setBackgroundResource(R.drawable.v3);
        } else {
            iv_v.setVisibility(View.GONE);
        }

        if (type == 1) {
            holder.setText(R.id.tv_question_experts, "提问专家");
            holder.setOnClickListener(R.id.tv_question_experts, v -> {
                Intent intent = new Intent(mContext, FastQuestionActivity.class);
                // The expert goes through putExtra, which requires ExpertsInfo to be Serializable
                // or Parcelable.
                intent.putExtra("issueType", 3);
                intent.putExtra("experts", item);
                mContext.startActivity(intent);
            });
        } else {
            // The label and background come from the item's own flag, so a recycled row shows the
            // right state for its new item.
            if (item.isSelected) {
                holder.setText(R.id.tv_question_experts, "已选择");
                holder.setBackgroundRes(R.id.tv_question_experts, R.drawable.shape_gray_8);
            } else {
                holder.setText(R.id.tv_question_experts, "选择");
                holder.setBackgroundRes(R.id.tv_question_experts, R.drawable.shape_main_8);
            }

            // Toggle selection and keep mSelectExperts in sync
            holder.setOnClickListener(R.id.tv_question_experts, v -> {
                // The view is updated directly with no notify call, so the row changes at once
                // while the flag keeps it correct on later rebinds.
                if (item.isSelected) {
                    holder.setText(R.id.tv_question_experts, "选择");
                    holder.setBackgroundRes(R.id.tv_question_experts, R.drawable.shape_main_8);
                    item.isSelected = false;

                    // remove relies on equals, and add runs only when the flag was false, so the
                    // list gets no duplicate while flag and list stay in step.
                    mSelectExperts.remove(item);
                } else {
                    holder.setText(R.id.tv_question_experts, "已选择");
                    holder.setBackgroundRes(R.id.tv_question_experts, R.drawable.shape_gray_8);
                    item.isSelected = true;

                    mSelectExperts.add(item);
                }
            });
        }
    }
}
