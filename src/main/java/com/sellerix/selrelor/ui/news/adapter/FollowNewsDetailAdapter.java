/*
 * Binds each NewsInfo in a follow feed to one shared row layout that holds three alternative
 * sections (news, video and dynamic), showing one of them according to the item's type code. Types
 * 1, 2 and 8 fill a title, the first cover image and, for news, a time and comment line. Type 6
 * also parses topic markup out of its content, lays out its images in a grid, and wires like,
 * comment and share actions. A like tap goes through likeNewsInfo, which calls the API through the
 * hosting activity and, on success, flips the item's liked flag and count, then redraws the list.
 * Items of any other type get no section or text changes in convert.
 */
package com.sellerix.selrelor.ui.news.adapter;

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
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.search.adapter.SearchImageAdapter;
import com.sellerix.selrelor.ui.share.ShareNewsUtil;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.StringUtils;
import com.sellerix.selrelor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FollowNewsDetailAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {
    /**
     * The list goes straight to the base adapter with a single row layout; there is no per-type
     * layout, so convert switches between sections by toggling their visibility instead.
     */
    public FollowNewsDetailAdapter(List<NewsInfo> itemsBeansList) {
        super(R.layout.item_news_follow_detail, itemsBeansList);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsInfo item) {
        // Type 1 shows only the news section. getCoverImages() is dereferenced without a null
        // check here and in every later branch, so the model must always supply a list, even an
        // empty one.
        if (item.getType() == 1) {
            holder.setGone(R.id.ll_dynamic, false);
            holder.setGone(R.id.rl_video, false);
            holder.setGone(R.id.rl_news, true);

            holder.setText(R.id.tv_news_title, item.getName());
            if (item.getCoverImages().size() > 0) {
                holder.setGone(R.id.iv_img, true);
                GlideUtils.loadRound2(mContext, item.getCoverImages().get(0), (ImageView) holder.getView(R.id.iv_img), R.mipmap.ic_place_315_210);
            } else {
                holder.setGone(R.id.iv_img, false);
            }
            // The relative time and comment count are joined by two spaces, e.g. beforeTime "2h"
            // and 5 comments give "2h  5评论".
            holder.setText(R.id.tv_news_time, item.getBeforeTime() + "  " + item.getCommentCount() + "评论");

        } else if (item.getType() == 2) {
            // Type 2 uses the video section with the item's name as title; only the first cover is
            // loaded, and with no covers no load is started.
            holder.setGone(R.id.ll_dynamic, false);
            holder.setGone(R.id.rl_video, true);
            holder.setGone(R.id.rl_news, false);

            holder.setText(R.id.tv_video_title, item.getName());
            if (item.getCoverImages().size() > 0) {
                GlideUtils.load(mContext, item.getCoverImages().get(0), (ImageView) holder.getView(R.id.iv_video_img), R.mipmap.ic_place_315_210);
            }
        } else if (item.getType() == 8) {
            // Type 8 shares the video section with type 2, but its title comes from content
            // instead of name and is hidden when content is null or empty.
            holder.setGone(R.id.ll_dynamic, false);
            holder.setGone(R.id.rl_video, true);
            holder.setGone(R.id.rl_news, false);

            if (TextUtils.isEmpty(item.getContent())) {
                holder.setGone(R.id.tv_video_title, false);
            } else {
                holder.setGone(R.id.tv_video_title, true);
                holder.setText(R.id.tv_video_title, item.getContent());

            }
            if (item.getCoverImages().size() > 0) {
                GlideUtils.load(mContext, item.getCoverImages().get(0), (ImageView) holder.getView(R.id.iv_video_img), R.mipmap.ic_place_315_210);
            }

        } else if (item.getType() == 6) {
            ExpandableTextView tvDynamicTitle = (ExpandableTextView) holder.getView(R.id.tv_dynamic_title);
            // Topic markup is detected by the substring "span" plus a #topic# pair; the other get(0)
            // calls below throw IndexOutOfBoundsException if their pattern finds no match.
            if (item.getContent().contains("span")
                    && !StringUtils.getSubUtil(item.getContent().replaceAll("color:#", "color:"), "#(.*?)#").isEmpty()) {
                //有话题
                List<String> contentList
                        = StringUtils.getSubUtil(item.getContent().replaceAll("color:#", "color:"), "#(.*?)#");
                // The first #...# group becomes the topic text. color:# was rewritten to color:
                // before matching so that a hex colour such as color:#ff0000 in the span's style
                // is not read as half of a #topic# pair.
                String topic = contentList.get(0);

                List<String> contentList1
                        = StringUtils.getSubUtil(item.getContent(), "data=" + "(.*?)style");
                // The topic id is the text between "data=" and "style" in the raw content, with
                // single quotes stripped; e.g. "data='42'style" yields "'42'" and then "42".
                String topicId = contentList1.get(0);
                topicId = topicId.replaceAll("'", "");

                // Rebuilds the first complete <span ...>...</span> element from its inner match so
                // that exact text can be cut out of the content.
                String oldTopic = "<span" + StringUtils.getSubUtil(item.getContent(), "<span(.*?)</span>").get(0) + "</span>";
                String newTopic = "";
                // The span text is removed as literal text.
                String resultStr = item.getContent().replace(oldTopic, newTopic);
                // The topic is put back at the front in the ExpandableTextView link syntax, so the
                // library draws it as a clickable link; e.g. topic "Spring" with remaining text
                // "hello" gives "[#Spring#](topic)hello".
                resultStr = "[#" + topic + "#](topic)" + resultStr;
                // topicId was reassigned above, so an effectively final copy is needed for the
                // anonymous listener to capture it.
                String finalTopicId = topicId;
                tvDynamicTitle.setContent(resultStr);
                // Any link click in this view opens TopicActivity with the parsed id; the link
                // type and text passed to the callback are not consulted.
                tvDynamicTitle.setLinkClickListener(new ExpandableTextView.OnLinkClickListener() {
                    @Override
                    public void onLinkClickListener(LinkType type, String content, String selfContent) {
                        Intent topicActivityIntent = new Intent(mContext, TopicActivity.class);
                        topicActivityIntent.putExtra("topicId", finalTopicId);
                        mContext.startActivity(topicActivityIntent);

                    }
                });
            } else {
                //没话题
                tvDynamicTitle.setContent(item.getContent());

            }


            RecyclerView rvDynamicImage = holder.getView(R.id.rv_dynamic_image);
            ImageView ivDynamicImage = holder.getView(R.id.iv_dynamic_image);
            //动态图片
            if (item.getCoverImages().size() == 0) {
                // With zero images both the grid and the single image view are hidden.
                rvDynamicImage.setVisibility(View.GONE);
                ivDynamicImage.setVisibility(View.GONE);
            } else if (item.getCoverImages().size() == 1) {
                // Exactly one image uses the standalone rounded image view instead of a grid.
                rvDynamicImage.setVisibility(View.GONE);
                ivDynamicImage.setVisibility(View.VISIBLE);
                GlideUtils.loadRound2(mContext, item.getCoverImages().get(0), ivDynamicImage);
            } else {

                rvDynamicImage.setVisibility(View.VISIBLE);
                ivDynamicImage.setVisibility(View.GONE);
                // Two or four images use a 2-column grid (one or two full rows); any other count
                // of three or more uses 3 columns, e.g. 5 images fill one row of 3 and one of 2.
                if (item.getCoverImages().size() == 2 || item.getCoverImages().size() == 4) {
                    rvDynamicImage.setLayoutManager(new GridLayoutManager(mContext, 2));

                } else {
                    rvDynamicImage.setLayoutManager(new GridLayoutManager(mContext, 3));

                }
                // A new adapter and layout manager are created on every bind, so nothing from a
                // recycled row's grid is carried over.
                SearchImageAdapter searchImageAdapter = new SearchImageAdapter(item.getCoverImages(), item.getCoverImages().size());
                rvDynamicImage.setAdapter(searchImageAdapter);
                // Touch events on the grid are handed to the row's itemView and its result is
                // returned, so touches on the grid reach the row's own touch handling instead of
                // stopping at the inner RecyclerView.
                rvDynamicImage.setOnTouchListener((v, event) -> {

                    return holder.itemView.onTouchEvent(event);
                });
            }

            // The liked state picks both the count's colour and the heart icon, so the two always
            // change together.
            if (item.isLiked()) {
                holder.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
                holder.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
            } else {
                holder.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
                holder.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
            }
            // Appending "" turns the counts into strings; passing a bare int to setText would be
            // treated as a string resource id.
            holder.setText(R.id.tv_like_count, item.getPraiseCount() + "");
            holder.setText(R.id.tv_comment_count, item.getCommentCount() + "");

            holder.setGone(R.id.ll_dynamic, true);
            holder.setGone(R.id.rl_video, false);
            holder.setGone(R.id.rl_news, false);

            // Listeners are reset on every bind, so a recycled row acts on the item it currently
            // shows.
            holder.setOnClickListener(R.id.ll_like, v -> {
                likeNewsInfo(item);
            });
            holder.setOnClickListener(R.id.ll_comment, v -> {
                // The comment tap opens the detail page through PageHandler with the item's type
                // and id.
                PageHandler.startDeatail(mContext, item.getType(), item.getId(), true);

            });
            holder.setOnClickListener(R.id.ll_share, v -> {
                // Sharing is offered only when auditStatus is 1; any other status shows a toast
                // saying the post is still under review. Both share callbacks are left empty.
                if (item.getAuditStatus() == 1) {
                    ShareNewsUtil shareNewsUtil = new ShareNewsUtil(mContext, false);
                    shareNewsUtil.show(item.getType(), item.getId(), true);

                    shareNewsUtil.setShareSuccess(new ShareNewsUtil.ShareSuccessCall() {
                        @Override
                        public void onCallBack(boolean isSuccess) {

                        }

                        @Override
                        public void onReport() {

                        }
                    });
                } else {
                    ToastUtils.toast("该动态正在审核中哦");
                }
            });

        }


    }

    /**
     * Sends the item's type as likeType and its id as commonId. mContext must be a
     * BaseNoMvpActivity, or the cast throws ClassCastException. The same request is sent whether
     * the item is liked or not; on success the local state is inverted, e.g. liked with 10 praises
     * becomes unliked with 9. notifyDataSetChanged then rebinds every row, not just this one.
     */
    private void likeNewsInfo(NewsInfo itemsBean) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", itemsBean.getType());
        jsonObject.addProperty("commonId", itemsBean.getId());

        BaseNoMvpActivity activity = (BaseNoMvpActivity) mContext;
        activity.execute(activity.getApi().commentLike(activity.createParams(jsonObject)), new Callback<Object>(activity) {
            @Override
            protected void onSuccess(Object data) {
                if (itemsBean.isLiked()) {
                    itemsBean.setLiked(false);
                    itemsBean.setPraiseCount(itemsBean.getPraiseCount() - 1);

                } else {
                    itemsBean.setLiked(true);
                    itemsBean.setPraiseCount(itemsBean.getPraiseCount() + 1);

                }
                notifyDataSetChanged();
            }

            // Errors are left to the base Callback; the item's local state is not changed.
            @Override
            public void onError(Throwable tr) {
                super.onError(tr);
            }
        });
    }

    /**
     * Collects capture group 1 of each non-overlapping match in order; e.g. "#a# x #b#" with
     * "#(.*?)#" gives ["a", "b"]. The pattern must contain a capturing group, or m.group(1) throws
     * IndexOutOfBoundsException on the first match.
     */
    public static List<String> getSubUtil(String soap, String rgex) {
        List<String> list = new ArrayList<>();
        Pattern pattern = Pattern.compile(rgex);// 匹配的模式
        Matcher m = pattern.matcher(soap);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }
}
