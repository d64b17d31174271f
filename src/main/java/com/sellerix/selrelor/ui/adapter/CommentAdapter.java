/*
 * Binds comment rows and marks comments written by the author being compared against. A comment's
 * pictures appear in a horizontal strip that opens a full-screen preview. The row also shows an
 * identity badge, avatar, name, like and reply counts, and content, and a tap on the avatar or
 * name opens the writer's DynamicActivity page. The author to compare against comes from setInfo,
 * setQuesInfo or authorId, whichever the host screen sets, and any match shows the host badge.
 * Like and reply taps are only registered here and go to the adapter's child click listener.
 */
package com.sellerix.selrelor.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.MomentDetailInfo;
import com.sellerix.selrelor.model.news.CommentInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.model.question.QuestionDetailInfo;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.utils.GlideUtils;

public class CommentAdapter extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {
    private NewsInfo mNewsInfo;
    private QuestionDetailInfo mQuestionDetailInfo;
    /**
     * The comment whose replies are being listed; its author counts as the host.
     */
    private CommentInfo replycommentInfo;
    public MomentDetailInfo mMomentDetailInfo;
    /**
     * Compared with each comment's user id; if left at 0, it matches only comments whose user id
     * is 0.
     */
    public long authorId;

    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    public void setInfo(NewsInfo mNewsInfo) {
        this.mNewsInfo = mNewsInfo;

    }

    public void setInfo(CommentInfo replycommentInfo) {
        this.replycommentInfo = replycommentInfo;

    }
    public void setQuesInfo(QuestionDetailInfo mQuestionDetailInfo) {
        this.mQuestionDetailInfo=mQuestionDetailInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfo item) {

        // The pinned label shows only for comments flagged as top.
        if (item.isTop()) {
            helper.setGone(R.id.tv_isTop,true);
        } else {
            helper.setGone(R.id.tv_isTop,false);
        }
        //是否显示楼主标记，判断是否是楼主
        helper.setVisible(R.id.btn_host, false);
        // The host badge is cleared first, and then any of the four author sources can turn it on,
        // so a match with any one of them is enough.
        if (mNewsInfo != null) {
            if ((int) mNewsInfo.getAuthorId() == item.getUserId()) {
                helper.setVisible(R.id.btn_host, true);
            }
        }
        if (mQuestionDetailInfo!=null){
            if (mQuestionDetailInfo.getAuthorInfo().getAuthorId() == item.getUserId()) {
                helper.setVisible(R.id.btn_host, true);
            }
        }
        if (replycommentInfo!=null){
            if (replycommentInfo.getAuthorInfo().getAuthorId() == item.getUserId()) {
                helper.setVisible(R.id.btn_host, true);
            }
        }
        if (authorId==item.getUserId()){
            helper.setVisible(R.id.btn_host, true);
        }

        // A new CommentPicAdapter is created on every bind, so a recycled row shows only this
        // item's images.
        RecyclerView rvComment = helper.getView(R.id.rv_comment);
        rvComment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        CommentPicAdapter adapter = new CommentPicAdapter();
        adapter.bindToRecyclerView(rvComment);
        adapter.setNewData(item.getCommentImages());
        // The preview click listener is attached only when there are images; with none, the strip
        // is hidden.
        if (item.getCommentImages().size() > 0) {
            rvComment.setVisibility(View.VISIBLE);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The preview starts at the tapped index and uses the same URL list as the
                    // strip, so the indices match.
                    ImagePreview
                            .getInstance()
                            .setContext(mContext)
                            .setIndex(position) // 从第几张图片开始
                            .setImageList(item.getCommentImages())
                            .setEnableClickClose(true)
                            .setEnableDragClose(true)
                            .setShowCloseButton(true) // 左上角关闭按钮
                            .setCloseIconResId(R.drawable.ic_action_close)
                            .setShowDownButton(true) // 是否显示下载按钮
                            .setDownIconResId(R.drawable.icon_download_new) // 下载按钮图标
                            .setShowIndicator(true) // 是否显示指示器
                            .setErrorPlaceHolder(R.drawable.load_failed) // 加载失败的占位图
                            .start();
                }
            });
        } else {
            rvComment.setVisibility(View.GONE);
        }

        ImageView ivImage = helper.getView(R.id.iv_v);
        // The badge is made visible again first because a recycled row may have hidden it.
        // Identity codes 1 to 8 map to badge drawables, some of them shared, and any other code
        // hides the badge.
        ivImage.setVisibility(View.VISIBLE);
        if (item.getAuthorInfo().getUserIdentity() == 1){
            ivImage.setBackgroundResource(R.drawable.v1);
        }else if (item.getAuthorInfo().getUserIdentity() == 2){
            ivImage.setBackgroundResource(R.drawable.v3);
        }else if (item.getAuthorInfo().getUserIdentity() == 3){
            ivImage.setBackgroundResource(R.drawable.v6);
        }else if (item.getAuthorInfo().getUserIdentity() == 4){
            ivImage.setBackgroundResource(R.drawable.v4);
        }else if (item.getAuthorInfo().getUserIdentity() == 5){
            ivImage.setBackgroundResource(R.drawable.v5);
        }else if (item.getAuthorInfo().getUserIdentity() == 6){
            ivImage.setBackgroundResource(R.drawable.v2);
        }else if (item.getAuthorInfo().getUserIdentity() == 7){
            ivImage.setBackgroundResource(R.drawable.v2);
        }else if (item.getAuthorInfo().getUserIdentity() == 8){
            ivImage.setBackgroundResource(R.drawable.v3);
        }else {
            ivImage.setVisibility(View.GONE);
        }
        GlideUtils.loadHead(mContext, item.getAuthorInfo().getHeadimgurl(), (ImageView) helper.getView(R.id.iv_avatar));
        // The reply label shows the count only when it is non-zero: 3 gives 3回复, 0 gives just 回复.
        helper.setText(R.id.tv_name, item.getAuthorInfo().getName())
                .setText(R.id.tv_like_count, String.valueOf(item.getPraiseCount()))
                .setText(R.id.btn_reply, item.getCommentCount() != 0 ? item.getCommentCount() + "回复" : "回复")
                .setText(R.id.tv_time, item.getBeforeTime());

        ExpandableTextView tvContent = helper.getView(R.id.tv_content);
        tvContent.setContent(item.getContent());
        // For a reply, the parent comment's author and content are appended after //@, replacing
        // the plain content set just before.
        if (item.getReplyToComment() != null) {
            tvContent.setContent(item.getContent() + "//@" + item.getReplyToComment().getAuthorInfo().getName() + ":" +
                    item.getReplyToComment().getContent());
        }
        if (item.isIsLikeNum()) {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            helper.setBackgroundRes(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            helper.setBackgroundRes(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }

        helper.setOnClickListener(R.id.iv_avatar, view -> {
            // Only a positive author id opens the profile page.
            if (item.getAuthorInfo().getAuthorId()>0){
                Intent intent =new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId",item.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });
        helper.setOnClickListener(R.id.tv_name, view -> {
            if (item.getAuthorInfo().getAuthorId()>0){
                Intent intent =new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId",item.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });
        // These two clicks are not handled here; they go to the adapter's item child click
        // listener.
        helper.addOnClickListener(R.id.ll_comment_like);
        helper.addOnClickListener(R.id.btn_reply);
    }


}
