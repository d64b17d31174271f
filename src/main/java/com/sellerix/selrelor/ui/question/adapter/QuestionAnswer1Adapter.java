/*
 * Binds one question row per QuestionAnswerInfo: avatar and identity badge, question text,
 * category and time, an optional expert reply block, counters, like state and an image grid filled
 * by QuestionImageAdapter. Each bind sets every view both ways, shown or hidden and pressed or
 * normal, so a recycled row never keeps state from its previous item. The public isSearch flag is
 * read on every bind, so it must be set before rows are bound.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.QuestionAnswerInfo;
import com.sellerix.selrelor.utils.GlideUtils;

public class QuestionAnswer1Adapter extends BaseQuickAdapter<QuestionAnswerInfo, BaseViewHolder> {
    /**
     * Only rows bound after a change see it; rows already on screen keep their old layout until
     * rebound.
     */
    public boolean isSearch;

    public QuestionAnswer1Adapter() {
        super(R.layout.item_question_answer);
    }

    @Override
    protected void convert(BaseViewHolder holder, QuestionAnswerInfo item) {
        GlideUtils.loadHead(mContext, item.getHeadimgurl(), (ImageView) holder.getView(R.id.civ_head));
        ImageView iv_v = holder.getView(R.id.iv_v);

        // Identity 1 to 6 each pick a badge; other values leave the ImageView without a
        // background.
        iv_v.setBackgroundResource(0);
        // Because the background was cleared just above, a null author shows no badge instead of
        // one left from a recycled row. Badge names do not follow the identity number: identity 2
        // shows v3 and identity 6 shows v2.
        if (item.getAuthorInfo() != null) {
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
            }
        }

        holder.setText(R.id.tv_nickname, item.getNickName());
        holder.setText(R.id.tv_question, item.getContent());
        holder.setText(R.id.tv_tag_type, item.getQaCategoryName());
        holder.setText(R.id.tv_time, item.getBeforeTime());
        // These clicks reach the adapter's item-child click listener, which the host registers.
        holder.addOnClickListener(R.id.ll_comment);
        holder.addOnClickListener(R.id.ll_like);

        // In this library setGone(id, true) shows the view and false hides it, so a null or empty
        // reply hides the whole answer block.
        if (TextUtils.isEmpty(item.getReplyContent())) {
            holder.setGone(R.id.rl_answer, false);
        } else {
            holder.setGone(R.id.rl_answer, true);
            if (TextUtils.isEmpty(item.getReplyExpert())) {
                holder.setText(R.id.tv_answer_name, "专家回答");
            } else {
                holder.setText(R.id.tv_answer_name, item.getReplyExpert());
            }
            holder.setText(R.id.tv_answer, item.getReplyContent() + "");
        }

        // The count comes from getExpertReplyCount; %s takes any value, so a count of 3 prints "3"
        // ahead of the fixed suffix.
        holder.setText(R.id.tv_reply_amount, String.format("%s个专家回答", item.getExpertReplyCount()));

        // Appending "" passes text, so an int count is shown as a number rather than looked up as
        // a string resource id.
        holder.setText(R.id.tv_comment_count, item.getCommentCount() + "");
        holder.setText(R.id.tv_like_count, item.getPraiseCount() + "");

        if (item.isLiked()) {
            holder.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            holder.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            holder.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            holder.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }

        if (isSearch) {
            holder.setGone(R.id.ll_like, false);
            holder.setGone(R.id.ll_comment, false);
            holder.setGone(R.id.rl_head, false);
        } else {
            holder.setGone(R.id.rl_head, true);
        }

        if (item.getIssueImgs().size() == 0) {
            holder.setGone(R.id.rv_image, false);
        } else {
            holder.setGone(R.id.rv_image, true);
            RecyclerView rv = holder.getView(R.id.rv_image);
            // One image gets a single column so QuestionImageAdapter can show it large; two or
            // more get three columns, so 4 images fill a row of 3 and a row of 1. A new layout
            // manager and adapter are built on every bind.
            if (item.getIssueImgs().size() == 1) {
                rv.setLayoutManager(new GridLayoutManager(mContext, 1));
            } else {
                rv.setLayoutManager(new GridLayoutManager(mContext, 3));
            }
            rv.setAdapter(new QuestionImageAdapter(item.getIssueImgs()));

            // Forward touches on the image grid to the item so the row stays clickable
            rv.setOnTouchListener((v, event) -> holder.itemView.onTouchEvent(event));
        }
    }
}
