/*
 * Binds short-video items to full-page rows, each with a looping video player, the author's avatar
 * and name, like, comment and share counts, and a follow button. onBindViewHolder fills a row from
 * the NewsInfo at its position and wires the click listeners; most actions first require an audit
 * status of 1 and otherwise only show a toast. Follow, like and share requests go through the host
 * BaseNoMvpActivity's execute and getApi. On success each handler changes the shared NewsInfo in
 * place, updates that holder's views and posts an UpdateLikeEvent on the default EventBus. The
 * context must be a BaseNoMvpActivity, and an SVideoDetailActivity for the record and search
 * buttons, because it is cast to those types.
 */
package com.sellerix.selrelor.ui.svideo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZDataSource;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.ShareInfo;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.share.ShareBean;
import com.sellerix.selrelor.ui.share.ShareUtil;
import com.sellerix.selrelor.ui.svideo.SVideoDetailActivity;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.dialog.CommentListDialog;
import com.sellerix.selrelor.ui.view.svideo.MyJZVideoPlayerStandard1;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The constructor stores the caller's list reference, and the like, follow and share handlers
 * change its NewsInfo objects in place, so those changes show in any other holder of the same
 * list.
 */
public class SVideoDetailAdapter extends RecyclerView.Adapter<SVideoDetailAdapter.MyViewHolder> {
    private ArrayList<NewsInfo> mNewsInfos;
    private Context context;
    /**
     * Id of the current viewer; the follow button is hidden when the author id equals it or is 0.
     */
    private long userId;

    public SVideoDetailAdapter(Context context, ArrayList<NewsInfo> mNewsInfos, long userId) {
        this.context = context;
        this.userId = userId;
        this.mNewsInfos = mNewsInfos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_svideo_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Kept final so the comment, share and more listeners can capture this same item object.
        final NewsInfo newsInfo = mNewsInfos.get(position);
        JZDataSource jzDataSource = new JZDataSource(mNewsInfos.get(position).getVideoPath(),
                mNewsInfos.get(position).getName());
        // Looping replays the clip when it reaches the end instead of stopping.
        jzDataSource.looping = true;
        holder.jzvdStd.setUp(jzDataSource, 0);
        // A static call, so the display type is set on the player class rather than on this holder
        // alone, and it is set again on every bind.
        MyJZVideoPlayerStandard1.setVideoImageDisplayType(2);
        // Reads the first cover image as the thumbnail, so each item needs at least one cover
        // image.
        GlideUtils.load(context, mNewsInfos.get(position).getCoverImages().get(0), holder.jzvdStd.thumbImageView);
        // With a head image URL the avatar image is loaded; without one, the image and badge are
        // hidden and a text circle shows the author's name, or a fixed fallback text when the name
        // is empty.
        if (newsInfo.getAuthorInfo() != null) {
            if (!TextUtils.isEmpty(newsInfo.getAuthorInfo().getHeadimgurl())) {
                GlideUtils.load(context, mNewsInfos.get(position).getAuthorInfo().getHeadimgurl(), holder.iv_head);
            } else {
                holder.iv_head.setVisibility(View.GONE);
                holder.iv_v.setVisibility(View.GONE);
                holder.iv_avatar1.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(newsInfo.getAuthorInfo().getName())) {
                    holder.iv_avatar1.setText4CircleImage("农");
                } else {
                    holder.iv_avatar1.setText4CircleImage(newsInfo.getAuthorInfo().getName());
                }
            }
        }
        // Without author info the name is cleared and the follow and badge code below is skipped.
        holder.tv_author_name.setText(newsInfo.getAuthorInfo() != null ? newsInfo.getAuthorInfo().getName() : "");
        holder.tv_title.setText(mNewsInfos.get(position).getContent());
        // Counts are concatenated onto an empty string because TextView.setText with an int would
        // treat it as a string resource id.
        holder.tv_like_amount.setText("" + mNewsInfos.get(position).getPraiseCount());
        holder.tv_comment_amount.setText("" + mNewsInfos.get(position).getCommentCount());
        holder.tv_share_amount.setText("" + mNewsInfos.get(position).getSharesCount());
        // The like icon mirrors isLiked here and is switched again by likeNewsInfo after a
        // successful request.
        if (mNewsInfos.get(position).isLiked()) {
            holder.iv_like.setImageResource(R.mipmap.ic_svideo_like_press);
        } else {
            holder.iv_like.setImageResource(R.mipmap.ic_svideo_like);
        }
        holder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only items with audit status 1 can be liked; any other status shows a toast and
                // sends no request.
                if (mNewsInfos.get(position).getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                likeNewsInfo(mNewsInfos.get(position), holder);
            }
        });
        // The follow button uses the same audit gate before calling fcousUser.
        holder.tv_fcous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsInfos.get(position).getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                fcousUser(mNewsInfos.get(position), holder);
            }
        });
        // Closing finishes the host activity, which needs no audit check.
        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNoMvpActivity) context).finish();
            }
        });
        // Starts recording in the host activity, which must be an SVideoDetailActivity.
        holder.ll_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsInfos.get(position).getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                ((SVideoDetailActivity) context).startRecord();
            }
        });
        // This button and the comment row both open the comment dialog for the bound item.
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsInfos.get(position).getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                new CommentListDialog(context, newsInfo).show();
            }
        });
        // Not gated by audit: hands the top bar to the host's search view, then hides the bar.
        holder.iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SVideoDetailActivity) context).showSearch(holder.rl_top_op);
                holder.rl_top_op.setVisibility(View.GONE);
            }
        });
        // This button and the share row both lead to shareInfo for the bound item.
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsInfos.get(position).getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                shareInfo(newsInfo, holder);
            }
        });
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsInfos.get(position).getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                shareInfo(newsInfo, holder);
            }
        });
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsInfos.get(position).getAuditStatus() != 1) {
                    ToastUtils.toast("该视频未通过审核");
                    return;
                }
                new CommentListDialog(context, newsInfo).show();
            }
        });
        // Cleared first because holders are reused; without this, a recycled row would keep the
        // previous author's badge.
        holder.iv_v.setBackgroundResource(0);
        // Items without author info keep the follow button hidden and skip the follow styling and
        // badge below.
        if (newsInfo.getAuthorInfo() == null) {
            holder.tv_fcous.setVisibility(View.GONE);
            return;
        }
        // The button shows only for a known author (id not 0) who is someone other than the
        // viewer.
        if (newsInfo.getAuthorInfo().getAuthorId() != 0 && newsInfo.getAuthorInfo().getAuthorId() != userId) {
            holder.tv_fcous.setVisibility(View.VISIBLE);
        } else {
            holder.tv_fcous.setVisibility(View.GONE);
        }
        // The label, text colour and background follow the author's isFollowing flag; fcousUser
        // applies the same two styles after a toggle.
        if (newsInfo.getAuthorInfo().isFollowing()) {
            holder.tv_fcous.setText("已关注");
            holder.tv_fcous.setTextColor(context.getResources().getColor(R.color.color_45black));
            holder.tv_fcous.setBackgroundResource(R.drawable.shape_stroke_gray_30);
        } else {
            holder.tv_fcous.setText("关注");
            holder.tv_fcous.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_fcous.setBackgroundResource(R.drawable.shape_main_30);
        }
        // Identity codes 1 to 6 map to badge drawables out of numeric order. Any other value
        // shows no badge.
        if (newsInfo.getAuthorInfo().getUserIdentity() == 1) {
            holder.iv_v.setBackgroundResource(R.drawable.v1);
        } else if (newsInfo.getAuthorInfo().getUserIdentity() == 2) {
            holder.iv_v.setBackgroundResource(R.drawable.v3);
        } else if (newsInfo.getAuthorInfo().getUserIdentity() == 3) {
            holder.iv_v.setBackgroundResource(R.drawable.v6);
        } else if (newsInfo.getAuthorInfo().getUserIdentity() == 4) {
            holder.iv_v.setBackgroundResource(R.drawable.v4);
        } else if (newsInfo.getAuthorInfo().getUserIdentity() == 5) {
            holder.iv_v.setBackgroundResource(R.drawable.v5);
        } else if (newsInfo.getAuthorInfo().getUserIdentity() == 6) {
            holder.iv_v.setBackgroundResource(R.drawable.v2);
        }
    }

    /**
     * Sends the author id to attendOrCancel, which is used for both follow and unfollow. On
     * success the local flag is flipped from its value before the request, e.g. not following
     * becomes following, and the button is restyled. An event then carries the new follow state
     * and the current like, view and share figures. Unlike the like and share handlers, lookAmount
     * here is the raw page view count without adding one.
     */
    private void fcousUser(final NewsInfo newsInfo, final MyViewHolder holder) {
        // Shadows the field with a typed reference so execute, getApi and createParams are
        // reachable; the listeners use SVideoDetailAdapter.this.context for resources.
        final BaseNoMvpActivity context = (BaseNoMvpActivity) this.context;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", newsInfo.getAuthorInfo().getAuthorId());
        context.execute(context.getApi().attendOrCancel(context.createParams(jsonObject)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                if (!newsInfo.getAuthorInfo().isFollowing()) {
                    newsInfo.getAuthorInfo().setFollowing(true);
                    holder.tv_fcous.setText("已关注");
                    holder.tv_fcous.setTextColor(SVideoDetailAdapter.this.context.getResources().getColor(R.color.color_45black));
                    holder.tv_fcous.setBackgroundResource(R.drawable.shape_stroke_gray_30);
                } else {
                    newsInfo.getAuthorInfo().setFollowing(false);
                    holder.tv_fcous.setText("关注");
                    holder.tv_fcous.setTextColor(SVideoDetailAdapter.this.context.getResources().getColor(R.color.white));
                    holder.tv_fcous.setBackgroundResource(R.drawable.shape_main_30);
                }
                // 8 is the same value that the like and share requests send as their type, and it
                // is passed as the event's last argument.
                UpdateLikeEvent like = new UpdateLikeEvent(newsInfo.isLiked(), newsInfo.getPraiseCount(), newsInfo.getId(), 8);
                like.isFcou = newsInfo.getAuthorInfo().isFollowing();
                like.lookAmount = newsInfo.getPageViews();
                like.shareCount = newsInfo.getSharesCount();
                EventBus.getDefault().post(like);
            }

            @Override
            public void onError(Throwable t) {
                // Errors are left to the base Callback; nothing local changes, so the button keeps
                // its old state.
                super.onError(t);
            }
        });
    }

    /**
     * Posts likeType 8 with the item id as commonId, and commentLike serves both like and unlike.
     * On success the local state flips. For example, liked with 10 praises becomes unliked with 9,
     * and unliked with 10 becomes liked with 11. The icon and count are updated, then an event is
     * posted.
     */
    private void likeNewsInfo(final NewsInfo newsInfo, final MyViewHolder holder) {
        final BaseNoMvpActivity context = (BaseNoMvpActivity) this.context;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", 8);
        jsonObject.addProperty("commonId", newsInfo.getId());
        context.execute(context.getApi().commentLike(context.createParams(jsonObject)), new Callback<Object>(context) {
            @Override
            protected void onSuccess(Object data) {
                if (newsInfo.isLiked()) {
                    newsInfo.setLiked(false);
                    newsInfo.setPraiseCount(newsInfo.getPraiseCount() - 1);
                    holder.iv_like.setImageResource(R.mipmap.ic_svideo_like);
                    holder.tv_like_amount.setText("" + newsInfo.getPraiseCount());
                } else {
                    newsInfo.setLiked(true);
                    newsInfo.setPraiseCount(newsInfo.getPraiseCount() + 1);
                    holder.iv_like.setImageResource(R.mipmap.ic_svideo_like_press);
                    holder.tv_like_amount.setText("" + newsInfo.getPraiseCount());
                }
                UpdateLikeEvent like = new UpdateLikeEvent(newsInfo.isLiked(), newsInfo.getPraiseCount(), newsInfo.getId(), 8);
                // Author info may be null here, so the follow state falls back to false.
                like.isFcou = newsInfo.getAuthorInfo() != null && newsInfo.getAuthorInfo().isFollowing();
                // The posted view count is one more than the stored page views, which are
                // themselves left unchanged.
                like.lookAmount = newsInfo.getPageViews() + 1;
                like.shareCount = newsInfo.getSharesCount();
                EventBus.getDefault().post(like);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    /**
     * Requests share details with infoType 8 and the item id, then opens the share sheet with the
     * returned title, description, link and image. A null response shows nothing.
     */
    private void shareInfo(final NewsInfo newsInfo, final MyViewHolder holder) {
        final BaseNoMvpActivity context = (BaseNoMvpActivity) this.context;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("infoType", 8);
        jsonObject.addProperty("infoId", newsInfo.getId());
        context.execute(context.getApi().gainShareInfo(context.createParams(jsonObject)), new Callback<ShareInfo>(context) {
            @Override
            protected void onSuccess(ShareInfo object) {
                if (object != null) {
                    ShareUtil shareUtil = new ShareUtil(SVideoDetailAdapter.this.context, false);
                    shareUtil.setShareSuccess(new ShareUtil.ShareSuccessCall() {
                        @Override
                        public void onCallBack(boolean shareSuccess) {
                            newsInfo.setSharesCount(newsInfo.getSharesCount() + 1);
                            holder.tv_share_amount.setText("" + newsInfo.getSharesCount());
                            UpdateLikeEvent like = new UpdateLikeEvent(newsInfo.isLiked(), newsInfo.getPraiseCount(), newsInfo.getId(), 8);
                            like.isFcou = newsInfo.getAuthorInfo() != null && newsInfo.getAuthorInfo().isFollowing();
                            like.lookAmount = newsInfo.getPageViews() + 1;
                            like.shareCount = newsInfo.getSharesCount();
                            EventBus.getDefault().post(like);
                        }

                        @Override
                        public void onReport() {

                        }
                    });
                    // The ShareBean is built from the server's share details, not from the item's
                    // own fields.
                    shareUtil.show(new ShareBean(object.getTitle(), object.getDesc(), object.getLink(), object.getImgUrl()), true);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One page per item; the list passed to the constructor must not be null.
        return mNewsInfos.size();
    }

    /**
     * Caches the row's views once per inflated layout so that binding a recycled row does not look
     * them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        MyJZVideoPlayerStandard1 jzvdStd;
        LinearLayout ll_like;
        ImageView iv_like;
        TextView tv_like_amount;
        LinearLayout ll_comment;
        LinearLayout ll_share;
        TextView tv_comment_amount;
        TextView tv_title;
        TextView tv_author_name;
        TextView tv_share_amount;
        CircleImageView iv_head;
        ImageView iv_v;
        CircleTextImage iv_avatar1;
        TextView tv_fcous;
        ImageView iv_search;
        ImageView iv_close;
        ImageView iv_more;
        RelativeLayout rl_top_op;
        LinearLayout ll_edit;
        LinearLayout ll_follow;

        public MyViewHolder(View itemView) {
            super(itemView);
            jzvdStd = itemView.findViewById(R.id.videoView);
            ll_like = itemView.findViewById(R.id.ll_like);
            iv_like = itemView.findViewById(R.id.iv_like);
            tv_like_amount = itemView.findViewById(R.id.tv_like_amount);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            ll_share = itemView.findViewById(R.id.ll_share);
            tv_comment_amount = itemView.findViewById(R.id.tv_comment_amount);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_author_name = itemView.findViewById(R.id.tv_author_name);
            tv_share_amount = itemView.findViewById(R.id.tv_share_amount);
            // The field name differs from its view id: iv_head is the view with id iv_avatar.
            iv_head = itemView.findViewById(R.id.iv_avatar);
            iv_v = itemView.findViewById(R.id.iv_v);
            iv_avatar1 = itemView.findViewById(R.id.iv_avatar1);
            tv_fcous = itemView.findViewById(R.id.tv_fcous);
            iv_search = itemView.findViewById(R.id.iv_search);
            iv_close = itemView.findViewById(R.id.iv_close);
            iv_more = itemView.findViewById(R.id.iv_more);
            rl_top_op = itemView.findViewById(R.id.rl_top_op);
            ll_edit = itemView.findViewById(R.id.ll_edit);
            ll_follow = itemView.findViewById(R.id.ll_follow);

        }
    }
}
