/*
 * Binds each browsing-history entry into the shared item_collect row: an author badge and avatar,
 * share, like and comment controls, text that may carry one topic span, and a media area chosen by
 * the entry's history type. Rows are recycled, so each bind first resets the views it may change
 * and then reveals only those the current type needs. Like and comment taps go to the adapter's
 * item-child click listener, while share, topic links and the selection box are handled inside the
 * row. The public isEdit flag, set by the owner, shows or hides the selection box, and each
 * entry's own edit flag holds whether it is checked.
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
import com.sellerix.selrelor.model.HistoryListBean;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.question.adapter.QuestionImageAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchImageAdapter;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StringUtils;

public class MyHistoryAdapter extends BaseQuickAdapter<HistoryListBean.ItemsBean, BaseViewHolder> {
    /**
     * Read on every bind to show the selection box on all rows; rows already on screen keep their
     * old state until they are bound again.
     */
    public boolean isEdit;

    /**
     * Every entry uses the single item_collect layout, so convert must hide the views a given type
     * does not use.
     */
    public MyHistoryAdapter() {
        super(R.layout.item_collect);
    }

    /**
     * Runs for each entry being bound; author info and content text are read without null checks,
     * so both must be present.
     */
    @Override
    protected void convert(BaseViewHolder helper, final HistoryListBean.ItemsBean item) {
        ImageView ivV = (ImageView) helper.getView(R.id.iv_v);
        // Visibility is reset first because a recycled row may still hold the GONE set for an
        // earlier entry with an unlisted identity.
        ivV.setVisibility(View.VISIBLE);
        // Identities 1 to 8 each pick a badge, with 2 and 8 sharing one drawable and 6 and 7
        // another; any other value, such as 0, hides the badge.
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
        // Without an avatar URL the image avatar, badge and its container are hidden and a text
        // avatar is shown instead, so the badge never appears on this path, even for identities 1
        // to 8.
        if (TextUtils.isEmpty(item.getAuthorInfo().getHeadimgurl())) {
            helper.setGone(R.id.iv_avatar, false);
            helper.setGone(R.id.iv_v, false);
            helper.setGone(R.id.rl, false);
            helper.setGone(R.id.iv_avatar1, true);
            CircleTextImage avatar = (CircleTextImage) helper.getView(R.id.iv_avatar1);
            // An empty name falls back to a fixed single character so the text avatar is never
            // blank.
            if (TextUtils.isEmpty(item.getAuthorInfo().getName())) {
                avatar.setText4CircleImage("农");
            } else {
                avatar.setText4CircleImage(item.getAuthorInfo().getName());
            }
        } else {
            helper.setGone(R.id.iv_avatar, true);
            // Reuses the visibility left by the identity chain above, so the badge shows only for
            // identities 1 to 8.
            helper.setGone(R.id.iv_v, ivV.getVisibility() == View.VISIBLE);
            helper.setGone(R.id.rl, true);
            helper.setGone(R.id.iv_avatar1, false);
            GlideUtils.loadHead(mContext, item.getAuthorInfo().getHeadimgurl(), (ImageView) helper.getView(R.id.iv_avatar));
        }

        // Share is handled here rather than through the item-child listener, passing this entry's
        // history type and id to ShareNewsUtil.
        helper.setOnClickListener(R.id.ll_share, v -> new ShareNewsUtil(mContext, false).show(
                item.getHistoryType(),
                item.getCommonId(),
                true));
        // Like and comment taps reach the item-child click listener the owner registers; this
        // adapter never changes the counts or like state itself.
        helper.addOnClickListener(R.id.ll_like);
        helper.addOnClickListener(R.id.ll_comment);
        // Appending an empty string turns the count into text, which keeps the call on the text
        // overload of setText, so the number is not read as a string resource id.
        helper.setText(R.id.tv_comment_count, item.getCommentCount() + "");
        helper.setText(R.id.tv_like_count, item.getPraiseCount() + "");
        helper.setText(R.id.tv_time, item.getBeforeTime());

        ExpandableTextView tvContent = helper.getView(R.id.tv_content);
        // The topic form is used only when the text contains span and all three patterns match.
        // For example, with first-group captures, data='12' style yields '12' plus the space
        // before style, and stripping the quotes leaves 12 and that space as the topic id.
        if (item.getCommonName().contains("span")
                && !StringUtils.getSubUtil(item.getCommonName().replaceAll("color:#", "color:"), "#(.*?)#").isEmpty()
                && !StringUtils.getSubUtil(item.getCommonName(), "data=(.*?)style").isEmpty()
                && !StringUtils.getSubUtil(item.getCommonName(), "<span(.*?)</span>").isEmpty()) {
            // "color:#" is removed first so the only # pair left surrounds the topic text. Each
            // get(0) relies on the match checked in the condition above.
            String topic = StringUtils.getSubUtil(item.getCommonName().replaceAll("color:#", "color:"), "#(.*?)#").get(0);
            String data = StringUtils.getSubUtil(item.getCommonName(), "data=(.*?)style").get(0).replaceAll("'", "");
            // The captured span is removed as literal text, so characters in it are not read as
            // a regular expression.
            tvContent.setContent("[#" + topic + "#](topic)" + item.getCommonName().replace("<span" + StringUtils.getSubUtil(item.getCommonName(), "<span(.*?)</span>").get(0) + "</span>", ""));
            // Every link click in this view opens the topic screen with the extracted id, whatever
            // link type or text was tapped.
            tvContent.setLinkClickListener(new ExpandableTextView.OnLinkClickListener() {
                @Override
                public void onLinkClickListener(LinkType type, String link, String selectedText) {
                    Intent intent = new Intent(mContext, TopicActivity.class);
                    intent.putExtra("topicId", data);
                    mContext.startActivity(intent);
                }
            });
        } else {
            tvContent.setContent(item.getCommonName());
        }
        // Like state changes only the count color and the heart icon; the number itself comes from
        // the praise count.
        if (item.isLiked()) {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }
        // All optional media views are hidden first so a recycled row shows nothing from its
        // previous entry. The page-view text is set but stays hidden unless a later branch shows
        // the view.
        helper.setGone(R.id.iv_image, false);
        helper.setGone(R.id.rv_image, false);
        helper.setGone(R.id.ll_video, false);
        helper.setGone(R.id.ll_question, false);
        helper.setGone(R.id.tv_views_replay_count, false);
        helper.setText(R.id.tv_views_replay_count, item.getPageViews() + "阅读");
        // Type 2 is left out because it shows its first cover as a video thumbnail below instead
        // of a grid.
        if (item.getCoverImages() != null && item.getCoverImages().size() > 0 && item.getHistoryType() != 2) {
            RecyclerView recycler = helper.getView(R.id.rv_image);
            // Types 6 and 7 always use three columns and pass the image count to
            // SearchImageAdapter.
            if (item.getHistoryType() == 6 || item.getHistoryType() == 7) {
                helper.setGone(R.id.rv_image, true);
                recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                recycler.setAdapter(new SearchImageAdapter(item.getCoverImages(), item.getCoverImages().size()));
                // Touches on the grid are passed to the row's own view and its result is returned,
                // so taps made over the images still reach the row.
                recycler.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
            } else {
                helper.setGone(R.id.rv_image, true);
                // Other types give a single image the full width, while two or more images go into
                // three columns; four images fill one row of three and one row of one.
                if (item.getCoverImages().size() == 1) {
                    recycler.setLayoutManager(new GridLayoutManager(mContext, 1));
                } else {
                    recycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                }
                recycler.setAdapter(new QuestionImageAdapter(item.getCoverImages()));
                recycler.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
            }
        }
        // Type 4 replaces the hidden page-view text with the expert reply count and shows it.
        if (item.getHistoryType() == 4) {
            helper.setGone(R.id.tv_views_replay_count, true);
            helper.setText(R.id.tv_views_replay_count, item.getExpertReplyCount() + "专家回答");
        } else if (item.getHistoryType() == 5) {
            // Type 5 shows the question block with the answer image and a fixed label.
            helper.setGone(R.id.ll_question, true);
            helper.setImageResource(R.id.iv_answer, R.drawable.bg_ques_answer);
            helper.setText(R.id.tv_ques,"专家回答");
        } else if (item.getHistoryType() == 2 || item.getHistoryType() == 8) {
            helper.setGone(R.id.iv_image,false);
            helper.setGone(R.id.rv_image,false);
            helper.setGone(R.id.ll_video, true);
            if (item.getMediaType() == 1) {
                helper.setImageResource(R.id.iv_video_type, R.drawable.ic_music);
            } else {
                helper.setImageResource(R.id.iv_video_type, R.drawable.bg_videostart);
            }
            if (StringUtils.isNotEmpty(item.getCoverImages()) && item.getCoverImages().size() > 0) {
                GlideUtils.load(mContext,item.getCoverImages().get(0),helper.getView(R.id.iv_video));
            }
        }
        // The owner's flag shows the selection box on every row, while each entry's own flag below
        // decides its checked drawable.
        if (isEdit) {
            helper.setGone(R.id.iv_select, true);
        } else {
            helper.setGone(R.id.iv_select, false);
        }
        // Checked state lives on the entry, so it survives recycling and is redrawn from the entry
        // on each bind.
        if (item.isEdit()) {
            helper.setBackgroundRes(R.id.iv_select, R.drawable.icon_checked);
        } else {
            helper.setBackgroundRes(R.id.iv_select, R.drawable.icon_normal);
        }
        // The listener is set again on every bind so a recycled holder flips the current entry; it
        // updates the drawable and the entry directly without notifying the adapter.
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
