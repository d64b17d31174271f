/*
 * Binds a VideoFragment to its root view. Five views go into the fragment's fields. The publish
 * and search areas, which have no field, are wired to one listener that forwards taps to the
 * fragment's onViewClicked. unbind clears the fields, detaches both listeners and may run only
 * once.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;

public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;
    /**
     * The only references to the two click areas, kept so unbind can remove their listeners.
     */
    private View view_ll_publish;
    private View view_rl_search;

    /**
     * There is no one-argument constructor here, so the caller must supply the root view.
     */
    public VideoFragment_ViewBinding(final VideoFragment target, View source) {
        this.target = target;
        // Shared by both areas. A rapid second tap is debounced, and onViewClicked tells publish
        // from search by the view it receives.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TipView.class);
        target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", PowerfulRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        view_ll_publish = Utils.findRequiredView(source, R.id.ll_publish, "method 'onViewClicked'");
        view_ll_publish.setOnClickListener(click);
        view_rl_search = Utils.findRequiredView(source, R.id.rl_search, "method 'onViewClicked'");
        view_rl_search.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTipView = null;
        target.mRvNews = null;
        target.mRefreshLayout = null;
        target.mRlContent = null;
        target.mLlHead = null;

        // Dropping the listeners ends the views' hold on the fragment that the listener captured.
        view_ll_publish.setOnClickListener(null);
        view_ll_publish = null;
        view_rl_search.setOnClickListener(null);
        view_rl_search = null;
    }
}
