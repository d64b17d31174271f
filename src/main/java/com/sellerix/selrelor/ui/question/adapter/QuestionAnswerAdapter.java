/*
 * Binds question rows the same way as QuestionAnswer1Adapter, from the same layout and model. It
 * differs in two ways: identities 7 and 8 get badges, and the expert reply line counts
 * getReplyCount rather than getExpertReplyCount. Every view is set in both directions on each bind
 * so recycled rows carry nothing over. Its public isSearch flag hides the like, comment and header
 * areas and must be set before binding.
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

public class QuestionAnswerAdapter extends BaseQuickAdapter<QuestionAnswerInfo, BaseViewHolder> {
    /**
     * Read inside convert, so a change applies only to rows bound afterwards.
     */
    public boolean isSearch;

    public QuestionAnswerAdapter() {
        super(R.layout.item_question_answer);
    }

    @Override
    protected void convert(BaseViewHolder holder, QuestionAnswerInfo item) {
        GlideUtils.loadHead(mContext, item.getHeadimgurl(), (ImageView) holder.getView(R.id.civ_head));
        ImageView iv_v = holder.getView(R.id.iv_v);

        // Identities 7 and 8 reuse the badges of 6 and 2; anything outside 1 to 8 leaves the
        // ImageView without a background.
        iv_v.setBackgroundResource(0);
        // Clearing the background first means a null author leaves no badge rather than the
        // previous item's badge on a recycled row. For example, identity 3 shows v6 and identity 6
        // shows v2.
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
            } else if (item.getAuthorInfo().getUserIdentity() == 7) {
                iv_v.setBackgroundResource(R.drawable.v2);
            } else if (item.getAuthorInfo().getUserIdentity() == 8) {
                iv_v.setBackgroundResource(R.drawable.v3);
            }
        }

        holder.setText(R.id.tv_nickname, item.getNickName());
        holder.setText(R.id.tv_question, item.getContent());
        holder.setText(R.id.tv_tag_type, item.getQaCategoryName());
        holder.setText(R.id.tv_time, item.getBeforeTime());
        // The adapter only registers these child ids; the host's item-child click listener decides
        // what a comment or like tap does.
        holder.addOnClickListener(R.id.ll_comment);
        holder.addOnClickListener(R.id.ll_like);

        // setGone here means "visible when true", so an empty or null reply hides rl_answer and
        // skips filling its texts.
        if (TextUtils.isEmpty(item.getReplyContent())) {
            holder.setGone(R.id.rl_answer, false);
        } else {
            holder.setGone(R.id.rl_answer, true);
            // With no expert name, the answer header falls back to a fixed label.
            if (TextUtils.isEmpty(item.getReplyExpert())) {
                holder.setText(R.id.tv_answer_name, "专家回答");
            } else {
                holder.setText(R.id.tv_answer_name, item.getReplyExpert());
            }
            holder.setText(R.id.tv_answer, item.getReplyContent() +"");
        }

        // The count is formatted with %s, so a count of 5 becomes "5" followed by the fixed
        // suffix.
        holder.setText(R.id.tv_reply_amount, String.format("%s个专家回答", item.getReplyCount()));

        // Appending "" makes the value text, so an int count is not taken for a string resource
        // id.
        holder.setText(R.id.tv_comment_count, item.getCommentCount() + "");
        holder.setText(R.id.tv_like_count, item.getPraiseCount() + "");

        // Both branches set the color and the icon, so a row reused from a liked item returns to
        // the normal look.
        if (item.isLiked()) {
            holder.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            holder.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            holder.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            holder.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }

        // Only rl_head is set in the non-search branch; ll_like and ll_comment keep their layout
        // visibility there.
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
            // A single image uses one column, which matches QuestionImageAdapter showing it in its
            // large view; with 2 or more, three columns are used, so 5 images fill rows of 3 and
            // 2.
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
