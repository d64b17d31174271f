/*
 * Binds the ViewPager of FirstGuideActivity into the activity's viewPager field and clears it
 * again on unbind; this screen has no click handlers.
 */
package com.sellerix.selrelor.ui.login;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;

public class FirstGuideActivity_ViewBinding implements Unbinder {
  private FirstGuideActivity target;

  public FirstGuideActivity_ViewBinding(FirstGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FirstGuideActivity_ViewBinding(FirstGuideActivity target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.viewPager or that view is not a ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FirstGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
