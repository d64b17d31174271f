/*
 * Connects an SVideoListFragment to its inflated view: required views are found in source and
 * stored in the fragment's fields, and the publish and search areas send clicks to onViewClicked
 * through one debouncing listener. unbind nulls those fields, detaches the listeners, and throws
 * if run twice.
 */
package com.sellerix.selrelor.ui.svideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TipView;

public class SVideoListFragment_ViewBinding implements Unbinder {
    private SVideoListFragment target;
    private View view_ll_publish;
    private View view_rl_search;

    /**
     * The caller passes the fragment's root view as source, and it must contain every id looked up
     * below, or the constructor throws.
     */
    public SVideoListFragment_ViewBinding(final SVideoListFragment target, View source) {
        this.target = target;
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TipView.class);
        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
        // These two views are kept only as listener holders and are not stored on the fragment, so
        // that unbind can clear their click listeners.
        view_ll_publish = Utils.findRequiredView(source, R.id.ll_publish, "method 'onViewClicked'");
        view_ll_publish.setOnClickListener(click);
        view_rl_search = Utils.findRequiredView(source, R.id.rl_search, "method 'onViewClicked'");
        view_rl_search.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        SVideoListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so any later unbind call fails at the check
        // above.
        this.target = null;

        target.mRvNews = null;
        target.mRefreshLayout = null;
        target.mLlHead = null;
        target.mTipView = null;
        target.mRlContent = null;

        view_ll_publish.setOnClickListener(null);
        view_ll_publish = null;
        view_rl_search.setOnClickListener(null);
        view_rl_search = null;
    }
}
