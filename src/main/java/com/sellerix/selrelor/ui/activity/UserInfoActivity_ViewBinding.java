/*
 * Connects UserInfoActivity's view fields to the views in its layout and routes taps to its click
 * method. The constructor finds each view by id, casts it and stores it in the activity; six of
 * them also get a listener that forwards to click(). unbind later clears those fields and
 * listeners, and may run only once.
 */
package com.sellerix.selrelor.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.CircleImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private UserInfoActivity target;

  /**
   * Views that received a click listener, kept so unbind can remove those listeners after the
   * activity's fields are cleared.
   */
  private View viewTvVip;
  private View viewPlAcater;
  private View viewPlAccount;
  private View viewPlNick;
  private View viewPlSex;
  private View viewPlBirthday;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the view tree, naming the quoted field in the
    // message, so a layout without one of these views fails at bind time rather than later.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatar'", CircleImageView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'account'", TextView.class);
    target.tvnick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvnick'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_vip, "field 'vip' and method 'click'");
    target.vip = Utils.castView(view, R.id.tv_vip, "field 'vip'", TextView.class);
    viewTvVip = view;
    // The debouncing listener drops a tap that follows another too closely, so a quick double tap
    // opens a picker or editor only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'sex'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'birthday'", TextView.class);
    target.tv_local = Utils.findRequiredViewAsType(source, R.id.tv_local, "field 'tv_local'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pl_acater, "field 'pl_acater' and method 'click'");
    target.pl_acater = Utils.castView(view, R.id.pl_acater, "field 'pl_acater'", LinearLayout.class);
    viewPlAcater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pl_account, "field 'pl_account' and method 'click'");
    target.pl_account = Utils.castView(view, R.id.pl_account, "field 'pl_account'", LinearLayout.class);
    viewPlAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pl_nick, "field 'pl_nick' and method 'click'");
    target.pl_nick = Utils.castView(view, R.id.pl_nick, "field 'pl_nick'", LinearLayout.class);
    viewPlNick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pl_sex, "field 'pl_sex' and method 'click'");
    target.pl_sex = Utils.castView(view, R.id.pl_sex, "field 'pl_sex'", LinearLayout.class);
    viewPlSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pl_birthday, "field 'pl_birthday' and method 'click'");
    target.pl_birthday = Utils.castView(view, R.id.pl_birthday, "field 'pl_birthday'", LinearLayout.class);
    viewPlBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These two rows are bound without listeners; initView attaches their clicks.
    target.ll_local = Utils.findRequiredViewAsType(source, R.id.ll_local, "field 'll_local'", LinearLayout.class);
    target.ll_interest = Utils.findRequiredViewAsType(source, R.id.ll_interest, "field 'll_interest'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local before clearing, so the fields below are still nulled on the activity
    // after this.target is set to null.
    UserInfoActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.account = null;
    target.tvnick = null;
    target.vip = null;
    target.sex = null;
    target.birthday = null;
    target.tv_local = null;
    target.pl_acater = null;
    target.pl_account = null;
    target.pl_nick = null;
    target.pl_sex = null;
    target.pl_birthday = null;
    target.ll_local = null;
    target.ll_interest = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    viewTvVip.setOnClickListener(null);
    viewTvVip = null;
    viewPlAcater.setOnClickListener(null);
    viewPlAcater = null;
    viewPlAccount.setOnClickListener(null);
    viewPlAccount = null;
    viewPlNick.setOnClickListener(null);
    viewPlNick = null;
    viewPlSex.setOnClickListener(null);
    viewPlSex = null;
    viewPlBirthday.setOnClickListener(null);
    viewPlBirthday = null;
  }
}
