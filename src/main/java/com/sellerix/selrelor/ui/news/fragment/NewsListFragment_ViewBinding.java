/*
 * Binds a NewsListFragment to its inflated root. The refresh layout, the news list, the TipView
 * and the ll_changeLocation row go into the fragment's fields with no click handling, and unbind
 * nulls them exactly once.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;

public class NewsListFragment_ViewBinding implements Unbinder {
    private NewsListFragment target;

    public NewsListFragment_ViewBinding(NewsListFragment target, View source) {
        this.target = target;
        // This layout gives the refresh layout the id smartRefreshLayout; mRefreshLayout is
        // matched to it by that id, not by name.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", PowerfulRecyclerView.class);
        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TipView.class);
        target.ll_changeLocation = Utils.findRequiredViewAsType(source, R.id.ll_changeLocation, "field 'll_changeLocation'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NewsListFragment target = this.target;
        // Repeat calls throw, since target is nulled before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRvNews = null;
        target.mTipView = null;
        target.ll_changeLocation = null;
    }
}
