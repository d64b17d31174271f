/*
 * Connects PayResultActivity's eight view fields to views found by id and nulls all of them in
 * unbind. These are the price and countdown texts, the status icon and label, the countdown row
 * and three buttons. The one-argument constructor searches the window's decor view, so the content
 * view must already be set. unbind works once; a second call throws.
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

public class PayResultActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind.
   */
  private PayResultActivity target;

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayResultActivity_ViewBinding(PayResultActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or its view is of another class, and the quoted
    // label names the field. Here R.id.sucess_price fills priceScView.
    target.priceScView = Utils.findRequiredViewAsType(source, R.id.sucess_price, "field 'priceScView'", TextView.class);
    target.timesView = Utils.findRequiredViewAsType(source, R.id.times, "field 'timesView'", TextView.class);
    target.mIvPayStatus = Utils.findRequiredViewAsType(source, R.id.iv_pay_status, "field 'mIvPayStatus'", ImageView.class);
    target.mTvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'mTvPayStatus'", TextView.class);
    target.mLlTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'mLlTime'", LinearLayout.class);
    target.back_to_home = Utils.findRequiredViewAsType(source, R.id.back_to_home, "field 'back_to_home'", TextView.class);
    target.pay_back = Utils.findRequiredViewAsType(source, R.id.pay_back, "field 'pay_back'", TextView.class);
    target.order_check = Utils.findRequiredViewAsType(source, R.id.order_check, "field 'order_check'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above rejects a repeat call.
    this.target = null;

    target.priceScView = null;
    target.timesView = null;
    target.mIvPayStatus = null;
    target.mTvPayStatus = null;
    target.mLlTime = null;
    target.back_to_home = null;
    target.pay_back = null;
    target.order_check = null;
  }
}
