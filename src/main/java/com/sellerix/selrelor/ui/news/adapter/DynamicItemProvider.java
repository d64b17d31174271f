/*
 * Binds a user's post in the news list under THREE_PICS_DYNAMIC and handles its follow, like and
 * share actions. convert lays out the author header, the content with an optional topic link,
 * either one image or a 2- or 3-column grid, the follow and like state, and an expandable row of
 * recommended users. Follow and like requests go through the hosting BaseNoMvpActivity, so
 * mContext must be one. On success they flip local flags on NewsInfo objects and call
 * notifyDataSetChanged on mNewsListAdapter, so the next convert pass redraws from that state.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.adapter.BaseItemProvider;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.ctetin.expandabletextviewlibrary.app.LinkType;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.search.adapter.SearchImageAdapter;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态样式
 */
public class DynamicItemProvider extends BaseItemProvider<NewsInfo, BaseViewHolder> {

    /**
     * The list whose data is scanned and refreshed after follow and like responses.
     */
    private NewsListAdapter mNewsListAdapter;
    /**
     * The current user's id, reloaded from SPUtil on every bind and used to hide the follow button
     * on one's own posts.
     */
    private long userId;

    public DynamicItemProvider(NewsListAdapter mNewsListAdapter) {
        this.mNewsListAdapter = mNewsListAdapter;
    }

    @Override
    public int viewType() {
        return NewsListAdapter.THREE_PICS_DYNAMIC;
    }

    @Override
    public int layout() {
        return R.layout.item_three_pics_dynamic;
    }

    @Override
    public void convert(BaseViewHolder helper, NewsInfo item, int position) {
        userId = SPUtil.getUserId(mContext);
        //用户信息
        GlideUtils.load(mContext, item.getAuthorInfo().getHeadimgurl(), (ImageView) helper.getView(R.id.civ_head));
        helper.setText(R.id.tv_author, item.getAuthorInfo().getName());
        //时间
        helper.setText(R.id.tv_time, item.getBeforeTime() + "   " + item.getAuthorInfo().getTitleName());
        //动态标题
        ExpandableTextView tvDynamicTitle = helper.getView(R.id.tv_dynamic_title);
        if (TextUtils.isEmpty(item.getContent())) {
            tvDynamicTitle.setVisibility(View.GONE);
        } else {
            tvDynamicTitle.setVisibility(View.VISIBLE);
            // Content holding topic span markup is treated as a topic tag: the topic text and the
            // topic id are pulled out and the span is replaced with a [#..#](topic) link.
            if (item.getContent().contains("span") && hasTopicMarkup(item.getContent())) {
                // "color:#" is rewritten first so that the first #...# match comes from the topic
                // text. Without it, in "color:#f00'>#Travel#" the color's # would pair with the
                // topic's opening #.
                List<String> topics = StringUtils.getSubUtil(item.getContent().replaceAll("color:#", "color:"), "#(.*?)#");
                // Single quotes are removed from the first data=...style match to get the id
                // passed to TopicActivity.
                List<String> topicIds = StringUtils.getSubUtil(item.getContent(), "data=(.*?)style");
                // get(0) relies on hasTopicMarkup having found a data=...style attribute.
                String topicId = topicIds.get(0).replaceAll("'", "");
                LogUtils.e(topicId);
                // The whole first span is located so it can be cut out; the text left after the
                // cut follows the topic link.
                List<String> sub = StringUtils.getSubUtil(item.getContent(), "<span(.*?)</span>");
                // The span text is matched literally, so regex characters in it are kept as is.
                String replace = item.getContent().replace("<span" + sub.get(0) + "</span>", "");
                // The listener below ignores the link type and content, so any link click in this
                // text opens TopicActivity with this item's topicId.
                tvDynamicTitle.setContent("[#" + topics.get(0) + "#](topic)" + replace);
                tvDynamicTitle.setLinkClickListener(new ExpandableTextView.OnLinkClickListener() {
                    @Override
                    public void onLinkClickListener(LinkType type, String content, String selfContent) {
                        Intent topicIntent = new Intent(mContext, TopicActivity.class);
                        topicIntent.putExtra("topicId", topicId);
                        mContext.startActivity(topicIntent);
                    }
                });
            } else {
                tvDynamicTitle.setContent(item.getContent());
            }
        }
        //动态图片
        RecyclerView rvDynamicImage = helper.getView(R.id.rv_dynamic_image);
        ImageView ivDynamicImage = helper.getView(R.id.iv_dynamic_image);
        // Zero images hide both views. Exactly one uses the standalone rounded ImageView. Two or
        // more use the grid.
        if (item.getCoverImages().size() == 0) {
            rvDynamicImage.setVisibility(View.GONE);
            ivDynamicImage.setVisibility(View.GONE);
        } else if (item.getCoverImages().size() == 1) {
            rvDynamicImage.setVisibility(View.GONE);
            ivDynamicImage.setVisibility(View.VISIBLE);
            GlideUtils.loadRound2(mContext, item.getCoverImages().get(0), ivDynamicImage);
        } else {
            rvDynamicImage.setVisibility(View.VISIBLE);
            ivDynamicImage.setVisibility(View.GONE);
            // Two or four images get two columns (2x1, 2x2). Three, five or more get three
            // columns; for example, 5 images fill 3 + 2.
            if (item.getCoverImages().size() == 2 || item.getCoverImages().size() == 4) {
                rvDynamicImage.setLayoutManager(new GridLayoutManager(mContext, 2));
            } else {
                rvDynamicImage.setLayoutManager(new GridLayoutManager(mContext, 3));
            }
            // A fresh adapter and layout manager are built on every bind, so a reused holder never
            // shows another item's images.
            SearchImageAdapter searchImageAdapter = new SearchImageAdapter(item.getCoverImages(), item.getCoverImages().size());
            rvDynamicImage.setAdapter(searchImageAdapter);

            // Touches on the grid are forwarded to the row's itemView, so the image area still
            // acts on the row's own touch handling.
            rvDynamicImage.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
        }
        helper.addOnClickListener(R.id.iv_close);
        // Tapping follow only sends the request; the label changes after the success callback
        // flips the flags and refreshes the list.
        helper.setOnClickListener(R.id.tv_fcous, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendOrCancelRecUser(item);
            }
        });
        // The button is hidden when the author id is 0 or matches the current user; for example,
        // userId 42 viewing a post by authorId 42 sees no button.
        if (item.getAuthorInfo().getAuthorId() == 0 || item.getAuthorInfo().getAuthorId() == userId) {
            helper.setGone(R.id.tv_fcous, false);
        } else {
            helper.setGone(R.id.tv_fcous, true);
        }
        if (item.getAuthorInfo().isFollowing()) {
            helper.setText(R.id.tv_fcous, "已关注");
            helper.setTextColor(R.id.tv_fcous, mContext.getResources().getColor(R.color.color_45black));
        } else {
            helper.setText(R.id.tv_fcous, "关注");
            helper.setTextColor(R.id.tv_fcous, mContext.getResources().getColor(R.color.color_main));
        }
        if (item.isLiked()) {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }
        helper.setText(R.id.tv_like_count, item.getPraiseCount() + "");
        helper.setText(R.id.tv_comment_count, item.getCommentCount() + "");

        helper.setOnClickListener(R.id.civ_head, v -> {
            Intent userIntent = new Intent(mContext, DynamicActivity.class);
            userIntent.putExtra("otherUserId", item.getAuthorInfo().getAuthorId());
            mContext.startActivity(userIntent);
        });
        helper.setOnClickListener(R.id.tv_author, v -> {
            Intent userIntent = new Intent(mContext, DynamicActivity.class);
            userIntent.putExtra("otherUserId", item.getAuthorInfo().getAuthorId());
            mContext.startActivity(userIntent);
        });
        // isUnfold is set by the follow success callback. When it is true, a horizontal
        // RecommendUserAdapter is rebuilt on every bind from item.mRecUser, which
        // getRecommendUsersByAttend fills later.
        if (item.getAuthorInfo().isUnfold) {//展开
            helper.setGone(R.id.ll_rec_user, true);
            RecyclerView recUserList = helper.getView(R.id.rv_rec_user);
            recUserList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            RecommendUserAdapter recommendUserAdapter = new RecommendUserAdapter();
            recommendUserAdapter.bindToRecyclerView(recUserList);
            recommendUserAdapter.setNewData(item.mRecUser);
        } else {//不展开
            helper.setGone(R.id.ll_rec_user, false);
        }

        // The like state and count change only in the response callback, not on tap.
        helper.setOnClickListener(R.id.ll_like, v -> likeNewsInfo(item));
        helper.setOnClickListener(R.id.ll_comment, v -> {
            PageHandler.startDeatail(mContext, item.getType(), item.getId(), true);
        });
        helper.setOnClickListener(R.id.ll_share, v -> {
            // Sharing is offered only when auditStatus is 1; any other status shows a toast
            // instead.
            if (item.getAuditStatus() == 1) {
                ShareNewsUtil shareNewsUtil = new ShareNewsUtil(mContext, false);
                shareNewsUtil.show(item.getType(), item.getId(),true);
                shareNewsUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                    @Override
                    public void onCallBack(boolean isShare) {

                    }

                    @Override
                    public void onReport() {

                    }
                });
            }else{
                ToastUtils.toast("该动态正在审核中哦");
            }
        });
    }


    /**
     * This returns true only when all three expressions the topic branch reads match at least once
     * on the same input, so each get(0) there has an element.
     */
    private boolean hasTopicMarkup(String content) {
        return !StringUtils.getSubUtil(content.replaceAll("color:#", "color:"), "#(.*?)#").isEmpty()
                && !StringUtils.getSubUtil(content, "data=(.*?)style").isEmpty()
                && !StringUtils.getSubUtil(content, "<span(.*?)</span>").isEmpty();
    }

    /**
     * 关注/取消关注用户
     */
    public void attendOrCancelRecUser(NewsInfo newsInfo) {
        // One request covers both directions: only the author id is sent, and onSuccess infers
        // which way it went from the local isFollowing flag.
        JsonObject params = new JsonObject();
        params.addProperty("id", newsInfo.getAuthorInfo().getAuthorId());
        // A context that is not a BaseNoMvpActivity makes this cast throw ClassCastException.
        BaseNoMvpActivity baseActivity = (BaseNoMvpActivity) mContext;
        baseActivity.execute(baseActivity.getApi().attendOrCancel(
                baseActivity.createParams(params)), new Callback<Object>(baseActivity) {

            @Override
            protected void onSuccess(Object data) {
                // The flag is read before the loop below flips it. Not following yet means this
                // was a follow, so the recommendation row is opened and filled; otherwise the row
                // is collapsed.
                if (!newsInfo.getAuthorInfo().isFollowing()) {//关注后
                    newsInfo.getAuthorInfo().isUnfold = true;
                    // The fetch is asynchronous, so mRecUser arrives later with its own refresh,
                    // after this callback's loop and notify.
                    getRecommendUsersByAttend(newsInfo);
                } else {//解除关注后
                    newsInfo.getAuthorInfo().isUnfold = false;
                }
                // Every list item by the same author has its flag flipped, so all their follow
                // buttons agree. For example, three posts by author 7 all switch to followed.
                for (int i = 0; i < mNewsListAdapter.getData().size(); i++) {
                    if (mNewsListAdapter.getData().get(i).getAuthorInfo().getAuthorId() ==
                            newsInfo.getAuthorInfo().getAuthorId()) {//同一用户
                        if (mNewsListAdapter.getData().get(i).getAuthorInfo().isFollowing()) {//已关注
                            mNewsListAdapter.getData().get(i).getAuthorInfo().setFollowing(false);
                        } else {
                            mNewsListAdapter.getData().get(i).getAuthorInfo().setFollowing(true);
                        }
                    }
                }
                mNewsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }

    /**
     * 关注后-请求推荐用户
     */
    public void getRecommendUsersByAttend(NewsInfo newsInfo) {
        BaseNoMvpActivity baseActivity = (BaseNoMvpActivity) mContext;
        baseActivity.execute(baseActivity.getApi().getRecommendUsers(
                0, 10), new Callback<RecommendUserInfo>() {
            @Override
            protected void onSuccess(RecommendUserInfo data) {
                // One extra ItemsBean(true) is appended after the fetched users, so the row shows
                // one more entry than the response. The cast requires getItems to return an
                // ArrayList.
                data.getItems().add(new RecommendUserInfo.ItemsBean(true));
                newsInfo.mRecUser = (ArrayList<RecommendUserInfo.ItemsBean>) data.getItems();
                mNewsListAdapter.notifyDataSetChanged();
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The list is refreshed on error too, so the unfolded row still redraws without
                // new users.
                mNewsListAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * A single request serves both like and unlike. onSuccess flips isLiked and moves praiseCount
     * by one; for example, a liked post with 5 becomes unliked with 4.
     */
    private void likeNewsInfo(NewsInfo itemsBean) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", itemsBean.getType());
        jsonObject.addProperty("commonId", itemsBean.getId());
        BaseNoMvpActivity baseNoMvpActivity = (BaseNoMvpActivity) mContext;
        baseNoMvpActivity.execute(baseNoMvpActivity.getApi().commentLike(baseNoMvpActivity.createParams(jsonObject)), new Callback<Object>(baseNoMvpActivity) {
            @Override
            protected void onSuccess(Object data) {
                if (itemsBean.isLiked()) {
                    itemsBean.setLiked(false);
                    itemsBean.setPraiseCount(itemsBean.getPraiseCount() - 1);
                } else {
                    itemsBean.setLiked(true);
                    itemsBean.setPraiseCount(itemsBean.getPraiseCount() + 1);
                }
                mNewsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }


    /**
     * Follow toggle for one recommended user; on success it flips that user's flag and refreshes
     * only the given RecommendUserAdapter.
     */
    private void attendOrCancel(RecommendUserInfo.ItemsBean itemsBean, RecommendUserAdapter recommendUserAdapter) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", itemsBean.getUserId());
        BaseNoMvpActivity baseActivity = (BaseNoMvpActivity) mContext;
        baseActivity.execute(baseActivity.getApi().attendOrCancel(baseActivity.createParams(jsonObject)), new Callback<Object>(baseActivity) {
            @Override
            protected void onSuccess(Object data) {
                if (itemsBean.isFollowing()) {
                    itemsBean.setFollowing(false);
                } else {
                    itemsBean.setFollowing(true);
                }
                recommendUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }


}
