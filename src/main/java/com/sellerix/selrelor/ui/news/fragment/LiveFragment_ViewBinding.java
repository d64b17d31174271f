/*
 * Binds a LiveFragment to its inflated root. The refresh layout, the PowerfulRecyclerView news
 * list and the TipView are stored in the fragment's fields; unbind clears them and throws if the
 * binding was already cleared.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;

public class LiveFragment_ViewBinding implements Unbinder {
    private LiveFragment target;

    public LiveFragment_ViewBinding(LiveFragment target, View source) {
        this.target = target;
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // In this layout the news list must be a PowerfulRecyclerView, not just any RecyclerView,
        // or the typed lookup throws.
        target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", PowerfulRecyclerView.class);
        target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TipView.class);
    }

    @Override
    public void unbind() {
        LiveFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRvNews = null;
        target.mTipView = null;
    }
}
