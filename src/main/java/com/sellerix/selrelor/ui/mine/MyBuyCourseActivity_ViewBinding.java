/*
 * Binds MyBuyCourseActivity's top bar, refresh layout and course RecyclerView by id, and clears
 * them on unbind. Every lookup is required, so a missing or wrongly typed view makes construction
 * throw.
 */
package com.sellerix.selrelor.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class MyBuyCourseActivity_ViewBinding implements Unbinder {
    private MyBuyCourseActivity target;

    public MyBuyCourseActivity_ViewBinding(MyBuyCourseActivity target) {
        // The window's decor view is the search root, which requires the content view to be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    public MyBuyCourseActivity_ViewBinding(MyBuyCourseActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.rv_course = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rv_course'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyBuyCourseActivity target = this.target;
        // One-shot: after the first unbind, target is null and later calls throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.refreshLayout = null;
        target.rv_course = null;
    }
}
