/*
 * Binds AnswerDetailActivity's layout to its fields. top_bar, rl_content, rv_comment and
 * tv_comment_count are display-only. ll_comment, fl_comment_icon and iv_collect are stored and
 * also wired to one shared debounced listener that calls onViewClicked. unbind clears all seven
 * fields, then removes the three listeners, and throws on a second call.
 */
package com.sellerix.selrelor.ui.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class AnswerDetailActivity_ViewBinding implements Unbinder {
    private AnswerDetailActivity target;
    /**
     * One field per clickable view, so unbind can still detach listeners after the activity's own
     * fields are nulled.
     */
    private View view_ll_comment;
    private View view_fl_comment_icon;
    private View view_iv_collect;

    public AnswerDetailActivity_ViewBinding(AnswerDetailActivity target) {
        // Searches from the decor view, so the layout must already be set; otherwise the first
        // lookup, top_bar, throws IllegalStateException.
        this(target, target.getWindow().getDecorView());
    }

    public AnswerDetailActivity_ViewBinding(final AnswerDetailActivity target, View source) {
        this.target = target;
        View view;
        // The listener captures the activity; the three clickable views hold it until unbind.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // top_bar must be a TopBar; the cast fails with a message naming 'mTopBar' otherwise.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
        target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
        // Clicks on ll_comment reach onViewClicked, which must distinguish it from fl_comment_icon
        // and iv_collect by the view passed in.
        view = Utils.findRequiredView(source, R.id.ll_comment, "field 'mLlComment' and method 'onViewClicked'");
        target.mLlComment = Utils.castView(view, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
        view_ll_comment = view;
        view.setOnClickListener(click);
        // fl_comment_icon must be a RelativeLayout in the layout; any other type fails the cast
        // and throws IllegalStateException naming 'mFlCommentIcon'.
        view = Utils.findRequiredView(source, R.id.fl_comment_icon, "field 'mFlCommentIcon' and method 'onViewClicked'");
        target.mFlCommentIcon = Utils.castView(view, R.id.fl_comment_icon, "field 'mFlCommentIcon'", RelativeLayout.class);
        view_fl_comment_icon = view;
        view.setOnClickListener(click);
        target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onViewClicked'");
        target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
        view_iv_collect = view;
        view.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        AnswerDetailActivity target = this.target;
        // After one unbind target is null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRlContent = null;
        target.mRvComment = null;
        target.mLlComment = null;
        target.mFlCommentIcon = null;
        target.mTvCommentCount = null;
        target.mIvCollect = null;

        // Detaching the listeners stops the views from keeping the activity reachable through the
        // shared listener.
        view_ll_comment.setOnClickListener(null);
        view_ll_comment = null;
        view_fl_comment_icon.setOnClickListener(null);
        view_fl_comment_icon = null;
        view_iv_collect.setOnClickListener(null);
        view_iv_collect = null;
    }
}
