/*
 * Attaches SmsLoginActivity to its layout. The phone and SMS-code inputs, the get-code text, the
 * login button, the main container and the agreement check box go into the activity's fields. Four
 * views receive debouncing listeners that forward the clicked view to onViewClicked. unbind nulls
 * the six fields, then detaches and drops each of the four stored views.
 */
package com.sellerix.selrelor.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.ClearEditText;

public class SmsLoginActivity_ViewBinding implements Unbinder {
  private SmsLoginActivity target;

  private View tvGetCodeView;

  private View btLoginView;

  private View tvShiftView;

  private View tvShift1View;

  public SmsLoginActivity_ViewBinding(SmsLoginActivity target) {
    // Because the window's decor view is the root, the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public SmsLoginActivity_ViewBinding(final SmsLoginActivity target, View source) {
    this.target = target;

    View view;
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", ClearEditText.class);
    // The SMS input is bound as a plain EditText while the phone input is a ClearEditText; the
    // lookup fails unless the view is an instance of the requested type.
    target.mEtSms = Utils.findRequiredViewAsType(source, R.id.et_sms, "field 'mEtSms'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onViewClicked'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mBtLogin' and method 'onViewClicked'");
    target.mBtLogin = Utils.castView(view, R.id.bt_login, "field 'mBtLogin'", Button.class);
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mLinMain = Utils.findRequiredViewAsType(source, R.id.lin_main, "field 'mLinMain'", LinearLayout.class);
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
    // The shift views are click-only; they have no activity field, and the holder is kept just for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_shift, "method 'onViewClicked'");
    tvShiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shift1, "method 'onViewClicked'");
    tvShift1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SmsLoginActivity target = this.target;
    // A second unbind call throws here, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mEtSms = null;
    target.mTvGetCode = null;
    target.mBtLogin = null;
    target.mLinMain = null;
    target.cb_agree = null;

    // The listeners are removed after the fields are cleared, and in the same order the
    // constructor attached them.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    tvShiftView.setOnClickListener(null);
    tvShiftView = null;
    tvShift1View.setOnClickListener(null);
    tvShift1View = null;
  }
}
