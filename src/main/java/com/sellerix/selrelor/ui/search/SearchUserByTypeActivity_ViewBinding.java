/*
 * Binds the three views of SearchUserByTypeActivity by id and clears them in unbind; the
 * one-argument constructor searches the activity window's decor view.
 */
package com.sellerix.selrelor.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class SearchUserByTypeActivity_ViewBinding implements Unbinder {
  private SearchUserByTypeActivity target;

  @UiThread
  public SearchUserByTypeActivity_ViewBinding(SearchUserByTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchUserByTypeActivity_ViewBinding(SearchUserByTypeActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mRvMainLeft = Utils.findRequiredViewAsType(source, R.id.rv_main_left, "field 'mRvMainLeft'", RecyclerView.class);
    target.mRvMainRight = Utils.findRequiredViewAsType(source, R.id.rv_main_right, "field 'mRvMainRight'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchUserByTypeActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRvMainLeft = null;
    target.mRvMainRight = null;
  }
}
