/*
 * Binds FansFragment's fans RecyclerView and refresh layout from the fragment's root view, and
 * nulls both on unbind. Construction throws if either id is missing or has another type.
 */
package com.sellerix.selrelor.ui.mine.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;

public class FansFragment_ViewBinding implements Unbinder {
    private FansFragment target;

    public FansFragment_ViewBinding(FansFragment target, View source) {
        this.target = target;
        target.mRvFans = Utils.findRequiredViewAsType(source, R.id.rv_fans, "field 'mRvFans'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FansFragment target = this.target;
        // Unbinding is one-shot; once target is null, another call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvFans = null;
        target.refreshLayout = null;
    }
}
