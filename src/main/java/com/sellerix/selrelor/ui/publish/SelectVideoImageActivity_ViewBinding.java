/*
 * Connects the two view fields of SelectVideoImageActivity to its layout and clears them again.
 * The one-argument constructor searches the activity's decor view. The two-argument one looks up
 * vp_data and tb_layout in the given root and fails if either is missing or has the wrong type.
 * unbind nulls both fields and the stored target.
 */
package com.sellerix.selrelor.ui.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.NoScrollViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SelectVideoImageActivity_ViewBinding implements Unbinder {
  private SelectVideoImageActivity target;

  @UiThread
  public SelectVideoImageActivity_ViewBinding(SelectVideoImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectVideoImageActivity_ViewBinding(SelectVideoImageActivity target, View source) {
    this.target = target;

    target.mVpData = Utils.findRequiredViewAsType(source, R.id.vp_data, "field 'mVpData'", NoScrollViewPager.class);
    target.mTbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'mTbLayout'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVideoImageActivity target = this.target;
    // Because target is cleared below, a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpData = null;
    target.mTbLayout = null;
  }
}
