/*
 * Binds RegisterActivity's registration form into the activity's fields: the phone, SMS-code,
 * password and invite-code inputs, the agreement check box and layout containers. Six views get
 * debouncing click listeners that all call the activity's onViewClicked with the clicked view.
 * Those clickable views are also stored here, so unbind can null the fourteen activity fields and
 * then remove each listener. Every lookup is required, so the layout must already be in place when
 * the constructor runs.
 */
package com.sellerix.selrelor.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.ClearEditText;
import com.sellerix.selrelor.ui.view.TopBar;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Six holders follow; unbind detaches and nulls each one, so all of them must be set by the
   * constructor.
   */
  private View tvGetCodeView;

  private View ivWatchView;

  private View llLoginView;

  private View btRegisterView;

  private View tvShiftView;

  private View tvShift1View;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The ids here are et_phones and et_smsCode, unlike the other login screens, so this layout
    // must define these exact ids or the binding throws.
    target.mEtPhones = Utils.findRequiredViewAsType(source, R.id.et_phones, "field 'mEtPhones'", ClearEditText.class);
    target.mEtSmsCode = Utils.findRequiredViewAsType(source, R.id.et_smsCode, "field 'mEtSmsCode'", ClearEditText.class);
    // A single lookup serves three uses: the typed field, the holder for unbind and the listener.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onViewClicked'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    tvGetCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mEtSetPwd = Utils.findRequiredViewAsType(source, R.id.et_setPwd, "field 'mEtSetPwd'", ClearEditText.class);
    target.et_invite_code = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_watch, "field 'mIvWatch' and method 'onViewClicked'");
    target.mIvWatch = Utils.castView(view, R.id.iv_watch, "field 'mIvWatch'", ImageView.class);
    ivWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login, "field 'mLlLogin' and method 'onViewClicked'");
    target.mLlLogin = Utils.castView(view, R.id.ll_login, "field 'mLlLogin'", LinearLayout.class);
    llLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_register, "field 'mBtRegister' and method 'onViewClicked'");
    target.mBtRegister = Utils.castView(view, R.id.bt_register, "field 'mBtRegister'", Button.class);
    btRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // tv_shift is both a field and a click source, while tv_shift1 below only gets a listener.
    view = Utils.findRequiredView(source, R.id.tv_shift, "field 'mTvShift' and method 'onViewClicked'");
    target.mTvShift = Utils.castView(view, R.id.tv_shift, "field 'mTvShift'", TextView.class);
    tvShiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mLinMain = Utils.findRequiredViewAsType(source, R.id.lin_main, "field 'mLinMain'", LinearLayout.class);
    target.mTpBar = Utils.findRequiredViewAsType(source, R.id.tp_bar, "field 'mTpBar'", TopBar.class);
    target.mLlShift = Utils.findRequiredViewAsType(source, R.id.ll_shift, "field 'mLlShift'", LinearLayout.class);
    target.ll_invite_code = Utils.findRequiredViewAsType(source, R.id.ll_invite_code, "field 'll_invite_code'", LinearLayout.class);
    // The check box gets no listener here, so the activity sees its state only by reading or
    // observing the box itself.
    target.cb_agree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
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
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes repeated unbind calls fail fast instead of
    // acting on cleared views.
    this.target = null;

    target.mEtPhones = null;
    target.mEtSmsCode = null;
    target.mTvGetCode = null;
    target.mEtSetPwd = null;
    target.et_invite_code = null;
    target.mIvWatch = null;
    target.mLlLogin = null;
    target.mBtRegister = null;
    target.mTvShift = null;
    target.mLinMain = null;
    target.mTpBar = null;
    target.mLlShift = null;
    target.ll_invite_code = null;
    target.cb_agree = null;

    // Detaching each listener drops the view's reference to the activity captured by the anonymous
    // listener.
    tvGetCodeView.setOnClickListener(null);
    tvGetCodeView = null;
    ivWatchView.setOnClickListener(null);
    ivWatchView = null;
    llLoginView.setOnClickListener(null);
    llLoginView = null;
    btRegisterView.setOnClickListener(null);
    btRegisterView = null;
    tvShiftView.setOnClickListener(null);
    tvShiftView = null;
    tvShift1View.setOnClickListener(null);
    tvShift1View = null;
  }
}
