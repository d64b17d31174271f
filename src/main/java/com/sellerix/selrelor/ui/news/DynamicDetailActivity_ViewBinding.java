/*
 * Attaches a DynamicDetailActivity to its view hierarchy. The constructor resolves thirteen views
 * into the activity's fields and wires six views to one shared click listener that forwards to the
 * activity's onViewClicked; unbind undoes both. The activity tells clicks apart by the view passed
 * to onViewClicked. The binder keeps its own references to the clickable views, so unbind can
 * still detach their listeners after the activity's fields are cleared.
 */
package com.sellerix.selrelor.ui.news;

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
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;

public class DynamicDetailActivity_ViewBinding implements Unbinder {
    private DynamicDetailActivity target;
    /**
     * Views that received the click listener, held here so unbind can detach it. Back, share and
     * search have no field on the activity, so these are the only references to them.
     */
    private View view_iv_back;
    private View view_ll_comment;
    private View view_iv_share;
    private View view_iv_collect;
    private View view_fl_comment_icon;
    private View view_iv_search;

    /**
     * Searches the window's decor view, so every id must be reachable from the activity's content;
     * a missing one makes the lookups below throw.
     */
    public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DynamicDetailActivity_ViewBinding(final DynamicDetailActivity target, View source) {
        this.target = target;
        View view;
        // One listener serves all six click sources. Its debouncing drops a repeated tap that
        // arrives before the previous one is handled, and the view passed on lets onViewClicked
        // tell the sources apart.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // A view that is both a field and a click source is looked up once, cast to the field type
        // and reused for the listener. A type mismatch in the layout therefore fails here, not at
        // click time.
        view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onViewClicked'");
        target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
        view_iv_collect = view;
        view.setOnClickListener(click);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
        target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'mIvAvatar1'", CircleTextImage.class);
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
        target.mTvTopTime = Utils.findRequiredViewAsType(source, R.id.tv_top_time, "field 'mTvTopTime'", TextView.class);
        target.mLlUser = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'mLlUser'", RelativeLayout.class);
        target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.ll_comment, "field 'mLlComment' and method 'onViewClicked'");
        target.mLlComment = Utils.castView(view, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
        view_ll_comment = view;
        view.setOnClickListener(click);
        target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_comment_icon, "field 'mFlCommentIcon' and method 'onViewClicked'");
        target.mFlCommentIcon = Utils.castView(view, R.id.fl_comment_icon, "field 'mFlCommentIcon'", RelativeLayout.class);
        view_fl_comment_icon = view;
        view.setOnClickListener(click);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view_iv_back = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view_iv_back.setOnClickListener(click);
        view_iv_share = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
        view_iv_share.setOnClickListener(click);
        view_iv_search = Utils.findRequiredView(source, R.id.iv_search, "method 'onViewClicked'");
        view_iv_search.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        DynamicDetailActivity target = this.target;
        // target is cleared before the fields, so a repeated call throws without touching the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvCollect = null;
        target.mIvAvatar = null;
        target.mIvAvatar1 = null;
        target.mTvAuthor = null;
        target.mTvTopTime = null;
        target.mLlUser = null;
        target.mRvComment = null;
        target.mLlComment = null;
        target.mTvCommentCount = null;
        target.mFlCommentIcon = null;
        target.mLlHead = null;
        target.mRlContent = null;
        target.mTvTitle = null;

        // Each listener captured target, so removing it breaks the link from the views back to the
        // activity.
        view_iv_back.setOnClickListener(null);
        view_iv_back = null;
        view_ll_comment.setOnClickListener(null);
        view_ll_comment = null;
        view_iv_share.setOnClickListener(null);
        view_iv_share = null;
        view_iv_collect.setOnClickListener(null);
        view_iv_collect = null;
        view_fl_comment_icon.setOnClickListener(null);
        view_fl_comment_icon = null;
        view_iv_search.setOnClickListener(null);
        view_iv_search = null;
    }
}
