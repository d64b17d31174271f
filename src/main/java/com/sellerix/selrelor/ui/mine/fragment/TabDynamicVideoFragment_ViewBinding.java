/*
 * Connects a TabDynamicVideoFragment to its inflated root. The constructor looks up the refresh
 * layout and the RecyclerView inside the given view and stores them in the fragment's fields, and
 * unbind clears them again.
 */
package com.sellerix.selrelor.ui.mine.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;

public class TabDynamicVideoFragment_ViewBinding implements Unbinder {
    private TabDynamicVideoFragment target;

    public TabDynamicVideoFragment_ViewBinding(TabDynamicVideoFragment target, View source) {
        this.target = target;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rvCollect = Utils.findRequiredViewAsType(source, R.id.rv_collect, "field 'rvCollect'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TabDynamicVideoFragment target = this.target;
        // A second unbind call fails here, because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.rvCollect = null;
    }
}
