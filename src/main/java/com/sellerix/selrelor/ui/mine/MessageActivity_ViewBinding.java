/*
 * Binds MessageActivity's top bar, refresh layout, message list, delete bar and the two clear
 * TextViews by id, and nulls them all on unbind. Each lookup throws if the view is missing or is
 * not the expected type.
 */
package com.sellerix.selrelor.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class MessageActivity_ViewBinding implements Unbinder {
    private MessageActivity target;

    public MessageActivity_ViewBinding(MessageActivity target) {
        // With no root view given, lookups search the activity window's decor view, so this works
        // after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public MessageActivity_ViewBinding(MessageActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvMessage'", RecyclerView.class);
        target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
        target.tvClearAll = Utils.findRequiredViewAsType(source, R.id.tv_clearAll, "field 'tvClearAll'", TextView.class);
        target.tvClear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tvClear'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageActivity target = this.target;
        // Unbinding works only once: target is cleared below, so a second call throws instead of
        // unbinding again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.refreshLayout = null;
        target.rvMessage = null;
        target.llDelete = null;
        target.tvClearAll = null;
        target.tvClear = null;
    }
}
