/*
 * Binds search-result feed rows into one shared row layout: news (type 1), video (type 2) and
 * dynamic posts (type 6), showing only the section that fits each type. convert fills in author
 * info and follow state, then type-specific content, and wires the click handlers. Likes and
 * follows call the host activity's API. Only after the server succeeds do they flip the local
 * model and rebind the whole list. Following an author from a row also fetches a recommended-user
 * strip into that row's model, and the next bind renders it. The context must be a
 * BaseNoMvpActivity, since every network call casts it to one.
 */
package com.sellerix.selrelor.ui.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.news.adapter.RecommendUserAdapter;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDynAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {
    /**
     * Current user's id, read once at construction; rows written by this user get no follow
     * button.
     */
    private long userId;

    public SearchDynAdapter(Context ctx) {
        super(R.layout.item_news_recommend);
        userId = SPUtil.getUserId(ctx);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewsInfo item) {
        GlideUtils.load(mContext, item.getAuthorInfo().getHeadimgurl(), (ImageView) helper.getView(R.id.civ_head));
        helper.setText(R.id.tv_author, item.getAuthorInfo().getName());
        helper.setText(R.id.tv_time, item.getBeforeTime() + "   " + item.getAuthorInfo().getTitleName());
        ImageView iv_v = ((ImageView) helper.getView(R.id.iv_v));
        // Clearing first matters because rows are recycled: an identity outside 1 to 6 must show
        // no badge rather than the previous row's.
        iv_v.setBackgroundResource(0);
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
        // The follow button shows only for a known author who is someone else. For example,
        // authorId 42 with userId 7 shows it, while authorId 7 or 0 hides it.
        if (item.getAuthorInfo().getAuthorId() != 0 && item.getAuthorInfo().getAuthorId() != userId) {
            helper.setGone(R.id.tv_fcous, true);
        } else {
            helper.setGone(R.id.tv_fcous, false);
        }
        helper.setVisible(R.id.iv_close, false);
        // isUnfold is set after a successful follow. A fresh horizontal RecommendUserAdapter is
        // built on every bind and fed this row's mRecUser list.
        if (item.getAuthorInfo().isUnfold) {
            helper.setGone(R.id.ll_rec_user, true);
            RecyclerView rv_rec_user = helper.getView(R.id.rv_rec_user);
            rv_rec_user.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            RecommendUserAdapter adapter = new RecommendUserAdapter();
            adapter.bindToRecyclerView(rv_rec_user);
            adapter.setNewData(item.mRecUser);
        } else {
            helper.setGone(R.id.ll_rec_user, false);
        }
        if (item.getAuthorInfo().isFollowing()) {
            helper.setText(R.id.tv_fcous, "已关注");
            helper.setTextColor(R.id.tv_fcous, mContext.getResources().getColor(R.color.color_45black));
        } else {
            helper.setText(R.id.tv_fcous, "关注");
            helper.setTextColor(R.id.tv_fcous, mContext.getResources().getColor(R.color.color_main));
        }

        // Registers iv_close with the adapter's item-child click listener, which the host sets;
        // the view is made invisible just above.
        helper.addOnClickListener(R.id.iv_close);


        // Avatar and author name both open the author's DynamicActivity, keyed by otherUserId.
        helper.setOnClickListener(R.id.civ_head, v -> {
            //查看动态
            Intent intent = new Intent(mContext, DynamicActivity.class);
            intent.putExtra("otherUserId", item.getAuthorInfo().getAuthorId());
            mContext.startActivity(intent);
        });
        helper.setOnClickListener(R.id.tv_author, v -> {
            //查看动态
            Intent intent = new Intent(mContext, DynamicActivity.class);
            intent.putExtra("otherUserId", item.getAuthorInfo().getAuthorId());
            mContext.startActivity(intent);
        });

        // Each type branch shows exactly one of the three content sections; for other type values
        // the sections are left as they were.
        if (item.getType() == 1) {
            helper.setGone(R.id.ll_dynamic, false);
            helper.setGone(R.id.rl_video, false);
            helper.setGone(R.id.rl_news, true);
            helper.setText(R.id.tv_news_title, item.getName());

            // Only the first cover image is used, loaded with rounded corners and a placeholder;
            // with no images the view is removed.
            if (item.getCoverImages().size() > 0) {
                helper.setGone(R.id.iv_img, true);
                GlideUtils.loadRound2(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_img), R.mipmap.ic_place_315_210);
            } else {
                helper.setGone(R.id.iv_img, false);
            }

            helper.setText(R.id.tv_news_time, item.getBeforeTime() + "  " + item.getCommentCount() + "评论");
        } else if (item.getType() == 2) {
            helper.setGone(R.id.ll_dynamic, false);
            helper.setGone(R.id.rl_video, true);
            helper.setGone(R.id.rl_news, false);

            // An empty title removes the title view instead of leaving a blank line.
            if (TextUtils.isEmpty(item.getName())) {
                helper.setGone(R.id.tv_video_title, false);
            } else {
                helper.setGone(R.id.tv_video_title, true);
                helper.setText(R.id.tv_video_title, item.getName());
            }

            if (item.getCoverImages().size() > 0) {
                GlideUtils.load(mContext, item.getCoverImages().get(0), (ImageView) helper.getView(R.id.iv_video_img), R.mipmap.ic_place_315_210);
            }
        } else if (item.getType() == 6) {
            ExpandableTextView expandableTextView = helper.getView(R.id.tv_dynamic_title);
            if (TextUtils.isEmpty(item.getContent())) {
                expandableTextView.setVisibility(View.GONE);
            } else {
                expandableTextView.setVisibility(View.VISIBLE);
                // Topic markup is expected as a span with a data attribute and #title#; if a
                // pattern does not match, the content is shown as plain text.
                // Stripping "color:#" first keeps a hex color's '#' from being taken as the
                // opening of the #title# match.
                List<String> titles = StringUtils.getSubUtil(item.getContent().replaceAll("color:#", "color:"), "#(.*?)#");
                // Only the first match of each pattern is used, and single quotes are stripped
                // from the captured topic id.
                List<String> topicIds = StringUtils.getSubUtil(item.getContent(), "data=(.*?)style");
                List<String> spans = StringUtils.getSubUtil(item.getContent(), "<span(.*?)</span>");
                if (item.getContent().contains("span") && !titles.isEmpty() && !topicIds.isEmpty() && !spans.isEmpty()) {
                    String title = titles.get(0);
                    String topicId = topicIds.get(0).replaceAll("'", "");
                    // The first span is removed as literal text.
                    String content = item.getContent().replace("<span" + spans.get(0) + "</span>", "");
                    // Prepends the title in [#...#](topic) form; the link listener ignores which
                    // link was tapped and always opens TopicActivity with the parsed id.
                    expandableTextView.setContent("[#" + title + "#](topic)" + content);
                    expandableTextView.setLinkClickListener((type, content1, selfContent) -> {
                        Intent intent = new Intent(mContext, TopicActivity.class);
                        intent.putExtra("topicId", topicId);
                        mContext.startActivity(intent);
                    });
                } else {
                    expandableTextView.setContent(item.getContent());
                }
            }

            RecyclerView rv_dynamic_image = helper.getView(R.id.rv_dynamic_image);
            ImageView iv_dynamic_image = helper.getView(R.id.iv_dynamic_image);
            // With no images both image views are hidden; iv_dynamic_image stays hidden in either
            // case.
            if (item.getCoverImages().size() == 0) {
                rv_dynamic_image.setVisibility(View.GONE);
                iv_dynamic_image.setVisibility(View.GONE);
            } else {
                rv_dynamic_image.setVisibility(View.VISIBLE);
                iv_dynamic_image.setVisibility(View.GONE);
                rv_dynamic_image.setLayoutManager(new GridLayoutManager(mContext, 3));
                // At most three images are passed, but the full count goes along so the third cell
                // can show +N. For example, with 5 images the list is the first 3 and the third
                // cell shows +2.
                List<String> tempList = item.getCoverImages().size() <= 3 ? item.getCoverImages() : item.getCoverImages().subList(0, 3);
                SearchImageAdapter adapter = new SearchImageAdapter(tempList, item.getCoverImages().size());
                adapter.isSearch = true;
                rv_dynamic_image.setAdapter(adapter);
                // Forwards touches on the image grid to the row view, so the row's own touch and
                // click handling receives them.
                rv_dynamic_image.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
            }
            helper.setGone(R.id.ll_dynamic, true);
            helper.setGone(R.id.rl_video, false);
            helper.setGone(R.id.rl_news, false);
            // Liked state picks the highlighted count color and the pressed icon; likeNewsInfo
            // flips it once the server confirms.
            if (item.isLiked()) {
                helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
                helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
            } else {
                helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
                helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
            }
            // Counts are turned into text because BaseViewHolder.setText with a bare int treats it
            // as a string resource id.
            helper.setText(R.id.tv_like_count, item.getPraiseCount() + "");
            helper.setText(R.id.tv_dyn_comment_count, item.getCommentCount() + "");

            helper.setOnClickListener(R.id.ll_like, v -> {
                likeNewsInfo(item);
            });

            helper.setOnClickListener(R.id.ll_share, v -> {
                // Opens the share sheet for this item's type and id; both callbacks are empty, so
                // nothing here reacts to a share or a report.
                ShareNewsUtil shareUtil = new ShareNewsUtil(mContext, false);
                shareUtil.show(item.getType(), item.getId(), true);
                shareUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                    @Override
                    public void onCallBack(boolean isSucess) {

                    }

                    @Override
                    public void onReport() {

                    }
                });
            });

            helper.setOnClickListener(R.id.ll_comment, v -> {
                // The comment button opens the detail page with the extra true flag.
                PageHandler.startDeatail(mContext, item.getType(), item.getId(), true);
            });
        }

        // A row tap applies to every type and opens the detail page for the item's type and id
        // without that flag.
        helper.itemView.setOnClickListener(v -> {
            PageHandler.startDeatail(mContext, item.getType(), item.getId());

        });

        // Follow toggle; the button label changes only after the server confirms.
        helper.setOnClickListener(R.id.tv_fcous, v -> {
            attendOrCancelRecUser(item);
        });
    }

    /**
     * Toggles following for a user in the recommended strip and, on success, refreshes only that
     * strip's adapter.
     */
    private void attendOrCancel(RecommendUserInfo.ItemsBean item, RecommendUserAdapter adapter) {
        JsonObject object = new JsonObject();
        object.addProperty("id", item.getUserId());
        BaseNoMvpActivity act = (BaseNoMvpActivity) mContext;
        act.execute(act.getApi().attendOrCancel(act.createParams(object)), new Callback<Object>(act) {
            @Override
            protected void onSuccess(Object bean) {
                if (item.isFollowing()) {
                    item.setFollowing(false);
                } else {
                    item.setFollowing(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Sends the like toggle keyed by the item's type and id, and changes local state only on
     * success. For example, an unliked post with 10 praises becomes liked with 11, then the whole
     * list rebinds.
     */
    private void likeNewsInfo(NewsInfo item) {
        JsonObject object = new JsonObject();
        object.addProperty("likeType", item.getType());
        object.addProperty("commonId", item.getId());
        BaseNoMvpActivity act = (BaseNoMvpActivity) mContext;
        act.execute(act.getApi().commentLike(act.createParams(object)), new Callback<Object>(act) {
            @Override
            protected void onSuccess(Object bean) {
                if (item.isLiked()) {
                    item.setLiked(false);
                    item.setPraiseCount(item.getPraiseCount() - 1);
                } else {
                    item.setLiked(true);
                    item.setPraiseCount(item.getPraiseCount() + 1);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Toggles following the row's author through the same endpoint used for recommended users.
     */
    private void attendOrCancelRecUser(NewsInfo item) {
        JsonObject object = new JsonObject();
        object.addProperty("id", item.getAuthorInfo().getAuthorId());
        BaseNoMvpActivity act = (BaseNoMvpActivity) mContext;
        act.execute(act.getApi().attendOrCancel(act.createParams(object)), new Callback<Object>(act) {
            @Override
            protected void onSuccess(Object bean) {
                // This must read isFollowing before the loop below flips it, since item is itself
                // in the list. Not following yet means this call followed, so the strip opens and
                // recommendations are fetched; otherwise the strip collapses.
                if (!item.getAuthorInfo().isFollowing()) {
                    //未关注
                    item.getAuthorInfo().isUnfold = true;
                    getRecommendUsersByAttend(item);
                } else {
                    //已关注
                    item.getAuthorInfo().isUnfold = false;
                }

                // Flips the follow flag on every row by the same author so duplicate rows stay in
                // step.
                for (int i = 0; i < getData().size(); i++) {
                    if (getData().get(i).getAuthorInfo().getAuthorId() == item.getAuthorInfo().getAuthorId()) {
                        if (getData().get(i).getAuthorInfo().isFollowing()) {
                            getData().get(i).getAuthorInfo().setFollowing(false);
                        } else {
                            getData().get(i).getAuthorInfo().setFollowing(true);
                        }
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Loads the first 10 recommended users into the row's mRecUser; an empty or missing result
     * leaves the model unchanged.
     */
    private void getRecommendUsersByAttend(NewsInfo newsInfo) {
        BaseNoMvpActivity act = ((BaseNoMvpActivity) mContext);
        act.execute(act.getApi().getRecommendUsers(0, 10), new Callback<RecommendUserInfo>() {
            @Override
            protected void onSuccess(RecommendUserInfo bean) {
                if (bean.getItems() != null && bean.getItems().size() > 0) {
                    // An extra entry built with the true flag is appended after the real users.
                    // The cast requires the returned list to be an ArrayList.
                    bean.getItems().add(new RecommendUserInfo.ItemsBean(true));
                    newsInfo.mRecUser = (ArrayList<RecommendUserInfo.ItemsBean>) bean.getItems();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Refreshes even on failure, so the unfolded row rebinds with whatever mRecUser it
                // already holds.
                notifyDataSetChanged();
            }
        });
    }
}
