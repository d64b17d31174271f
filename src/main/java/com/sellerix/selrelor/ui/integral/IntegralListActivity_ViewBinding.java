/*
 * Looks up the top bar, refresh layout and list of IntegralListActivity by id, checks each view's
 * class and stores it in the matching field. unbind clears those fields again and throws if it is
 * called twice.
 */
package com.sellerix.selrelor.ui.integral;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class IntegralListActivity_ViewBinding implements Unbinder {
  private IntegralListActivity target;

  public IntegralListActivity_ViewBinding(IntegralListActivity target) {
    // The one-argument form binds against the activity window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public IntegralListActivity_ViewBinding(IntegralListActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topbar'", TopBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_data = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rv_data'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    IntegralListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.refreshLayout = null;
    target.rv_data = null;
  }
}
