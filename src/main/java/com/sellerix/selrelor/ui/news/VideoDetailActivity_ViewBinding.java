/*
 * Attaches a VideoDetailActivity to its view hierarchy. Fifteen views, including the video player
 * and the comment list, are resolved into activity fields. Six of them (avatar, bt_focus, the
 * bottom collect icon, the comment icon, the comment bar and back) also share one listener that
 * calls onViewClicked with the tapped view. Every click source here also has a field. unbind nulls
 * the fields, then removes and forgets the six listeners, and it throws if called a second time.
 */
package com.sellerix.selrelor.ui.news;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.sellerix.selrelor.ui.view.video.MyJZVideoPlayerStandard;

public class VideoDetailActivity_ViewBinding implements Unbinder {
    private VideoDetailActivity target;
    /**
     * Views carrying the listener, kept so unbind detaches it from exactly the views it was
     * attached to.
     */
    private View view_bt_focus;
    private View view_fl_comment_icon;
    private View view_iv_avatar;
    private View view_iv_back;
    private View view_iv_collect_bottom;
    private View view_ll_comment;

    /**
     * Resolves views from the decor view; any id absent from the current layout makes the
     * constructor throw.
     */
    public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
        this.target = target;
        View view;
        // Every click source shares this listener. Its debouncing keeps a quick second tap from
        // reaching onViewClicked twice, and the passed view identifies the source.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.mLlInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
        // The player in the layout must be a MyJZVideoPlayerStandard, or the typed lookup throws.
        target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", MyJZVideoPlayerStandard.class);
        // Find once, cast for the field, then attach the listener to the same instance, so the
        // field and the click source are one view.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onViewClicked'");
        target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
        view_iv_avatar = view;
        view.setOnClickListener(click);
        target.iv_v = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'iv_v'", ImageView.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
        target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'mIvAvatar1'", CircleTextImage.class);
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_focus, "field 'mBtFocus' and method 'onViewClicked'");
        target.mBtFocus = Utils.castView(view, R.id.bt_focus, "field 'mBtFocus'", TextView.class);
        view_bt_focus = view;
        view.setOnClickListener(click);
        target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", PowerfulRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_collect_bottom, "field 'mIvCollectBottom' and method 'onViewClicked'");
        target.mIvCollectBottom = Utils.castView(view, R.id.iv_collect_bottom, "field 'mIvCollectBottom'", ImageView.class);
        view_iv_collect_bottom = view;
        view.setOnClickListener(click);
        target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_comment_icon, "field 'mFlCommentIcon' and method 'onViewClicked'");
        target.mFlCommentIcon = Utils.castView(view, R.id.fl_comment_icon, "field 'mFlCommentIcon'", RelativeLayout.class);
        view_fl_comment_icon = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.ll_comment, "field 'mLlComment' and method 'onViewClicked'");
        target.mLlComment = Utils.castView(view, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
        view_ll_comment = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view_iv_back = view;
        view.setOnClickListener(click);
        // Each required lookup can throw and abort the rest, so one missing id leaves the later
        // fields, including this one, unset.
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        VideoDetailActivity target = this.target;
        // target is cleared before the fields, so a second unbind fails fast without reaching the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlInfo = null;
        target.mVideoPlayer = null;
        target.mIvAvatar = null;
        target.iv_v = null;
        target.rl = null;
        target.mIvAvatar1 = null;
        target.mTvAuthor = null;
        target.mBtFocus = null;
        target.mRvComment = null;
        target.mIvCollectBottom = null;
        target.mTvCommentCount = null;
        target.mFlCommentIcon = null;
        target.mLlComment = null;
        target.ivBack = null;
        target.mFlContent = null;

        // Removing the listeners drops the anonymous listener, which holds the activity, from each
        // view.
        view_bt_focus.setOnClickListener(null);
        view_bt_focus = null;
        view_fl_comment_icon.setOnClickListener(null);
        view_fl_comment_icon = null;
        view_iv_avatar.setOnClickListener(null);
        view_iv_avatar = null;
        view_iv_back.setOnClickListener(null);
        view_iv_back = null;
        view_iv_collect_bottom.setOnClickListener(null);
        view_iv_collect_bottom = null;
        view_ll_comment.setOnClickListener(null);
        view_ll_comment = null;
    }
}
