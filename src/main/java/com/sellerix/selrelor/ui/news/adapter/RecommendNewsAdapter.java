/*
 * Binds each recommended feed entry to one shared row layout and shows the article, video or
 * dynamic-post section according to the entry's type. Every row also gets an author badge, a
 * follow button and a share action. Follow, like and share taps go through the hosting
 * BaseNoMvpActivity's API, so the inherited mContext must be that activity. When a follow
 * succeeds, the follow flag is flipped on every row by that author and the tapped row is unfolded;
 * a recommended-user list is then fetched into the entry, and the next bind shows it in a
 * horizontal strip driven by RecommendUserAdapter.
 */
package com.sellerix.selrelor.ui.news.adapter;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendNewsAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {
    /**
     * Read once at construction; convert compares it with each author id to decide whether the
     * follow button is shown.
     */
    private long userId;
    /**
     * When false, the close icon is made invisible for authors already followed; when true, it is
     * shown on every row.
     */
    public boolean isDynList;

    /**
     * The parameter is only used to read the stored user id; every other method uses the inherited
     * mContext field.
     */
    public RecommendNewsAdapter(Context mContext) {
        super(R.layout.item_news_recommend);
        userId = SPUtil.getUserId(mContext);
    }

    /**
     * Every branch sets visibility both ways because holders are recycled, so nothing from a
     * previous row's binding may be left behind.
     */
    @Override
    protected void convert(BaseViewHolder holder, NewsInfo item) {
        GlideUtils.load(mContext, item.getAuthorInfo().getHeadimgurl(), (ImageView) holder.getView(R.id.civ_head));
        holder.setText(R.id.tv_author, item.getAuthorInfo().getName());
        holder.setText(R.id.tv_time, item.getBeforeTime() + "   " + item.getAuthorInfo().getTitleName());
        ImageView vType = holder.getView(R.id.iv_v);
        // Reset to visible first, since a recycled holder may have had the badge hidden by the
        // final else.
        vType.setVisibility(View.VISIBLE);
        // Identity codes 1 to 8 each pick a badge drawable, and some share one: 2 and 8 both use
        // v3, and 6 and 7 both use v2. Any other code hides the badge.
        if (item.getAuthorInfo().getUserIdentity() == 1) {
            vType.setBackgroundResource(R.drawable.v1);
        } else if (item.getAuthorInfo().getUserIdentity() == 2) {
            vType.setBackgroundResource(R.drawable.v3);
        } else if (item.getAuthorInfo().getUserIdentity() == 3) {
            vType.setBackgroundResource(R.drawable.v6);
        } else if (item.getAuthorInfo().getUserIdentity() == 4) {
            vType.setBackgroundResource(R.drawable.v4);
        } else if (item.getAuthorInfo().getUserIdentity() == 5) {
            vType.setBackgroundResource(R.drawable.v5);
        } else if (item.getAuthorInfo().getUserIdentity() == 6) {
            vType.setBackgroundResource(R.drawable.v2);
        } else if (item.getAuthorInfo().getUserIdentity() == 7) {
            vType.setBackgroundResource(R.drawable.v2);
        }else if (item.getAuthorInfo().getUserIdentity() == 8) {
            vType.setBackgroundResource(R.drawable.v3);
        }else {
            vType.setVisibility(View.GONE);
        }
        // The follow button is shown only when the author id is nonzero and is not the stored
        // user. On the user's own post it is GONE.
        if (item.getAuthorInfo().getAuthorId() != 0 && item.getAuthorInfo().getAuthorId() != userId) {
            holder.setGone(R.id.tv_fcous, true);
        } else {
            holder.setGone(R.id.tv_fcous, false);
        }
        // setVisible(false) makes the icon invisible but keeps its space, unlike setGone.
        if (!isDynList && item.getAuthorInfo().isFollowing()) {
            holder.setVisible(R.id.iv_close, false);
        } else {
            holder.setVisible(R.id.iv_close, true);
        }
        // A new layout manager and RecommendUserAdapter are built on each bind of an unfolded row,
        // fed from item.mRecUser, which getRecommendUsersByAttend fills.
        if (item.getAuthorInfo().isUnfold) {
            holder.setGone(R.id.ll_rec_user, true);
            RecyclerView rv = holder.getView(R.id.rv_rec_user);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(layoutManager);
            RecommendUserAdapter adapter = new RecommendUserAdapter();
            adapter.bindToRecyclerView(rv);
            adapter.setNewData(item.mRecUser);
        } else {
            holder.setGone(R.id.ll_rec_user, false);
        }
        if (item.getAuthorInfo().isFollowing()) {
            holder.setText(R.id.tv_fcous, "已关注");
            holder.setTextColor(R.id.tv_fcous, mContext.getResources().getColor(R.color.color_45black));
        } else {
            holder.setText(R.id.tv_fcous, "关注");
            holder.setTextColor(R.id.tv_fcous, mContext.getResources().getColor(R.color.color_main));
        }
        // Registered as a child click, so taps reach the item-child click listener that the host
        // sets on this adapter.
        holder.addOnClickListener(R.id.iv_close);
        // Tapping the avatar or the name opens DynamicActivity with the author id as
        // "otherUserId".
        holder.setOnClickListener(R.id.civ_head, v -> {
            Intent intent = new Intent(mContext, DynamicActivity.class);
            intent.putExtra("otherUserId", item.getAuthorInfo().getAuthorId());
            mContext.startActivity(intent);
        });
        holder.setOnClickListener(R.id.tv_author, v -> {
            Intent intent = new Intent(mContext, DynamicActivity.class);
            intent.putExtra("otherUserId", item.getAuthorInfo().getAuthorId());
            mContext.startActivity(intent);
        });
        // Sharing is offered only when the audit status is 1; any other status shows a toast
        // instead. Both share callbacks are left empty.
        holder.setOnClickListener(R.id.ll_share, v ->{
            if(item.getAuditStatus() == 1){
                ShareNewsUtil shareNewsUtil = new ShareNewsUtil(mContext, false);
                shareNewsUtil.show(item.getType(), item.getId(), true);
                shareNewsUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                    @Override
                    public void onReport() {

                    }

                    @Override
                    public void onCallBack(boolean isSuccess) {

                    }
                });
            }else{
                ToastUtils.toast("该动态正在审核中哦");
            }
        });
        // Type 1 shows the article section. The cover appears only when at least one image exists,
        // and the time line joins the relative time with the comment count.
        if (item.getType() == 1) {
            holder.setGone(R.id.ll_dynamic, false);
            holder.setGone(R.id.rl_video, false);
            holder.setGone(R.id.rl_news, true);
            holder.setText(R.id.tv_news_title, item.getName());
            if (item.getCoverImages().size() > 0) {
                holder.setGone(R.id.iv_img, true);
                GlideUtils.loadRound2(mContext, item.getCoverImages().get(0),
                        (ImageView) holder.getView(R.id.iv_img), R.mipmap.ic_place_315_210);
            } else {
                holder.setGone(R.id.iv_img, false);
            }
            holder.setText(R.id.tv_news_time, item.getBeforeTime() + "  " + item.getCommentCount() + "评论");
        } else if (item.getType() == 2 || item.getType() == 8) {
            holder.setGone(R.id.ll_dynamic, false);
            holder.setGone(R.id.rl_video, true);
            holder.setGone(R.id.rl_news, false);
            if (TextUtils.isEmpty(item.getName())) {
                holder.setGone(R.id.tv_video_title, false);
            } else {
                holder.setGone(R.id.tv_video_title, true);
                holder.setText(R.id.tv_video_title, item.getName());
            }
            if (item.getCoverImages().size() > 0) {
                GlideUtils.load(mContext, item.getCoverImages().get(0),
                        (ImageView) holder.getView(R.id.iv_video_img), R.mipmap.ic_place_315_210);
            }
        } else if (item.getType() == 6 || item.getType() == 7) {
            // Types 6 and 7 show the dynamic-post section with expandable text, an image area and
            // like and comment counts.
            ExpandableTextView contentTv = holder.getView(R.id.tv_dynamic_title);
            if (TextUtils.isEmpty(item.getContent())) {
                contentTv.setVisibility(View.GONE);
            } else {
                contentTv.setVisibility(View.VISIBLE);
                // When the content holds a span, the first #...# text becomes a topic link, the
                // data= value from the markup becomes the topic id, and the first span is stripped
                // from the body. Content missing any of these matches is shown as plain text.
                if (item.getContent().contains("span")
                        && !StringUtils.getSubUtil(item.getContent().replaceAll("color:#", "color:"), "#(.*?)#").isEmpty()
                        && !StringUtils.getSubUtil(item.getContent(), "data=(.*?)style").isEmpty()
                        && !getSubUtil(item.getContent(), "<span(.*?)</span>").isEmpty()) {
                    // "color:#" is rewritten to "color:" first so that a hex colour in an inline
                    // style is not read as a topic delimiter. For example, <span data='12'
                    // style='color:#1a2b3c'>#Travel#</span>rest yields the topic "Travel".
                    String topic = StringUtils.getSubUtil(item.getContent().replaceAll("color:#", "color:"), "#(.*?)#").get(0);
                    // With the same example, the captured text is "'12' " and removing the quotes
                    // leaves "12 ", including the trailing space before "style".
                    String data = StringUtils.getSubUtil(item.getContent(), "data=(.*?)style").get(0).replaceAll("\'", "");
                    // The whole first span is removed and replaced by "[#Travel#](topic)", which
                    // ExpandableTextView renders as a self-defined link, so the example becomes
                    // that link followed by "rest".
                    contentTv.setContent("[#" + topic + "#](topic)" + item.getContent()
                            .replace("<span" + getSubUtil(item.getContent(), "<span(.*?)</span>").get(0) + "</span>", ""));
                    // Every link click opens TopicActivity with the parsed data value as
                    // "topicId"; the link type and text passed in are ignored.
                    contentTv.setLinkClickListener(new ExpandableTextView.OnLinkClickListener() {
                        @Override
                        public void onLinkClickListener(LinkType type, String content, String selfContent) {
                            Intent intent = new Intent(mContext, TopicActivity.class);
                            intent.putExtra("topicId", data);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    contentTv.setContent(item.getContent());
                }
            }
            RecyclerView rvDynImg = holder.getView(R.id.rv_dynamic_image);
            ImageView ivDynImg = holder.getView(R.id.iv_dynamic_image);
            // Image layout by count: 0 hides both views, 1 shows a single rounded image, 2 or 4
            // use a two-column grid, and any other count uses three columns. For example, 5 images
            // make two rows of three columns.
            if (item.getCoverImages().size() == 0) {
                rvDynImg.setVisibility(View.GONE);
                ivDynImg.setVisibility(View.GONE);
            } else if (item.getCoverImages().size() == 1) {
                rvDynImg.setVisibility(View.GONE);
                ivDynImg.setVisibility(View.VISIBLE);
                GlideUtils.loadRound2(mContext, item.getCoverImages().get(0), ivDynImg);
            } else {
                rvDynImg.setVisibility(View.VISIBLE);
                ivDynImg.setVisibility(View.GONE);
                GridLayoutManager manager;
                if (item.getCoverImages().size() == 2 || item.getCoverImages().size() == 4) {
                    manager = new GridLayoutManager(mContext, 2);
                } else {
                    manager = new GridLayoutManager(mContext, 3);
                }
                rvDynImg.setLayoutManager(manager);
                SearchImageAdapter searchImageAdapter = new SearchImageAdapter(item.getCoverImages(), item.getCoverImages().size());
                rvDynImg.setAdapter(searchImageAdapter);
                // Touches on the grid are handed to the row's own view, which carries the row
                // click, and its result is returned as the listener's result.
                rvDynImg.setOnTouchListener((v, event) -> holder.itemView.onTouchEvent(event));
            }
            // Concatenating with "" passes a CharSequence; a bare int would pick the setText
            // overload that takes a string resource id.
            holder.setText(R.id.tv_like_count, "" + item.getPraiseCount());
            holder.setText(R.id.tv_dyn_comment_count, "" + item.getCommentCount());
            holder.setGone(R.id.ll_dynamic, true);
            holder.setGone(R.id.rl_video, false);
            holder.setGone(R.id.rl_news, false);
            if (item.isLiked()) {
                holder.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
                holder.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
            } else {
                holder.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
                holder.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
            }
            // A like toggles through likeNewsInfo, and the comment area opens the detail page with
            // the extra true flag.
            holder.setOnClickListener(R.id.ll_like, v -> likeNewsInfo(item));
            holder.setOnClickListener(R.id.ll_comment, v -> PageHandler.startDeatail(mContext, item.getType(), item.getId(), true));
        }
        // A tap anywhere else on the row opens the detail page for this entry's type and id.
        holder.itemView.setOnClickListener(v -> PageHandler.startDeatail(mContext, item.getType(), item.getId()));
        // The follow button toggles the author's follow state and, on success, may unfold this
        // row.
        holder.setOnClickListener(R.id.tv_fcous, v -> {
            attendOrCancelRecUser(item);
        });

    }

    /**
     * Posts the recommended user's id to the follow/unfollow endpoint. Only on success does it
     * flip that user's flag and redraw the given adapter; errors get only the base callback
     * handling.
     */
    private void attendOrCancel(RecommendUserInfo.ItemsBean item, RecommendUserAdapter adapter) {
        JsonObject params = new JsonObject();
        params.addProperty("id", item.getUserId());
        BaseNoMvpActivity bActivity = (BaseNoMvpActivity) mContext;

        bActivity.execute(bActivity.getApi().attendOrCancel(bActivity.createParams(params)), new Callback<Object>(bActivity) {
            @Override
            protected void onSuccess(Object result) {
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
     * Sends the entry type as likeType and its id as commonId. On success it flips the liked flag
     * and moves the count by one, so a liked entry with 5 becomes unliked with 4. Local state
     * changes only after the server answers.
     */
    private void likeNewsInfo(NewsInfo item) {
        JsonObject params = new JsonObject();
        params.addProperty("likeType", item.getType());
        params.addProperty("commonId", item.getId());
        BaseNoMvpActivity bActivity = (BaseNoMvpActivity) mContext;

        bActivity.execute(bActivity.getApi().commentLike(bActivity.createParams(params)), new Callback<Object>(bActivity) {
            @Override
            protected void onSuccess(Object result) {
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
     * The follow state is read before the loop flips it. If the author was not yet followed, the
     * row unfolds and recommendations are fetched; otherwise the row folds.
     */
    private void attendOrCancelRecUser(NewsInfo newsInfo) {
        JsonObject params = new JsonObject();
        params.addProperty("id", newsInfo.getAuthorInfo().getAuthorId());
        BaseNoMvpActivity bActivity = (BaseNoMvpActivity) mContext;

        bActivity.execute(bActivity.getApi().attendOrCancel(bActivity.createParams(params)), new Callback<Object>(bActivity) {
            @Override
            protected void onSuccess(Object result) {
                if (!newsInfo.getAuthorInfo().isFollowing()) {
                    newsInfo.getAuthorInfo().isUnfold = true;
                    getRecommendUsersByAttend(newsInfo);
                } else {
                    newsInfo.getAuthorInfo().isUnfold = false;
                }
                // Flips the flag on every row with the same author id, so several posts by one
                // author stay consistent. For example, three posts by author 42 all change
                // together, including the tapped one.
                for (int i = 0; i < getData().size(); i++) {
                    if (getData().get(i).getAuthorInfo().getAuthorId() == newsInfo.getAuthorInfo().getAuthorId()) {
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
     * 获取相关推荐列表
     */
    private void getRecommendUsersByAttend(NewsInfo newsInfo) {
        BaseNoMvpActivity bActivity = (BaseNoMvpActivity) mContext;

        // Called with the arguments 0 and 10. Unlike the other requests, the callback here is
        // built without the activity.
        bActivity.execute(bActivity.getApi().getRecommendUsers(0, 10), new Callback<RecommendUserInfo>() {
            @Override
            protected void onSuccess(RecommendUserInfo result) {
                // Empty or null results leave mRecUser unchanged; the redraw already done by
                // attendOrCancelRecUser then shows the strip with whatever it held.
                if (result.getItems() != null && result.getItems().size() > 0) {
                    //添加更多标志
                    result.getItems().add(new RecommendUserInfo.ItemsBean(true));
                    // The cast requires the parsed list to be an ArrayList, otherwise it throws
                    // ClassCastException.
                    newsInfo.mRecUser = (ArrayList<RecommendUserInfo.ItemsBean>) result.getItems();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Redraws even on failure so the unfolded state set just before the request is
                // displayed.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取字符串中的子集
     */
    public static List<String> getSubUtil(String content, String rgex) {
        // Collects group 1 of every match in order and returns an empty list when nothing matches.
        // The pattern must contain a capturing group, or m.group(1) throws. For example, "<span
        // a>x</span><span b>y</span>" with "<span(.*?)</span>" gives [" a>x", " b>y"].
        List<String> list = new ArrayList<>();
        Pattern pattern = Pattern.compile(rgex);  // 匹配的模式
        Matcher m = pattern.matcher(content);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }
}
