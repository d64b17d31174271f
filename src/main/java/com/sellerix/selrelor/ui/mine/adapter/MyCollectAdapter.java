/*
 * Binds favorites rows of mixed kinds, chosen by favorite type, history type and media type, into
 * one item_collect layout. convert fills the shared author header, counts and like state, and runs
 * the row text through setText. It then hides every kind-specific block and reopens only those the
 * item calls for, so recycled rows never keep another kind's views. The public isEdit flag and
 * each item's own edit flag drive a selection icon. likeNewsInfo toggles a like through the host
 * activity's API and rebinds all rows on success.
 */
package com.sellerix.selrelor.ui.mine.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.app.LinkType;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.HistoryListBean;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.question.adapter.QuestionImageAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchImageAdapter;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StringUtils;

import java.util.List;

public class MyCollectAdapter extends BaseQuickAdapter<HistoryListBean.ItemsBean, BaseViewHolder> {

    /**
     * Selection mode for the whole list. convert reads it only when a row binds, so after changing
     * it the caller must rebind rows for the icons to appear or disappear.
     */
    public boolean isEdit;

    public MyCollectAdapter() {
        super(R.layout.item_collect);
    }


    @Override
    protected void convert(BaseViewHolder helper, HistoryListBean.ItemsBean item) {
        helper.setText(R.id.tv_nickname, item.getAuthorInfo().getName());
        ImageView ivV = helper.getView(R.id.iv_v);
        // Made visible before the identity switch because rows are recycled. Codes 1 to 8 pick a
        // badge background and other codes hide it. The avatar branch below reads the visibility
        // left here, so this step must run first.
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

        // Like and comment taps go to the adapter's item-child click listener instead of being
        // handled here.
        helper.addOnClickListener(R.id.ll_like);
        helper.addOnClickListener(R.id.ll_comment);

        helper.setText(R.id.tv_comment_count, item.getCommentCount() + "");
        helper.setText(R.id.tv_like_count, item.getPraiseCount() + "");

        helper.setText(R.id.tv_time, item.getBeforeTime());

        ExpandableTextView tv_content = helper.getView(R.id.tv_content);

        String commonName=item.getCommonName();

        // The text first comes from the common name, parsed for an inline topic span; a non-empty
        // describe field replaces it further down.
        setText(commonName,tv_content);

        if (item.isLiked()){
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            helper.setImageResource(R.id.iv_like ,R.mipmap.ic_like_small_press);
        }else {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            helper.setImageResource(R.id.iv_like ,R.mipmap.ic_like_small_normal);
        }

        // Sharing is handled in the row itself: each tap builds a new share helper and passes it
        // the item's favorite type and common id.
        helper.setOnClickListener(R.id.ll_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareNewsUtil newsUtil=new ShareNewsUtil(mContext,false);
                newsUtil.show(item.getFavoriteType(),item.getCommonId(),true);
            }
        });


        // Every optional block starts hidden so a recycled row begins blank, and the branches
        // below reopen what this item needs. The read-count text set here stays hidden unless the
        // type-4 branch shows it, and that branch replaces the text.
        helper.setGone(R.id.iv_image,false);
        helper.setGone(R.id.rv_image,false);
        helper.setGone(R.id.ll_video,false);
        helper.setGone(R.id.tv_views_replay_count,false);
        helper.setGone(R.id.ll_question,false);
        helper.setText(R.id.tv_views_replay_count,item.getPageViews()+"阅读");


         // The image grid is built only for items that have covers and are not type 2, since type
         // 2 uses the video block.
         if (item.getCoverImages() != null && item.getCoverImages().size() > 0&&item.getFavoriteType()!= 2) {
            final RecyclerView recyclerView = helper.getView(R.id.rv_image);
             // Types 6 and 7 use a three-column SearchImageAdapter grid given the image count.
             // Other types use QuestionImageAdapter with one column for a single image and three
             // otherwise, e.g. two images give three columns.
             if (item.getFavoriteType() == 6 || item.getFavoriteType() == 7 ) {
                 helper.setGone(R.id.rv_image,true);

                 recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                SearchImageAdapter adapter = new SearchImageAdapter(item.getCoverImages(),item.getCoverImages().size());
                recyclerView.setAdapter(adapter);
                // Touches on the inner list are forwarded to the row view, so taps on the images
                // still reach the row's own handling.
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return helper.itemView.onTouchEvent(event);
                    }
                });

             } else {
                 helper.setGone(R.id.rv_image,true);
                 if(item.getCoverImages().size()==1){
                     recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                 }else {
                     recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                 }

                 QuestionImageAdapter mAdapter = new QuestionImageAdapter(item.getCoverImages());
                 recyclerView.setAdapter(mAdapter);
                 recyclerView.setOnTouchListener(new View.OnTouchListener() {
                     @Override
                     public boolean onTouch(View v, MotionEvent event) {
                         return helper.itemView.onTouchEvent(event);
                     }
                 });

            }
        }


        // A non-empty describe marks a topic-style row. The text avatar and avatar container are
        // hidden, the topic image is shown, the text becomes the describe value, and any grid
        // opened above is hidden again. With covers, the first cover fills the topic image and the
        // nickname becomes the common name in hash marks, e.g. Tea becomes #Tea#.
        if(StringUtils.isNotEmpty(item.getDescribe())){
           helper.setGone(R.id.iv_avatar1,false);
           helper.setGone(R.id.iv_topictitle,true);
           helper.setGone(R.id.rl,false);
            tv_content.setContent(item.getDescribe());
            if(StringUtils.isNotEmpty(item.getCoverImages())&&item.getCoverImages().size()>0){
                ImageView topicIamge = helper.getView(R.id.iv_topictitle);
                GlideUtils.load(mContext, item.getCoverImages().get(0), topicIamge);
                helper.setText(R.id.tv_nickname,"#"+item.getCommonName()+"#");
            }
            helper.setGone(R.id.rv_image,false);
        }else {
            helper.setGone(R.id.iv_topictitle,false);
            // Without a head image URL, a text circle replaces the avatar. It shows the author
            // name, or a fixed one-character fallback when the name is empty.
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
                // The badge returns only if the identity switch left it visible, so unknown codes
                // stay hidden.
                helper.setGone(R.id.iv_v,ivV.getVisibility() == View.VISIBLE);
                helper.setGone(R.id.rl,true);
                helper.setGone(R.id.iv_avatar1,false);
                ImageView headImage = helper.getView(R.id.iv_avatar);
                GlideUtils.loadHead(mContext, item.getAuthorInfo().getHeadimgurl(), headImage);
            }
        }


        // This is an else-if chain, so the first match wins: type 4 shows the expert-reply count
        // even when the history type is 5. History type 5 shows the question block. Types 2 and 8
        // show the video block, with the music icon for media type 1 and the video-start drawable
        // otherwise.
        if(item.getFavoriteType() == 4){
            helper.setGone(R.id.tv_views_replay_count,true);
            helper.setText(R.id.tv_views_replay_count,item.getExpertReplyCount()+"专家回答");
        }else if(item.getHistoryType()== 5){
            helper.setGone(R.id.ll_question,true);
            helper.setImageResource(R.id.iv_answer,R.drawable.bg_ques_answer);
            helper.setText(R.id.tv_ques,"专家回答");
        }else if(item.getFavoriteType() == 2||item.getFavoriteType()== 8){
            // For type 8 this also hides a grid the cover block may have opened, since only type 2
            // is excluded there.
            helper.setGone(R.id.iv_image,false);
            helper.setGone(R.id.rv_image,false);
            helper.setGone(R.id.ll_video,true);
            if(item.getMediaType()==1){
                helper.setImageResource(R.id.iv_video_type,R.drawable.ic_music);
            }else {
                helper.setImageResource(R.id.iv_video_type,R.drawable.bg_videostart);
            }
            if(StringUtils.isNotEmpty(item.getCoverImages())&&item.getCoverImages().size()>0){
                ImageView iv_video = helper.getView(R.id.iv_video);
                GlideUtils.load(mContext, item.getCoverImages().get(0), iv_video);
            }
        }


        if(isEdit){
            helper.setGone(R.id.iv_select,true);
        }else {
            helper.setGone(R.id.iv_select,false);
        }

        // The icon's presence follows the list-wide flag, but its checked state comes from the
        // item, so a rebound row restores its selection after scrolling.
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

    /**
     * Sends the favorite type as like type, plus the common id, to the comment-like endpoint
     * through the host activity. The adapter's context must therefore be a BaseNoMvpActivity for
     * the cast to succeed.
     */
    private void likeNewsInfo(HistoryListBean.ItemsBean itemsBean){

        JsonObject params=new JsonObject();
        params.addProperty("likeType",itemsBean.getFavoriteType());
        params.addProperty("commonId",itemsBean.getCommonId());

        BaseNoMvpActivity baseActivity= (BaseNoMvpActivity) mContext;

        baseActivity.execute(baseActivity.getApi().commentLike(baseActivity.createParams(params)), new Callback<Object>(baseActivity) {
            @Override
            protected void onSuccess(Object object) {

                // On success the local state is flipped rather than reread from the server. For
                // example, liked with 10 praises becomes unliked with 9. Every row is then rebound
                // so counts and icons update.
                if (itemsBean.isLiked()) {
                    itemsBean.setLiked(false);
                    itemsBean.setPraiseCount(itemsBean.getPraiseCount() - 1);
                } else {
                    itemsBean.setLiked(true);
                    itemsBean.setPraiseCount(itemsBean.getPraiseCount() + 1);
                }

                MyCollectAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }




    /**
     * 设置话题
     * @param content
     * @param textView
     */
    private void setText(String content,ExpandableTextView textView){



        // Only text containing span is parsed for a topic; anything else is shown as it is, with
        // an end ellipsis.
        if(content.contains("span")){

            // Hex colors such as color:#f00 lose their hash first, so the #...# pattern matches
            // the topic marker and not a style value.
            List<String> strings= StringUtils.getSubUtil(content.replaceAll("color:#","color:"),"#(.*?)#");

            // The topic id is taken from between data= and style, and the span element is
            // collected so it can be cut out of the text.
            List<String> contentList= StringUtils.getSubUtil(content,"data=(.*?)style");
            List<String> spanList= StringUtils.getSubUtil(content,"<span(.*?)</span>");
            // If any of the three lookups finds nothing, the raw content is shown unparsed and no
            // link listener is set.
            if(strings.isEmpty()||contentList.isEmpty()||spanList.isEmpty()){
                textView.setContent(content);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return;
            }
            // Present because the lists were checked above.
            String str_title=strings.get(0);
            String str_content=contentList.get(0);
            // Quotes around the id are stripped, e.g. '12' becomes 12.
            str_content=str_content.replaceAll("'","");


            // The first topic becomes a leading [#title#](topic) link token. The first span
            // element, rebuilt by wrapping its captured text in <span and </span>, is removed from
            // the rest of the text.
            String topicContent="[#"+str_title+"#](topic)"+content.replace("<span"+spanList.get(0)+"</span>","");

            textView.setContent(topicContent);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            // Copied to an effectively final local so the anonymous listener can capture it.
            String finalStr_content = str_content;
            // Any link tap opens TopicActivity with the stripped id as the topicId extra, whatever
            // link type was tapped.
            textView.setLinkClickListener(new ExpandableTextView.OnLinkClickListener() {
                @Override
                public void onLinkClickListener(LinkType type, String content, String selfContent) {
                    Intent intent=new Intent(mContext, TopicActivity.class);
                    intent.putExtra("topicId", finalStr_content);
                    mContext.startActivity(intent);
                }
            });

        }else {

            textView.setContent(content);
            textView.setEllipsize(TextUtils.TruncateAt.END);

        }

    }


}
