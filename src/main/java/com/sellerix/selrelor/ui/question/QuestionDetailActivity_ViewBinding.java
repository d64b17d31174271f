/*
 * Binds QuestionDetailActivity's top bar, content area, comment icon, comment count, comment list,
 * bottom bar and collect icon from the root view. Clicks on the comment icon, the collect icon and
 * the ll_comment row go to onViewClicked. These three clickable views are kept in their own fields
 * so unbind can detach their listeners after clearing the activity's fields. unbind can run only
 * once.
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

public class QuestionDetailActivity_ViewBinding implements Unbinder {
    private QuestionDetailActivity target;
    private View view_fl_comment_icon;
    private View view_ll_comment;
    private View view_iv_collect;

    public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public QuestionDetailActivity_ViewBinding(final QuestionDetailActivity target, View source) {
        this.target = target;
        View view;
        // A single listener is shared, so onViewClicked must tell the three sources apart by view
        // id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
        // The rel_content id fills mRlContent, so the id and field name differ. The failure
        // message names the field.
        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rel_content, "field 'mRlContent'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.fl_comment_icon, "field 'mFlCommentIcon' and method 'onViewClicked'");
        target.mFlCommentIcon = Utils.castView(view, R.id.fl_comment_icon, "field 'mFlCommentIcon'", RelativeLayout.class);
        view_fl_comment_icon = view;
        view.setOnClickListener(click);
        target.mTvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
        target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
        // mLlComment is bound to ll_bottom, not ll_comment. The ll_comment view is a separate,
        // click-only view with no field.
        target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlComment'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onViewClicked'");
        target.mIvCollect = Utils.castView(view, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
        view_iv_collect = view;
        view.setOnClickListener(click);
        // This view has no field in the activity. It is looked up as a plain View and kept only so
        // its listener can be removed later.
        view_ll_comment = Utils.findRequiredView(source, R.id.ll_comment, "method 'onViewClicked'");
        view_ll_comment.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        QuestionDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRlContent = null;
        target.mFlCommentIcon = null;
        target.mTvCommentCount = null;
        target.mRvComment = null;
        target.mLlComment = null;
        target.mIvCollect = null;

        view_fl_comment_icon.setOnClickListener(null);
        view_fl_comment_icon = null;
        view_ll_comment.setOnClickListener(null);
        view_ll_comment = null;
        view_iv_collect.setOnClickListener(null);
        view_iv_collect = null;
    }
}
