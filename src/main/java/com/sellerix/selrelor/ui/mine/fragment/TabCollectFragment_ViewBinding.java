/*
 * Binds TabCollectFragment's collect list and refresh layout from the given root view, and clears
 * both on unbind. The lookups are required, so a missing or wrongly typed view throws during
 * construction.
 */
package com.sellerix.selrelor.ui.mine.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;

public class TabCollectFragment_ViewBinding implements Unbinder {
    private TabCollectFragment target;

    public TabCollectFragment_ViewBinding(TabCollectFragment target, View source) {
        this.target = target;
        target.rvCollect = Utils.findRequiredViewAsType(source, R.id.rv_collect, "field 'rvCollect'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        TabCollectFragment target = this.target;
        // target is cleared on the first unbind, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvCollect = null;
        target.refreshLayout = null;
    }
}
