/*
 * Wires PublishVideoActivity to its layout. The constructor fills thirteen activity fields by id
 * and attaches one shared debounced listener to eight views. The clickable views are ibLeft,
 * tv_edit_image, iv_play, iv_status, ll_title, ll_intro, bt_public and rl_video, and all of them
 * funnel into onViewClicked. Clickable views are also kept in view_ fields, so unbind can clear
 * the activity's fields first and then detach every listener. A second unbind throws.
 */
package com.sellerix.selrelor.ui.publish;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class PublishVideoActivity_ViewBinding implements Unbinder {
    private PublishVideoActivity target;
    /**
     * One view_ field exists per clickable view, eight in all; unbind removes the listener from
     * each and then nulls it.
     */
    private View view_ibLeft;
    private View view_bt_public;
    private View view_ll_intro;
    private View view_ll_title;
    private View view_rl_video;
    private View view_tv_edit_image;
    private View view_iv_play;
    private View view_iv_status;

    public PublishVideoActivity_ViewBinding(PublishVideoActivity target) {
        // The decor view is the search root, so the layout must be set before this binding is
        // built; a missing id throws IllegalStateException.
        this(target, target.getWindow().getDecorView());
    }

    public PublishVideoActivity_ViewBinding(final PublishVideoActivity target, View source) {
        this.target = target;
        View view;
        // Every clickable view shares this listener, so onViewClicked must branch on the view it
        // receives; the listener holds the activity through target until unbind removes it.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // Each clickable view follows the same pattern: find it, cast and store it in the activity
        // field, keep it for cleanup, then attach the listener.
        view = Utils.findRequiredView(source, R.id.ibLeft, "field 'mIbLeft' and method 'onViewClicked'");
        target.mIbLeft = Utils.castView(view, R.id.ibLeft, "field 'mIbLeft'", ImageView.class);
        view_ibLeft = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_edit_image, "field 'mTvEditImage' and method 'onViewClicked'");
        target.mTvEditImage = Utils.castView(view, R.id.tv_edit_image, "field 'mTvEditImage'", TextView.class);
        view_tv_edit_image = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'mIvPlay' and method 'onViewClicked'");
        target.mIvPlay = Utils.castView(view, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        view_iv_play = view;
        view.setOnClickListener(click);
        // tv_progress, progressBar, videoView, iv_cov, tv_title and tv_intro are display-only:
        // they get fields but no listener.
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_status, "field 'mIvStatus' and method 'onViewClicked'");
        target.mIvStatus = Utils.castView(view, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
        view_iv_status = view;
        view.setOnClickListener(click);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        // videoView must be an android.widget.VideoView in the layout, or the cast fails with a
        // message naming 'mVideoView'.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
        target.mIvCov = Utils.findRequiredViewAsType(source, R.id.iv_cov, "field 'mIvCov'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // Clicks on ll_title reach onViewClicked with the ll_title view itself; tv_title gets no
        // listener here.
        view = Utils.findRequiredView(source, R.id.ll_title, "field 'mLlTitle' and method 'onViewClicked'");
        target.mLlTitle = Utils.castView(view, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
        view_ll_title = view;
        view.setOnClickListener(click);
        target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'mTvIntro'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_intro, "field 'mLlIntro' and method 'onViewClicked'");
        target.mLlIntro = Utils.castView(view, R.id.ll_intro, "field 'mLlIntro'", LinearLayout.class);
        view_ll_intro = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.bt_public, "field 'mBtPublic' and method 'onViewClicked'");
        target.mBtPublic = Utils.castView(view, R.id.bt_public, "field 'mBtPublic'", Button.class);
        view_bt_public = view;
        view.setOnClickListener(click);
        // rl_video is click-only: nothing is stored on the activity, only the view_ field needed
        // for cleanup.
        view_rl_video = Utils.findRequiredView(source, R.id.rl_video, "method 'onViewClicked'");
        view_rl_video.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        PublishVideoActivity target = this.target;
        // After one unbind target is null, so calling it again throws here rather than failing on
        // a null view field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Field clearing follows the binding order; the listener cleanup below uses a different
        // order, and neither order matters for the result.
        target.mIbLeft = null;
        target.mTvEditImage = null;
        target.mIvPlay = null;
        target.mTvProgress = null;
        target.mIvStatus = null;
        target.mProgressBar = null;
        target.mVideoView = null;
        target.mIvCov = null;
        target.mTvTitle = null;
        target.mLlTitle = null;
        target.mTvIntro = null;
        target.mLlIntro = null;
        target.mBtPublic = null;

        // Every view that got the listener in the constructor loses it here, breaking the link
        // from the views back to the activity.
        view_ibLeft.setOnClickListener(null);
        view_ibLeft = null;
        view_bt_public.setOnClickListener(null);
        view_bt_public = null;
        view_ll_intro.setOnClickListener(null);
        view_ll_intro = null;
        view_ll_title.setOnClickListener(null);
        view_ll_title = null;
        view_rl_video.setOnClickListener(null);
        view_rl_video = null;
        view_tv_edit_image.setOnClickListener(null);
        view_tv_edit_image = null;
        view_iv_play.setOnClickListener(null);
        view_iv_play = null;
        view_iv_status.setOnClickListener(null);
        view_iv_status = null;
    }
}
