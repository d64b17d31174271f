/*
 * Binds SearchExpertsActivity's title, experts list, back image, divider, header row and
 * right-hand text from the root view. Clicks on the back image and the right-hand text go to
 * onViewClicked. The two clickable views are also stored here, so that unbind can still detach
 * their listeners after nulling the activity's fields. Every lookup is required, and unbind throws
 * on a second call.
 */
package com.sellerix.selrelor.ui.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class SearchExpertsActivity_ViewBinding implements Unbinder {
    private SearchExpertsActivity target;
    private View view_ibLeft;
    private View view_tv_right;

    public SearchExpertsActivity_ViewBinding(SearchExpertsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchExpertsActivity_ViewBinding(final SearchExpertsActivity target, View source) {
        this.target = target;
        View view;
        // One debouncing listener serves both clickable views, so onViewClicked must branch on the
        // view id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mRvExperts = Utils.findRequiredViewAsType(source, R.id.rv_experts, "field 'mRvExperts'", RecyclerView.class);
        // The view is found once as a plain View, so the same instance becomes both the cast field
        // and the holder of the listener.
        view = Utils.findRequiredView(source, R.id.ibLeft, "field 'mIbLeft' and method 'onViewClicked'");
        target.mIbLeft = Utils.castView(view, R.id.ibLeft, "field 'mIbLeft'", ImageView.class);
        view_ibLeft = view;
        view.setOnClickListener(click);
        target.mDivier = Utils.findRequiredViewAsType(source, R.id.divier, "field 'mDivier'", ImageView.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
        target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
        view_tv_right = view;
        view.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        SearchExpertsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mRvExperts = null;
        target.mIbLeft = null;
        target.mDivier = null;
        target.mLlHead = null;
        target.mTvRight = null;

        // Removing the listeners drops these views' reference, through the listener, to the
        // activity.
        view_ibLeft.setOnClickListener(null);
        view_ibLeft = null;
        view_tv_right.setOnClickListener(null);
        view_tv_right = null;
    }
}
