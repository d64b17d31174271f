/*
 * Binds the views of the phone-binding screen into BingTelActivity's fields with Butter Knife.
 * Clicks on the get-code text and the login button go to the activity's onViewClicked. Each
 * clickable view is also kept here, so unbind can clear the activity fields and then detach those
 * listeners. Build the binding after the layout is set, and call unbind once.
 */
package com.sellerix.selrelor.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.ClearEditText;
import com.sellerix.selrelor.ui.view.TopBar;

public class BingTelActivity_ViewBinding implements Unbinder {
  private BingTelActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View tvGetCodeView;

  private View btLoginView;

  public BingTelActivity_ViewBinding(BingTelActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public BingTelActivity_ViewBinding(final BingTelActivity target, View source) {
    this.target = target;

    View view;
    target.mEtPhones = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhones'", ClearEditText.class);
    target.mEtSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms, "field 'mEtSmsCode'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onViewClicked'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    // The listener captures the final constructor parameter, not the field, so it keeps calling
    // the activity until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mBtRegister' and method 'onViewClicked'");
    target.mBtRegister = Utils.castView(view, R.id.bt_login, "field 'mBtRegister'", Button.class);
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mLinMain = Utils.findRequiredViewAsType(source, R.id.lin_main, "field 'mLinMain'", LinearLayout.class);
    target.mTpBar = Utils.findRequiredViewAsType(source, R.id.tp_bar, "field 'mTpBar'", TopBar.class);
  }

  @Override
  public void unbind() {
    BingTelActivity target = this.target;
    // Nulling this.target first makes a second unbind throw here instead of touching views that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhones = null;
    target.mEtSmsCode = null;
    target.mTvGetCode = null;
    target.mBtRegister = null;
    target.mLinMain = null;
    target.mTpBar = null;

    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
  }
}
