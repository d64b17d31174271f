/*
 * Connects LoginActivity to its layout. Text inputs, images, the login button, the agreement check
 * box and several clickable rows are looked up by id under a root view and stored in the
 * activity's fields. Ten clickable views get debouncing listeners that all forward to the one
 * onViewClicked method, which receives the clicked view so it can tell them apart. Each clickable
 * view is also held here, so unbind can detach its listener after clearing the activity fields.
 * The register, QQ and two shift views have no activity field and are referenced only here.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * There is one holder per clickable view. unbind both detaches and nulls every one of the ten,
   * so each must be assigned in the constructor.
   */
  private View ivWatchView;

  private View tvPwdForgetView;

  private View btLoginView;

  private View llSmsView;

  private View llWxView;

  private View llRegisterView;

  private View llQqView;

  private View tvShiftView;

  private View tvShift1View;

  private View cbAgreeView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root, so this constructor only works after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error thrown when the id is missing or the
    // view has another type.
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", ClearEditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", ClearEditText.class);
    // Looks the view up untyped and then casts it, because the plain view is also needed for the
    // listener and the holder field.
    view = Utils.findRequiredView(source, R.id.iv_watch, "field 'mIvWatch' and method 'onViewClicked'");
    target.mIvWatch = Utils.castView(view, R.id.iv_watch, "field 'mIvWatch'", ImageView.class);
    ivWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pwd_forget, "field 'mTvPwdForget' and method 'onViewClicked'");
    target.mTvPwdForget = Utils.castView(view, R.id.tv_pwd_forget, "field 'mTvPwdForget'", TextView.class);
    tvPwdForgetView = view;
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
    target.mIvWx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'mIvWx'", ImageView.class);
    target.mLinMain = Utils.findRequiredViewAsType(source, R.id.lin_main, "field 'mLinMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_sms, "field 'mLlSms' and method 'onViewClicked'");
    target.mLlSms = Utils.castView(view, R.id.ll_sms, "field 'mLlSms'", LinearLayout.class);
    llSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wx, "field 'mLlWx' and method 'onViewClicked'");
    target.mLlWx = Utils.castView(view, R.id.ll_wx, "field 'mLlWx'", LinearLayout.class);
    llWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The check box gets a click listener rather than a checked-change listener, so only taps
    // reach the activity; setChecked calls from code do not.
    view = Utils.findRequiredView(source, R.id.cb_agree, "field 'cb_agree' and method 'onViewClicked'");
    target.cb_agree = Utils.castView(view, R.id.cb_agree, "field 'cb_agree'", CheckBox.class);
    cbAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This row has no field in the activity; the holder field is its only reference here, and
    // unbind uses it.
    view = Utils.findRequiredView(source, R.id.ll_register, "method 'onViewClicked'");
    llRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_qq, "method 'onViewClicked'");
    llQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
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
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means any later unbind call throws at the check above.
    this.target = null;

    target.mEtPhone = null;
    target.mEtPwd = null;
    target.mIvWatch = null;
    target.mTvPwdForget = null;
    target.mBtLogin = null;
    target.mIvWx = null;
    target.mLinMain = null;
    target.mLlSms = null;
    target.mLlWx = null;
    target.cb_agree = null;

    // The listeners hold the activity, so detaching them after the fields are cleared drops the
    // views' last link to it.
    ivWatchView.setOnClickListener(null);
    ivWatchView = null;
    tvPwdForgetView.setOnClickListener(null);
    tvPwdForgetView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    llSmsView.setOnClickListener(null);
    llSmsView = null;
    llWxView.setOnClickListener(null);
    llWxView = null;
    llRegisterView.setOnClickListener(null);
    llRegisterView = null;
    llQqView.setOnClickListener(null);
    llQqView = null;
    tvShiftView.setOnClickListener(null);
    tvShiftView = null;
    tvShift1View.setOnClickListener(null);
    tvShift1View = null;
    cbAgreeView.setOnClickListener(null);
    cbAgreeView = null;
  }
}
