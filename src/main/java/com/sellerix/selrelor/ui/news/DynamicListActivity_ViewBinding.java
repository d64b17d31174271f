/*
 * Binds DynamicListActivity's top bar, refresh layout and recycler view by id, and clears those
 * fields again on unbind.
 */
package com.sellerix.selrelor.ui.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DynamicListActivity_ViewBinding implements Unbinder {
  private DynamicListActivity target;

  @UiThread
  public DynamicListActivity_ViewBinding(DynamicListActivity target) {
    // Uses the window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DynamicListActivity_ViewBinding(DynamicListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has a different type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvQuestion = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'mRvQuestion'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.mTopBar = null;
    target.mRefreshLayout = null;
    target.mRvQuestion = null;
  }
}
