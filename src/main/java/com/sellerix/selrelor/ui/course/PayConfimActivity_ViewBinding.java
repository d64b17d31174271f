/*
 * Connects PayConfimActivity's six view fields to views found by id and clears them in unbind.
 * These are the price text, the pay button, the two check icons and the two payment option rows.
 * The one-argument constructor searches the window's decor view, and a second unbind call throws
 * IllegalStateException.
 */
package com.sellerix.selrelor.ui.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;

public class PayConfimActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is the condition the guard below checks.
   */
  private PayConfimActivity target;

  @UiThread
  public PayConfimActivity_ViewBinding(PayConfimActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayConfimActivity_ViewBinding(PayConfimActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another class; the quoted text
    // names the field in that error.
    target.tv_pay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tv_pay'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    target.iv_select1 = Utils.findRequiredViewAsType(source, R.id.iv_select1, "field 'iv_select1'", ImageView.class);
    target.ll_wx = Utils.findRequiredViewAsType(source, R.id.ll_wx, "field 'll_wx'", LinearLayout.class);
    target.ll_zfb = Utils.findRequiredViewAsType(source, R.id.ll_zfb, "field 'll_zfb'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayConfimActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind fails at the guard instead of clearing the fields again.
    this.target = null;

    target.tv_pay = null;
    target.tv_price = null;
    target.iv_select = null;
    target.iv_select1 = null;
    target.ll_wx = null;
    target.ll_zfb = null;
  }
}
