/*
 * Attaches a NewsDetailActivity to its view hierarchy. Twelve views are resolved into activity
 * fields. Five views, among them back, share and the comment bar, which have no field, are wired
 * to a shared listener that calls onViewClicked. unbind clears the fields, detaches each listener
 * and forgets the views, and it may be called only once.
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

public class NewsDetailActivity_ViewBinding implements Unbinder {
    private NewsDetailActivity target;
    /**
     * Kept only so unbind can remove the click listener from each view; all of them are null after
     * unbind.
     */
    private View view_fl_comment_icon;
    private View view_iv_collect;
    private View view_iv_back;
    private View view_iv_share;
    private View view_ll_comment;

    /**
     * Searches the whole decor view, so it must run after the content view is set; otherwise the
     * required lookups throw.
     */
    public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewsDetailActivity_ViewBinding(final NewsDetailActivity target, View source) {
        this.target = target;
        View view;
        // Shared across all five sources. Debouncing swallows a fast second tap, and onViewClicked
        // receives the tapped view to branch on.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mLlUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'mLlUser'", RelativeLayout.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
        target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'mIvAvatar1'", CircleTextImage.class);
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
        target.mTvTopTime = Utils.findRequiredViewAsType(source, R.id.tv_top_time, "field 'mTvTopTime'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
        // In this layout the comment list must be a PowerfulRecyclerView; the typed lookup throws
        // if the layout holds a different type.
        target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", PowerfulRecyclerView.class);
        // Looked up once and reused both for the typed field and for the listener, so both always
        // refer to the same view.
        view = Utils.findRequiredView(source, R.id.fl_comment_icon, "field 'mFlCommentIcon' and method 'onViewClicked'");
        target.mFlCommentIcon = Utils.castView(view, R.id.fl_comment_icon, "field 'mFlCommentIcon'", RelativeLayout.class);
        view_fl_comment_icon = view;
        view.setOnClickListener(click);
        target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onViewClicked'");
        target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
        view_iv_collect = view;
        view.setOnClickListener(click);
        view_iv_back = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view_iv_back.setOnClickListener(click);
        view_iv_share = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
        view_iv_share.setOnClickListener(click);
        // Here ll_comment is only a click source; the activity gets no field for it, unlike the
        // comment icon and the collect icon above.
        view_ll_comment = Utils.findRequiredView(source, R.id.ll_comment, "method 'onViewClicked'");
        view_ll_comment.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        NewsDetailActivity target = this.target;
        // Guards against a second unbind, because target is already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlHead = null;
        target.mLlUser = null;
        target.mIvAvatar = null;
        target.mIvAvatar1 = null;
        target.mTvAuthor = null;
        target.mTvTopTime = null;
        target.mTvTitle = null;
        target.mFlContent = null;
        target.mRvComment = null;
        target.mFlCommentIcon = null;
        target.mTvCommentCount = null;
        target.mIvCollect = null;

        // The shared listener captured target, so detaching it stops the views from keeping the
        // activity reachable.
        view_fl_comment_icon.setOnClickListener(null);
        view_fl_comment_icon = null;
        view_iv_collect.setOnClickListener(null);
        view_iv_collect = null;
        view_iv_back.setOnClickListener(null);
        view_iv_back = null;
        view_iv_share.setOnClickListener(null);
        view_iv_share = null;
        view_ll_comment.setOnClickListener(null);
        view_ll_comment = null;
    }
}
