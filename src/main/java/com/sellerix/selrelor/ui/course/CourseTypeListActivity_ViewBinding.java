/*
 * Connects CourseTypeListActivity's three view fields to views found by id and clears them again.
 * The one-argument constructor searches the activity window's decor view. unbind may run only
 * once; a second call throws.
 */
package com.sellerix.selrelor.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CourseTypeListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and null afterwards, which marks the bindings as
   * cleared.
   */
  private CourseTypeListActivity target;

  @UiThread
  public CourseTypeListActivity_ViewBinding(CourseTypeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseTypeListActivity_ViewBinding(CourseTypeListActivity target, View source) {
    this.target = target;

    // Throws if no view has this id or it is not of the given class, naming the field in the
    // message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.rv_type = Utils.findRequiredViewAsType(source, R.id.rv_type, "field 'rv_type'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseTypeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeat unbind fails at the check above.
    this.target = null;

    target.mTopBar = null;
    target.mRefreshLayout = null;
    target.rv_type = null;
  }
}
