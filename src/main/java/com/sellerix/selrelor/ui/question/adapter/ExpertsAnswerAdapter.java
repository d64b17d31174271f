/*
 * Binds each expert reply to a card with the author's avatar and labels, the formatted reply time,
 * like and comment counts, a picture strip that opens a full-screen preview, and reply text whose
 * first web URL becomes a link to WebActivity. A positive amount due swaps the content for a pay
 * strip that leads to PayConfimActivity. Follow, like, comment and avatar taps go to the adapter's
 * item-child click listener, and the constructor's userId hides follow on the viewer's own
 * replies.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.app.LinkType;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.QuestionDetailInfo;
import com.sellerix.selrelor.ui.adapter.CommentPicAdapter;
import com.sellerix.selrelor.ui.course.PayConfimActivity;
import com.sellerix.selrelor.ui.view.TimeUtils;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.webview.WebActivity;

import java.util.regex.Matcher;

public class ExpertsAnswerAdapter extends BaseQuickAdapter<QuestionDetailInfo.ReplysBean, BaseViewHolder> {
    private long userId;

    public ExpertsAnswerAdapter(long userId) {
        super(R.layout.item_experts_answer);
        this.userId = userId;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionDetailInfo.ReplysBean item) {

        GlideUtils.loadHead(mContext,item.getHeadimgurl(),(ImageView) helper.getView(R.id.civ_head));
        helper.setText(R.id.tv_nickname, item.getNickName());
        helper.setText(R.id.tv_skills, "擅长：" + item.getSpecialAreaName());
        helper.setText(R.id.tv_head, item.getTitleName());
        // Appending "000" as text scales a whole-number time by 1000 in decimal, e.g. 1500 becomes
        // "1500000", before TimeUtils formats it.
        helper.setText(R.id.tv_time, TimeUtils.getFotmatTime(item.getReplyTime() + "000"));
        // Concatenating with an empty string turns the counts into text, so setText uses the
        // string overload and does not treat the counts as resource ids.
        helper.setText(R.id.tv_like_count, item.getPraiseCount() + "");
        helper.setText(R.id.tv_comment_count, item.getCommentCount() + "");

        RecyclerView rvComment = helper.getView(R.id.rv_comment);
        rvComment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A new picture adapter is created on every bind and given this reply's images before the
        // visibility check.
        CommentPicAdapter commentPicAdapter = new CommentPicAdapter();
        commentPicAdapter.bindToRecyclerView(rvComment);
        commentPicAdapter.setNewData(item.getReplyImgs());
        // The strip is shown, and can open the preview, only when the reply has at least one
        // picture; otherwise it is removed from the layout.
        if (item.getReplyImgs() != null && item.getReplyImgs().size() > 0) {
            rvComment.setVisibility(View.VISIBLE);
            commentPicAdapter.setOnItemClickListener((adapter, view, position) -> {
                ImagePreview.getInstance()
                        .setContext(mContext)
                        .setIndex(position)
                        .setImageList(item.getReplyImgs())
                        .setEnableClickClose(true)
                        .setEnableDragClose(true)
                        .setShowCloseButton(true)
                        .setCloseIconResId(R.drawable.ic_action_close)
                        .setShowDownButton(true)
                        .setDownIconResId(R.drawable.icon_download_new)
                        .setShowIndicator(true)
                        .setErrorPlaceHolder(R.drawable.load_failed)
                        .start();
            });
        } else {
            rvComment.setVisibility(View.GONE);
        }

        ExpandableTextView expandableTextView = helper.getView(R.id.expand_layout2);

        // Wrap the first URL in link markup so the view renders it as a clickable link
        String urlString = linkString(item.getReplyContent());
        if (urlString == null) {
            expandableTextView.setContent(item.getReplyContent());
        } else {
            // replace changes every occurrence of that URL text, not just the first one.
            expandableTextView.setContent(item.getReplyContent().replace(urlString, "[" + urlString + "](" + urlString + " )"));
        }


        expandableTextView.setLinkClickListener(new ExpandableTextView.OnLinkClickListener() {
            @Override
            public void onLinkClickListener(LinkType linkType, String content, String selfContent) {
                // Only links of type SELF open WebActivity, with the clicked content passed as the
                // url extra; other link types are ignored here.
                if (linkType.equals(LinkType.SELF)) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", content);
                    mContext.startActivity(intent);

                }
            }
        });

        // The like and follow styling is set in both branches because recycled holders keep the
        // previous reply's colours and backgrounds.
        if (item.isLiked()) {
            helper.setTextColor(R.id.tv_like_count,mContext.getResources().getColor(R.color.color_main));
            helper.setBackgroundRes(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            helper.setTextColor(R.id.tv_like_count,mContext.getResources().getColor(R.color.color_45black));
            helper.setBackgroundRes(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }

        if (item.isAttentend()) {
            helper.setText(R.id.bt_focus, "已关注");
            helper.setTextColor(R.id.bt_focus,mContext.getResources().getColor(R.color.color_45black));
            helper.setBackgroundRes(R.id.bt_focus, R.drawable.shape_stroke_gray_30);
        } else {
            helper.setText(R.id.bt_focus, "关注");
            helper.setTextColor(R.id.bt_focus,mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.bt_focus, R.drawable.shape_main_30);
        }

        // The follow button is made visible first so that a holder hidden for the viewer's own
        // reply shows it again when reused; the own-reply check below then hides it.
        helper.setVisible(R.id.bt_focus,true);
        // The pay strip and the reply content are exclusive: an amount due above zero shows only
        // the price, and zero or less shows only the content.
        if (item.getAmountDue() > 0) {
            helper.setVisible(R.id.ll_price,true);
            helper.setVisible(R.id.ll_content,false);
            helper.setText(R.id.tv_price, "支付 ￥" + item.getAmountDue() + " 获取专家回答");
            helper.setOnClickListener(R.id.ll_price, v -> {
                Intent intent = new Intent(mContext, PayConfimActivity.class);
                intent.putExtra("type", 2);
                // Integer.valueOf parses the id's text, so an id beyond int range throws
                // NumberFormatException when the strip is tapped.
                intent.putExtra("courseId", Integer.valueOf(item.getId() + ""));
                intent.putExtra("price", item.getAmountDue());
                mContext.startActivity(intent);

            });

        } else {
            helper.setVisible(R.id.ll_price,false);
            helper.setVisible(R.id.ll_content,true);

        }

        if (userId==item.getUserId()){
            helper.setVisible(R.id.bt_focus,false);
        }
        // These registrations route taps on the four views to whatever OnItemChildClickListener is
        // set on this adapter.
        helper.addOnClickListener(R.id.bt_focus);
        helper.addOnClickListener(R.id.ll_like);
        helper.addOnClickListener(R.id.ll_comment);
        helper.addOnClickListener(R.id.civ_head);
    }

    /**
     * Returns the first substring matched by Android's WEB_URL pattern, or null when the text has
     * none; a null input makes matcher throw.
     */
    public String linkString(String feedBackTxt) {
        final Matcher matcher = Patterns.WEB_URL.matcher(feedBackTxt);
        if (matcher.find()) {
            return matcher.group(0);
        }

    return null;
    }
}
