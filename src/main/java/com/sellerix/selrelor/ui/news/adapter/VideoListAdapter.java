/*
 * Binds a feed of video and audio items, each with an inline player, author info, counts and a
 * like state. Every bind resets the player and wires its clicks. It also attaches a state listener
 * that hides the duration badge during playback and raises the shown view count. A share click
 * from the player fetches share data from the server, then opens the share flow for the chosen
 * channel. The play listener must be set before playback, because onPlaying and onStartClick call
 * it directly.
 */
package com.sellerix.selrelor.ui.news.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.listener.VideoStateListenerAdapter;
import com.sellerix.selrelor.model.ShareInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.share.ShareBean;
import com.sellerix.selrelor.ui.share.ShareUtil;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.ui.view.TimeUtils;
import com.sellerix.selrelor.utils.UIUtils;

public class VideoListAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {

    /**
     * The host's callback, called when playback reaches the playing state and when the start
     * button is clicked.
     */
    private mOnPlayListener mOnPlayListener;

    public void setOnPlayListener(VideoListAdapter.mOnPlayListener mOnPlayListener) {
        this.mOnPlayListener = mOnPlayListener;
    }

    public VideoListAdapter() {
        super(R.layout.item_video_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo news) {
        // Items with no name are bound like any other, with an empty title.
        if (TextUtils.isEmpty(news.getName())) {
            helper.setText(R.id.tv_title, "");
        } else {
            helper.setText(R.id.tv_title, news.getName());
        }
        MyJZVideoPlayerStandard videoPlayer = helper.getView(R.id.video_player);
        // Counts above 10000 are shown in units of 万 (ten thousand) using integer division. For
        // example, 25300 becomes "2万", while exactly 10000 stays "10000" because the test is
        // strict.
        String watchNum = UIUtils.getString(R.string.video_play_count);
        int n = news.getPageViews();
        String unit = "";
        if (news.getPageViews() > 10000) {
            n = n / 10000;
            unit = "万";
        }
        helper.setText(R.id.tv_watch_count, String.format(watchNum, n + unit));

        helper.setText(R.id.tv_like_count, "" + news.getPraiseCount());
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The first cover becomes the player thumbnail, so the cover list must not be empty.
        GlideUtils.load1(mContext, news.getCoverImages().get(0), videoPlayer.thumbImageView, R.mipmap.ic_place_315_210);
        // With no head image URL, a text circle avatar replaces the image. It uses the author's
        // name, or a fixed character when the name is empty.
        if (TextUtils.isEmpty(news.getAuthorInfo().getHeadimgurl())) {
            helper.setGone(R.id.iv_avatar, false);
            helper.setGone(R.id.iv_avatar1, true);
            CircleTextImage civ = helper.getView(R.id.iv_avatar1);
            if (TextUtils.isEmpty(news.getAuthorInfo().getName())) {
                civ.setText4CircleImage("农");
            } else {
                civ.setText4CircleImage(news.getAuthorInfo().getName());
            }
        } else {
            helper.setGone(R.id.iv_avatar, true);
            helper.setGone(R.id.iv_avatar1, false);
            GlideUtils.loadHead(mContext, news.getAuthorInfo().getHeadimgurl(), (ImageView) helper.getView(R.id.iv_avatar));
        }
        // Media type 1 is treated as audio: the player is flagged as music, its start icon is
        // swapped and the duration gets an "音频" prefix. Any other type is handled as video.
        if (news.getMediaType() == 1) {
            videoPlayer.isMusic = true;
            videoPlayer.startButton.setImageResource(R.drawable.ic_music);
            helper.setText(R.id.tv_duration, "音频" + TimeUtils.secToTime((int) (news.getDuration())));
        } else {
            videoPlayer.isMusic = false;
            helper.setText(R.id.tv_duration, TimeUtils.secToTime((int) (news.getDuration())));

        }
        // The badge is re-shown on each bind because onStart may have hidden it on a recycled
        // holder.
        helper.setVisible(R.id.ll_duration, true);
        helper.setText(R.id.tv_author, news.getAuthorInfo().getName());
        helper.setText(R.id.tv_comment_count, String.valueOf(news.getCommentCount()));
        if (news.isLiked()) {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_main));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_press);
        } else {
            helper.setTextColor(R.id.tv_like_count, mContext.getResources().getColor(R.color.color_45black));
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_like_small_normal);
        }
        // The player's list flag, control visibility, tiny-back icon and title are reset before
        // setUp binds this item's video path and name.
        videoPlayer.isList = false;
        videoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE, View.GONE);
        videoPlayer.tinyBackImageView.setVisibility(View.GONE);
        videoPlayer.titleTextView.setText("");
        videoPlayer.setUp(news.getVideoPath(), news.getName(), 0);
        // Like, comment and player taps go to the host's child-click listener. An author tap is
        // handled here and acts only when authorId is positive.
        helper.addOnClickListener(R.id.ll_like);
        helper.addOnClickListener(R.id.ll_comment);
        helper.addOnClickListener(R.id.video_player);
        helper.setOnClickListener(R.id.ll_author, view -> {
            if (news.getAuthorInfo().getAuthorId() > 0) {
                Intent intent = new Intent(mContext, DynamicActivity.class);
                intent.putExtra("otherUserId", news.getAuthorInfo().getAuthorId());
                mContext.startActivity(intent);
            }
        });
        // The player reports which share channel was picked as an int, and that int is passed on
        // to shareInfo.
        videoPlayer.setOnShareClick(type -> {

            shareInfo(news, type);

        });
        videoPlayer.setVideoStateListener(new VideoStateListenerAdapter() {

            @Override
            public void onPlaying() {
                super.onPlaying();
                mOnPlayListener.onPlayClickTime(news);
                String watchNum = UIUtils.getString(R.string.video_play_count);
                // count this play locally and refresh the shown view count
                news.setPageViews(news.getPageViews() + 1);
                int n = news.getPageViews();
                String unit = "";
                if (n > 10000) {
                    n = n / 10000;
                    unit = "万";
                }
                helper.setText(R.id.tv_watch_count, String.format(watchNum, n + unit));
            }

            @Override
            public void onStartClick() {
                // Starts playback by hand and tells the host, just as the playing state does.
                news.getVideoPath();
                videoPlayer.startVideo();
                mOnPlayListener.onPlayClickTime(news);
            }

            @Override
            public void onStart() {
                // The duration badge is hidden once playback starts and is restored when the
                // player returns to its normal state.
                helper.setVisible(R.id.ll_duration, false);
            }

            @Override
            public void onStateNormal() {
                helper.setVisible(R.id.ll_duration, true);
            }
        });


    }


    private void shareInfo(NewsInfo newsInfo, int type) {
        // mContext must be a BaseNoMvpActivity, because its API and request helpers send the
        // share-info request for this item with infoType 2.
        BaseNoMvpActivity activity = (BaseNoMvpActivity) mContext;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("infoType", 2);
        jsonObject.addProperty("infoId", newsInfo.getId());
        activity.execute(activity.getApi().gainShareInfo(activity.createParams(jsonObject)), new Callback<ShareInfo>(activity) {
            @Override
            protected void onSuccess(ShareInfo entity) {
                // A null result shows nothing. Otherwise the share UI is shown with false, and the
                // share callbacks are left empty. Types 1 to 4 then call WeChat, WeChat Moments,
                // QQ or QQ Zone sharing, and the UI is shown again with true. Other types skip the
                // channel call.
                if (entity != null) {

                    ShareUtil shareUtil = new ShareUtil(VideoListAdapter.this.mContext);
                    shareUtil.show(new ShareBean(entity.getTitle(), entity.getDesc(),
                            entity.getLink(), entity.getImgUrl()), false);
                    shareUtil.setShareSuccess(new ShareUtil.ShareSuccessCall() {
                        @Override
                        public void onCallBack(boolean isSuccess) {

                        }

                        @Override
                        public void onReport() {
                        }
                    });
                    switch (type) {
                        case 1:
                            shareUtil.wechatShare();
                            break;
                        case 2:
                            shareUtil.wechatMomentsShare();
                            break;
                        case 3:
                            shareUtil.qqShare();
                            break;
                        case 4:
                            shareUtil.qqZoneShare();
                            break;
                        default:

                            break;
                    }
                    shareUtil.show(new ShareBean(entity.getTitle(), entity.getDesc(),
                            entity.getLink(), entity.getImgUrl()), true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors fall through to Callback's default handling only.
                super.onError(e);
            }
        });
    }

    /**
     * Callback the host implements to learn which item started playing.
     */
    public interface mOnPlayListener {
        void onPlayClickTime(NewsInfo news);
    }
}
