/*
 * Binds comment rows: an author header with identity badge and an avatar or text circle, like and
 * comment counts, the comment text beside the commented content, and a thumbnail of that content.
 * Like and comment taps go to the adapter's item-child click listener. The public isEdit flag and
 * each item's edit flag drive a selection icon.
 */
package com.sellerix.selrelor.ui.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.CommentListBean;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StringUtils;

public class MyCommentAdapter extends BaseQuickAdapter<CommentListBean.ItemsBean,BaseViewHolder> {

    /**
     * List-wide selection mode. It is read only when rows bind, so a change takes effect after a
     * rebind.
     */
    public boolean isEdit;

    public MyCommentAdapter() {
        super(R.layout.item_my_comment);
    }


    @Override
    protected void convert(BaseViewHolder helper, CommentListBean.ItemsBean item) {

        helper.setText(R.id.tv_nickname, item.getAuthorInfo().getName());
        ImageView ivV = helper.getView(R.id.iv_v);
        // Made visible before the switch because rows are recycled. Codes 1 to 8 pick a badge and
        // others hide it, and the avatar branch below reads the result.
        ivV.setVisibility(View.VISIBLE);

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

        // An empty head image URL swaps the avatar, badge and container for a text circle showing
        // the author name, or a fixed one-character fallback. Otherwise the badge shows only if
        // the switch left it visible.
        if (TextUtils.isEmpty(item.getAuthorInfo().getHeadimgurl())) {
            helper.setGone(R.id.iv_avatar,false);
            helper.setGone(R.id.iv_v,false);
            helper.setGone(R.id.rl,false);
            helper.setGone(R.id.iv_avatar1,true);
            CircleTextImage textImage=helper.getView(R.id.iv_avatar1);
            if (TextUtils.isEmpty(item.getAuthorInfo().getName())){
                textImage.setText4CircleImage("农");
            }else {
                textImage.setText4CircleImage(item.getAuthorInfo().getName());
            }
        }else {
            helper.setGone(R.id.iv_avatar,true);
            helper.setGone(R.id.iv_v,ivV.getVisibility() == View.VISIBLE);
            helper.setGone(R.id.rl,true);
            helper.setGone(R.id.iv_avatar1,false);
            ImageView headImage = helper.getView(R.id.iv_avatar);
            GlideUtils.loadHead(mContext, item.getAuthorInfo().getHeadimgurl(), headImage);
        }

        helper.addOnClickListener(R.id.ll_like);

        helper.setText(R.id.tv_comment_count, item.getCommentCount() + "");
        helper.setText(R.id.tv_like_count, item.getPraiseCount() + "");

        helper.setText(R.id.tv_time, item.getBeforeTime());
        helper.setText(R.id.tv_news_content, item.getCommonContent());
        helper.setText(R.id.tv_comment_content, item.getContent());

        // The like flag sets the count color and picks the pressed or normal icon.
        if (item.isIsLikeNum()) {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }


        // With covers, the first one fills the thumbnail, and the media icon shows only for
        // comment types 2 and 8: music for media type 1, the video-start drawable otherwise.
        // Without covers the whole thumbnail block is hidden.
        if (StringUtils.isNotEmpty(item.getCoverImgs())&&item.getCoverImgs().size()>0) {
            ImageView imageView=helper. getView(R.id.iv_news);
            GlideUtils.load(mContext, item.getCoverImgs().get(0), imageView);
            helper.setGone(R.id.rl_news_image, true);

            if (item.getCommentType()!= 2&&item.getCommentType() != 8) {
                helper.setGone(R.id.iv_video_type,false);
            } else {
                helper.setGone(R.id.iv_video_type,true);

                if(item.getMediaType() == 1){
                    helper.setImageResource(R.id.iv_video_type,R.drawable.ic_music);
                }else {
                    helper.setImageResource(R.id.iv_video_type,R.drawable.bg_videostart);
                }
            }

        } else {
            helper.setGone(R.id.rl_news_image,false);
        }

        // The read count is the default text; comment type 4 overwrites it with the expert-reply
        // count and its suffix.
        helper.setText(R.id.tv_views_replay_count,item.getPageViews()+"阅读");
        if(item.getCommentType() == 4){
            helper.setText(R.id.tv_views_replay_count,item.getExpertReplyCount()+"专家回答");
        }

        helper.addOnClickListener(R.id.ll_comment);

        if(isEdit){
            helper.setGone(R.id.iv_select,true);
        }else {
            helper.setGone(R.id.iv_select,false);
        }

        // The checked state lives in the item, so it is restored whenever the row rebinds.
        if(item.isEdit()){
            helper.setBackgroundRes(R.id.iv_select,R.drawable.icon_checked);
        }else {
            helper.setBackgroundRes(R.id.iv_select,R.drawable.icon_normal);
        }

        // A tap flips the item's flag and swaps the drawable in place, without rebinding the row.
        helper.setOnClickListener(R.id.iv_select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.isEdit()){
                    helper.setBackgroundRes(R.id.iv_select,R.drawable.icon_normal);
                    item.setEdit(!item.isEdit());
                }else {
                    helper.setBackgroundRes(R.id.iv_select,R.drawable.icon_checked);
                    item.setEdit(!item.isEdit());
                }
            }
        });
    }
}
