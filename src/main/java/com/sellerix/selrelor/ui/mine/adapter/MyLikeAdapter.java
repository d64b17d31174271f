/*
 * Binds each liked entry into the item_collect row, drawing the author badge and avatar, share,
 * like and comment controls, content that may begin with a topic tag, and a media area picked by
 * the like type. Rows are recycled, so convert resets the views it may change and then reveals the
 * ones this type uses. Comment and like taps are forwarded to the adapter's item-child click
 * listener, while share, topic links and selection toggling are handled inside the row. The owner
 * toggles the public isEdit flag to show selection boxes, and each entry keeps its own checked
 * state.
 */
package com.sellerix.selrelor.ui.mine.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.app.LinkType;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.LikeListBean;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.question.adapter.QuestionImageAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchImageAdapter;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StringUtils;

public class MyLikeAdapter extends BaseQuickAdapter<LikeListBean.ItemsBean, BaseViewHolder> {
    /**
     * Read only in convert, so rows already bound change only when they are bound again.
     */
    public boolean isEdit;

    /**
     * Uses item_collect, the same row layout the history adapter inflates.
     */
    public MyLikeAdapter() {
        super(R.layout.item_collect);
    }

    /**
     * Called for each bound entry; author info and content text are read without null checks, so
     * both must be present.
     */
    @Override
    protected void convert(BaseViewHolder helper, final LikeListBean.ItemsBean item) {
        ImageView ivV = (ImageView) helper.getView(R.id.iv_v);
        // Set visible before the chain because a recycled row may carry GONE from an earlier
        // entry.
        ivV.setVisibility(View.VISIBLE);
        // Identities 1 through 8 map to badges, with 2 and 8, and also 6 and 7, sharing drawables;
        // any other value hides the badge.
        if (item.getAuthorInfo().getUserIdentity() == 1) {
            ivV.setBackgroundResource(R.drawable.v1);
        } else if (item.getAuthorInfo().getUserIdentity() == 2) {
            ivV.setBackgroundResource(R.drawable.v3);
        } else if (item.getAuthorInfo().getUserIdentity() == 3) {
            ivV.setBackgroundResource(R.drawable.v6);
        } else if (item.getAuthorInfo().getUserIdentity() == 4) {
            ivV.setBackgroundResource(R.drawable.v4);
        } else if (item.getAuthorInfo().getUserIdentity() == 5) {
            ivV.setBackgroundResource(R.drawable.v5);
        } else if (item.getAuthorInfo().getUserIdentity() == 6) {
            ivV.setBackgroundResource(R.drawable.v2);
        } else if (item.getAuthorInfo().getUserIdentity() == 7) {
            ivV.setBackgroundResource(R.drawable.v2);
        } else if (item.getAuthorInfo().getUserIdentity() == 8) {
            ivV.setBackgroundResource(R.drawable.v3);
        } else {
            ivV.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_nickname, item.getAuthorInfo().getName());
        // An empty avatar URL hides the image avatar, badge and container and shows a text avatar
        // built from the name, or from a fixed character when the name is empty.
        if (TextUtils.isEmpty(item.getAuthorInfo().getHeadimgurl())) {
            helper.setGone(R.id.iv_avatar, false);
            helper.setGone(R.id.iv_v, false);
            helper.setGone(R.id.rl, false);
            helper.setGone(R.id.iv_avatar1, true);
            CircleTextImage avatar = (CircleTextImage) helper.getView(R.id.iv_avatar1);
            if (TextUtils.isEmpty(item.getAuthorInfo().getName())) {
                avatar.setText4CircleImage("农");
            } else {
                avatar.setText4CircleImage(item.getAuthorInfo().getName());
            }
        } else {
            helper.setGone(R.id.iv_avatar, true);
            // The range 1 to 8 matches the identities given a badge above, so this gives the same
            // result as the badge's own visibility.
            helper.setGone(R.id.iv_v, item.getAuthorInfo().getUserIdentity() >= 1 && item.getAuthorInfo().getUserIdentity() <= 8);
            helper.setGone(R.id.rl, true);
            helper.setGone(R.id.iv_avatar1, false);
            GlideUtils.loadHead(mContext, item.getAuthorInfo().getHeadimgurl(), (ImageView) helper.getView(R.id.iv_avatar));
        }

        // Share opens ShareNewsUtil with this entry's like type and id; both boolean arguments are
        // fixed values.
        helper.setOnClickListener(R.id.ll_share, v -> new ShareNewsUtil(mContext,false).show(
                item.getLikeType(),item.getCommonId(),true));
        // Counts become text by appending an empty string, so setText takes the text overload
        // rather than treating the number as a resource id.
        helper.setText(R.id.tv_comment_count, item.getCommentCount() + "");
        helper.setText(R.id.tv_like_count, item.getPraiseCount() + "");
        helper.setText(R.id.tv_time, item.getBeforeTime());
        ExpandableTextView tvContent = helper.getView(R.id.tv_content);
        // Topic handling needs span in the text plus a #...# pair, a data= to style run and a
        // closed span. For <span data='7' style='color:#333'>#Wheat#</span> tips, the color # is
        // dropped first, the topic is Wheat, the id is 7 plus a trailing space, and the shown text
        // is the topic tag followed by " tips".
        if (item.getCommonContent().contains("span")
                && !StringUtils.getSubUtil(item.getCommonContent().replaceAll("color:#", "color:"), "#(.*?)#").isEmpty()
                && !StringUtils.getSubUtil(item.getCommonContent(), "data=(.*?)style").isEmpty()
                && !StringUtils.getSubUtil(item.getCommonContent(), "<span(.*?)</span>").isEmpty()) {
            // Each get(0) has a match here. Content without a # pair, data= and style, or a closed
            // span is shown as plain text below.
            String topic = StringUtils.getSubUtil(item.getCommonContent().replaceAll("color:#", "color:"), "#(.*?)#").get(0);
            String data = StringUtils.getSubUtil(item.getCommonContent(), "data=(.*?)style").get(0).replaceAll("'", "");
            // The span text captured here is removed as literal text, so special characters are
            // matched as written.
            tvContent.setContent("[#" + topic + "#](topic)" + item.getCommonContent().replace("<span" + StringUtils.getSubUtil(item.getCommonContent(), "<span(.*?)</span>").get(0) + "</span>", ""));
            // Any link click in this view opens the topic screen with the id taken from data=,
            // regardless of which link text was tapped.
            tvContent.setLinkClickListener(new ExpandableTextView.OnLinkClickListener() {
                @Override
                public void onLinkClickListener(LinkType type, String link, String selectedText) {
                    Intent intent = new Intent(mContext, TopicActivity.class);
                    intent.putExtra("topicId", data);
                    mContext.startActivity(intent);
                }
            });
        } else {
            tvContent.setContent(item.getCommonContent());
        }

        // Comment and like taps are routed to the item-child click listener the owner registers;
        // this adapter does not change the counts or like state itself.
        helper.addOnClickListener(R.id.ll_comment);
        helper.addOnClickListener(R.id.ll_like);
        // The like flag picks either the highlighted or the plain color and icon for the like
        // count.
        if (item.isIsLikeNum()) {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }
        // Every optional area is hidden before the type checks so recycled rows start clean. The
        // page-view text set here is visible only if a branch below shows the view.
        helper.setGone(R.id.iv_image, false);
        helper.setGone(R.id.rv_image, false);
        helper.setGone(R.id.ll_video, false);
        helper.setGone(R.id.ll_question, false);
        helper.setGone(R.id.tv_views_replay_count, false);
        helper.setText(R.id.tv_views_replay_count, item.getPageViews() + "阅读");
        // Like type 2 is excluded because its cover appears as the video thumbnail instead.
        if (item.getCoverImgs() != null && item.getCoverImgs().size() > 0 && item.getLikeType() != 2) {
            RecyclerView recycler = helper.getView(R.id.rv_image);
            // Types 6 and 7 use a fixed three-column grid backed by SearchImageAdapter.
            if (item.getLikeType() == 6 || item.getLikeType() == 7) {
                helper.setGone(R.id.rv_image, true);
                recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                recycler.setAdapter(new SearchImageAdapter(item.getCoverImgs(), item.getCoverImgs().size()));
                // Forwarding touches to the row view lets taps over the images still act on the
                // whole row.
                recycler.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
            } else {
                helper.setGone(R.id.rv_image, true);
                // One cover takes a single full-width column; two or more use three columns, so
                // five covers form a row of three and a row of two.
                if (item.getCoverImgs().size() == 1) {
                    recycler.setLayoutManager(new GridLayoutManager(mContext, 1));
                } else {
                    recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                }
                recycler.setAdapter(new QuestionImageAdapter(item.getCoverImgs()));
                recycler.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
            }
        }
        // Type 4 overwrites the page-view text with the expert reply count before it is shown.
        if (item.getLikeType() == 4) {
            helper.setGone(R.id.tv_views_replay_count, true);
            helper.setText(R.id.tv_views_replay_count, item.getExpertReplyCount() + "专家回答");
        } else if (item.getLikeType() == 5) {
            helper.setGone(R.id.ll_question, true);
            helper.setImageResource(R.id.iv_answer, R.drawable.bg_ques_answer);
            helper.setText(R.id.tv_ques,"专家回答");
        } else if (item.getLikeType() == 2 || item.getLikeType() == 8) {
            helper.setGone(R.id.iv_image,false);
            helper.setGone(R.id.rv_image,false);
            helper.setGone(R.id.ll_video, true);
            // Media type 1 shows the audio icon; every other value shows the play icon.
            if (item.getMediaType() == 1) {
                helper.setImageResource(R.id.iv_video_type, R.drawable.ic_music);
            } else {
                helper.setImageResource(R.id.iv_video_type, R.drawable.bg_videostart);
            }
            if (StringUtils.isNotEmpty(item.getCoverImgs()) && item.getCoverImgs().size() > 0) {
                GlideUtils.load(mContext,item.getCoverImgs().get(0),helper.getView(R.id.iv_video));
            }
        }
        // The owner-set flag decides whether any row shows the selection box.
        if (isEdit) {
            helper.setGone(R.id.iv_select, true);
        } else {
            helper.setGone(R.id.iv_select, false);
        }
        // The entry's own flag picks the checked or empty drawable, so a selection is restored
        // whenever the row is rebound.
        if (item.isEdit()) {
            helper.setBackgroundRes(R.id.iv_select, R.drawable.icon_checked);
        } else {
            helper.setBackgroundRes(R.id.iv_select, R.drawable.icon_normal);
        }
        // Set again on every convert so the captured entry is the current one; a tap flips the
        // drawable and the entry flag directly without notifying the adapter.
        helper.setOnClickListener(R.id.iv_select, v -> {
            if (item.isEdit()) {
                helper.setBackgroundRes(R.id.iv_select, R.drawable.icon_normal);
                item.setEdit(!item.isEdit());
            } else {
                helper.setBackgroundRes(R.id.iv_select, R.drawable.icon_checked);
                item.setEdit(!item.isEdit());
            }
        });
    }
}
