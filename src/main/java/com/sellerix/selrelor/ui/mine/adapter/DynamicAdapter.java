/*
 * Binds user trend items into item_dynamic rows showing author name, badge, avatar, counters, like
 * state, media and, for item type 4, a question and answer block. The public isOwnSelf flag
 * decides whether status text, the delete icon and the reply button appear. Share and like taps go
 * through only when auditStatus is 1 and status is 1; otherwise a toast explains why. Body text
 * goes through setText, which turns a topic span into a leading link that opens TopicActivity. A
 * like calls commentLike through the hosting BaseNoMvpActivity, then flips the item's like state
 * and count locally on success.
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
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.UserTrendsAsyncBean;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.question.adapter.QuestionImageAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchImageAdapter;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.utils.ToastUtils;

import java.util.List;

public class DynamicAdapter extends BaseQuickAdapter<UserTrendsAsyncBean.ItemsBean, BaseViewHolder> {

    /**
     * Read on every bind, so changing it only affects rows already shown after a notify call.
     */
    public boolean isOwnSelf;
    public long userId;

    public DynamicAdapter() {
        super(R.layout.item_dynamic);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserTrendsAsyncBean.ItemsBean item) {

        helper.setText(R.id.tv_nickname, item.getNickName());
        if (item.isTop()) {
            helper.setVisible(R.id.bg_top, true);
        } else {
            helper.setVisible(R.id.bg_top, false);
        }

        // The badge is made visible first because the recycled row may have been hidden by an
        // earlier item. Identities 1 to 8 map to drawables, and some share one: 6 and 7 both use
        // v2, 2 and 8 both use v3. Any other value hides the badge. getAuthorInfo() must not be
        // null here.
        ImageView view = (ImageView) helper.getView(R.id.iv_v);
        view.setVisibility(View.VISIBLE);
        if (item.getAuthorInfo().getUserIdentity() == 1) {
            view.setBackgroundResource(R.drawable.v1);
        } else if (item.getAuthorInfo().getUserIdentity() == 2) {
            view.setBackgroundResource(R.drawable.v3);
        } else if (item.getAuthorInfo().getUserIdentity() == 3) {
            view.setBackgroundResource(R.drawable.v6);
        } else if (item.getAuthorInfo().getUserIdentity() == 4) {
            view.setBackgroundResource(R.drawable.v4);
        } else if (item.getAuthorInfo().getUserIdentity() == 5) {
            view.setBackgroundResource(R.drawable.v5);
        } else if (item.getAuthorInfo().getUserIdentity() == 6) {
            view.setBackgroundResource(R.drawable.v2);
        } else if (item.getAuthorInfo().getUserIdentity() == 7) {
            view.setBackgroundResource(R.drawable.v2);
        } else if (item.getAuthorInfo().getUserIdentity() == 8){
            view.setBackgroundResource(R.drawable.v3);
        } else {
            view.setVisibility(View.GONE);
        }

        helper.setOnClickListener(R.id.ll_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getAuditStatus() == 1 && item.getStatus() == 1) {
                    ShareNewsUtil shareNewsUtil = new ShareNewsUtil(mContext, false);
                    shareNewsUtil.show(item.getItemType(), item.getItemId(), true);
                    shareNewsUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                        @Override
                        public void onCallBack(boolean isShareSuccess) {
                        }

                        @Override
                        public void onReport() {
                        }
                    });
                } else if (item.getAuditStatus() == 2) {
                    ToastUtils.toast("审核不通过，请重新编辑");
                } else {
                    ToastUtils.toast("该动态正在审核中哦");
                }

            }
        });

        //加载头像
        if (TextUtils.isEmpty(item.getHeadimgurl())) {
            // With no head image URL, the image and its rl container are hidden and the text
            // avatar is shown. It uses the nickname, or a fixed character when the nickname is
            // empty.
            helper.setGone(R.id.iv_avatar, false);
            helper.setGone(R.id.rl, false);
            helper.setGone(R.id.iv_avatar1, true);

            CircleTextImage textImage = (CircleTextImage) helper.getView(R.id.iv_avatar1);
            if (TextUtils.isEmpty(item.getNickName())) {
                textImage.setText4CircleImage("农");
            } else {
                textImage.setText4CircleImage(item.getNickName());
            }
        } else {
            helper.setGone(R.id.iv_avatar, true);
            helper.setGone(R.id.rl, true);
            helper.setGone(R.id.iv_avatar1, false);
            ImageView imageView = (ImageView) helper.getView(R.id.iv_avatar);
            GlideUtils.loadHead(mContext, item.getHeadimgurl(), imageView);
        }

        // The counts are concatenated with "" to make strings. Passing a bare int to setText would
        // select the overload that treats it as a string resource id.
        helper.setText(R.id.tv_comment_count, item.getCommentCount() + "");
        helper.setText(R.id.tv_like_count, item.getPraiseCount() + "");
        helper.setText(R.id.tv_time, item.getBeforeTime());

        // Type 6 starts with its content and other types with their title. The type 4 and type 8
        // branches below overwrite this text.
        ExpandableTextView contentView = (ExpandableTextView) helper.getView(R.id.tv_dynamic_title);
        if (item.getItemType() == 6) {
            setText(item.getContent(), contentView);
        } else {
            setText(item.getTitle(), contentView);
        }

        // addOnClickListener routes taps to the adapter's item-child click listener, not to a
        // handler here.
        helper.addOnClickListener(R.id.iv_headicon);

        if (item.isLiked()) {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);

        } else {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }

        helper.setGone(R.id.tv_status, true);
        helper.setGone(R.id.iv_delete, true);

        // For own items, the status text follows the audit state. Audit 1 with status 1 shows
        // published, audit 0 shows under review, and every other combination shows rejected.
        if (isOwnSelf) {//是自己
            helper.setGone(R.id.iv_delete, true);
            helper.setGone(R.id.tv_status, true);

            if (item.getAuditStatus() == 1 && item.getStatus() == 1) {
                helper.setText(R.id.tv_status, "已发表");
            } else if (item.getAuditStatus() == 0) {
                helper.setText(R.id.tv_status, "审核中");
            } else {
                helper.setText(R.id.tv_status, "审核未通过");
            }

            //点清除按钮
            helper.addOnClickListener(R.id.iv_delete);

        } else {

            helper.setGone(R.id.iv_delete, false);
            helper.setGone(R.id.tv_status, false);
        }

        //加载图片
        helper.setGone(R.id.iv_image, false);
        // All media views start hidden on each bind because rows are recycled. Only the branches
        // below show them again.
        helper.setGone(R.id.rv_image, false);
        helper.setGone(R.id.ll_video, false);

        // Type 4 later replaces this view count with the expert reply count.
        helper.setText(R.id.tv_views_replay_count, item.getPageViews() + "阅读");

        // Cover images are drawn here only for types 1, 4 and 6. A single image goes into
        // iv_image, and two or more go into the grid.
        if (item.getCoverImages() != null && item.getCoverImages().size() > 0
                && (item.getItemType() == 1 || item.getItemType() == 4 || item.getItemType() == 6)) {

            if (item.getCoverImages().size() == 1) {
                helper.setGone(R.id.iv_image, true);
                GlideUtils.loadRound2(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_image));


            } else {
                helper.setGone(R.id.rv_image, true);

                final RecyclerView rvImage = (RecyclerView) helper.getView(R.id.rv_image);
                // For type 6, two or four images use 2 columns, so four images form a 2 by 2
                // square, and any other count uses 3. Other types always use 3 columns with
                // QuestionImageAdapter. A new layout manager and adapter are built on every bind.
                if(item.getItemType() == 6){
                    if(item.getCoverImages().size() == 2||item.getCoverImages().size() == 4){
                        rvImage.setLayoutManager(new GridLayoutManager(mContext, 2));
                    }else{
                        rvImage.setLayoutManager(new GridLayoutManager(mContext, 3));
                    }
                    SearchImageAdapter adapter1 = new SearchImageAdapter(item.getCoverImages(),item.getCoverImages().size());

                    rvImage.setAdapter(adapter1);

                }else{
                    rvImage.setLayoutManager(new GridLayoutManager(mContext, 3));
                    QuestionImageAdapter adapter1 = new QuestionImageAdapter(item.getCoverImages());

                    rvImage.setAdapter(adapter1);

                }





                // Touches on the image grid are passed to the row view, so a tap on the images
                // still counts as a tap on the row.
                rvImage.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
            }
        }




        //点赞
        helper.setOnClickListener(R.id.ll_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same audit check as sharing: only items with audit 1 and status 1 can
                // be liked.
                if (item.getAuditStatus() == 1 && item.getStatus() == 1) {
                    likeNewsInfo(item);


                } else if (item.getAuditStatus() == 2) {
                    ToastUtils.toast("审核不通过，请重新编辑");
                } else {
                    ToastUtils.toast("该动态正在审核中哦");
                }

            }
        });


        //显示点赞和分享
        helper.setGone(R.id.tv_views_replay_count, true);
        // Counters and the like bar are shown by default, and the four question views below are
        // hidden. Only the type 4 branch changes this.
        helper.setGone(R.id.ll_comment_like, true);

        helper.setGone(R.id.ll_apply_question, false);
        helper.setGone(R.id.tv_quesTime, false);
        helper.setGone(R.id.btn_reply, false);
        helper.setGone(R.id.ll_question, false);


        //专家提问
        if(item.getItemType() == 4) {
            // For a question, the view count becomes the expert reply count and the question
            // content becomes the body text.
            helper.setGone(R.id.ll_question, true);
            helper.setText(R.id.tv_views_replay_count, item.getExpertReplyCount() + "个专家回答");
            setText(item.getContent(), contentView);

            //自己是提问者
            if (item.isQuestioner()) {

                // For the asker, tv_quesTime stays hidden and the counters and like bar stay
                // visible.
                helper.setText(R.id.tv_ques, "提出问题");
                helper.setGone(R.id.tv_quesTime, false);

            } else {

                // For anyone else, counters and likes are hidden and the question time is shown.
                // The reply button appears only on the user's own list.
                helper.setText(R.id.tv_ques, "提出问题");
                helper.setGone(R.id.tv_views_replay_count, false);
                helper.setGone(R.id.ll_comment_like, false);


                if (isOwnSelf) {
                    helper.setGone(R.id.btn_reply, true);
                }

                helper.setGone(R.id.tv_quesTime, true);
                helper.setText(R.id.tv_quesTime, item.getBeforeTime());

                helper.addOnClickListener(R.id.btn_reply);

                // Once a reply exists, the reply becomes the body text and the question moves to
                // tv_old_content with its first image in iv_question. The reply button is hidden
                // again, and the label depends on isOwnSelf.
                if (StringUtils.isNotEmpty(item.getReplyContent())) {
                    helper.setGone(R.id.iv_image, false);
                    helper.setGone(R.id.btn_reply, false);

                    if (isOwnSelf) {
                        helper.setText(R.id.tv_ques, "您的回答");
                    } else {
                        helper.setText(R.id.tv_ques, "他的回答");
                    }


                    helper.setGone(R.id.ll_apply_question, true);
                    setText(item.getReplyContent(), contentView);

                    helper.setText(R.id.tv_old_content, item.getContent());

                    //加载图片
                    if (StringUtils.isNotEmpty(item.getCoverImages()) && item.getCoverImages().size() > 0) {
                        helper.setGone(R.id.iv_question, true);
                        GlideUtils.load(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_question));
                    } else {
                        helper.setGone(R.id.iv_question, false);
                    }


                }


            }
        }
        else if (item.getItemType() == 2||item.getItemType() == 8) {
            // Types 2 and 8 show the video block with the first cover image. Type 8 loads that
            // cover again with ",w_750,h_420,m_fast" removed from the URL and uses its content as
            // the body text.
            helper.setGone(R.id.ll_video, true);
            if (StringUtils.isNotEmpty(item.getCoverImages()) && item.getCoverImages().size() > 0) {
                GlideUtils.load(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_video));
            }
            if (item.getItemType() == 8) {
                if (StringUtils.isNotEmpty(item.getCoverImages()) && item.getCoverImages().size() > 0) {
                    String urlString = item.getCoverImages().get(0).replace(",w_750,h_420,m_fast", "");
                    GlideUtils.load(mContext, urlString, (ImageView) helper.getView(R.id.iv_video));
                }
                setText(item.getContent(), contentView);
            } else {
                if (StringUtils.isNotEmpty(item.getCoverImages()) && item.getCoverImages().size() > 0) {
                    GlideUtils.load(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_video));
                }
            }
        }

    }

    /**
     * If the content has an HTML topic span, the span is removed and its #topic# text is put at
     * the front as a link of the form "[#name#](topic)". The id comes from the data='...'
     * attribute and is opened in TopicActivity. Only the first span, topic and id are used, and
     * content without all three matches is shown as is.
     */
    private void setText(String content, ExpandableTextView contentView) {

        // "color:#" is replaced before searching for #topic# so an inline colour does not match as
        // a topic. For example, in style='color:#17AC17'>#farm#, the pattern would otherwise
        // capture "17AC17'>" first. content must not be null.
        if (content.contains("span")
                && !StringUtils.getSubUtil(content.replaceAll("color:#", "color:"), "#(.*?)#").isEmpty()
                && !StringUtils.getSubUtil(content, "<span(.*?)</span>").isEmpty()
                && !StringUtils.getSubUtil(content, "data=(.*?)style").isEmpty()) {
            String s1 = content.replaceAll("color:#", "color:");
            List<String> list = StringUtils.getSubUtil(s1, "#(.*?)#");
            String dom = list.get(0);

            List<String> list2 = StringUtils.getSubUtil(content, "<span(.*?)</span>");
            String dom2 = list2.get(0);

            // literal removal of the topic span
            String s2 = content.replace("<span" + dom2 + "</span>", "");

            List<String> lids = StringUtils.getSubUtil(content, "data=(.*?)style");
            String id = lids.get(0);
            // Only single quotes are stripped from the captured id, so any other characters before
            // "style" stay in it.
            id = id.replaceAll("'", "");

            s2 = "[#" + dom + "#](topic)" + s2;
            contentView.setContent(s2);
            String finalId = id;
            contentView.setLinkClickListener((linkType, content1, link) -> {
                Intent intent = new Intent(mContext, TopicActivity.class);
                intent.putExtra("topicId", finalId);
                mContext.startActivity(intent);
            });
        } else {
            contentView.setContent(content);

        }
    }


    //点赞
    private void likeNewsInfo(UserTrendsAsyncBean.ItemsBean infoBean) {
        // The adapter must be attached inside a BaseNoMvpActivity; otherwise this cast throws.
        final BaseNoMvpActivity activity = (BaseNoMvpActivity) mContext;
        JsonObject object = new JsonObject();
        // The same request is sent to like and to unlike. The local toggle in onSuccess decides
        // which way the state moves.
        object.addProperty("likeType", infoBean.getItemType());
        object.addProperty("commonId", infoBean.getItemId());
        activity.execute(activity.getApi().commentLike(activity.createParams(object)), new Callback<Object>(activity) {

            @Override
            protected void onSuccess(Object info) {


                // Example: liked false with count 5 becomes liked true with count 6.
                // notifyDataSetChanged then redraws every row, not just this one.
                if (infoBean.isLiked()) {
                    //取消点赞
                    infoBean.setLiked(false);
                    infoBean.setPraiseCount(infoBean.getPraiseCount() - 1);

                } else {
                    infoBean.setLiked(true);
                    infoBean.setPraiseCount(infoBean.getPraiseCount() + 1);

                }

                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the base Callback handling runs, and the item's like state and
                // count are left unchanged.
                super.onError(e);
            }
        });
    }


}
