/*
 * Binds MainActivity's views from the given root: each field is looked up by id, checked for type
 * and stored on the target, and the five tab containers get debouncing click listeners that
 * forward to onViewClicked. The containers are also kept in fields so unbind can detach their
 * listeners. unbind clears every target field and listener and may run only once per binding.
 */
package com.sellerix.selrelor.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each of these holds a tab container whose click listener was set in the constructor, so unbind
   * can remove it.
   */
  private View view2131296749;

  private View view2131296829;

  private View view2131296797;

  private View view2131296813;

  private View view2131296772;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so binding must happen after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has another type.
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", NoScrollViewPager.class);
    target.mIvHome = Utils.findRequiredViewAsType(source, R.id.iv_home, "field 'mIvHome'", ImageView.class);
    target.mTvHome = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'mTvHome'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_home, "field 'mLlHome' and method 'onViewClicked'");
    target.mLlHome = Utils.castView(view, R.id.ll_home, "field 'mLlHome'", LinearLayout.class);
    view2131296749 = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a fast double tap runs
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'mIvVideo'", ImageView.class);
    target.mTvVideo = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'mTvVideo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_video, "field 'mLlVideo' and method 'onViewClicked'");
    target.mLlVideo = Utils.castView(view, R.id.ll_video, "field 'mLlVideo'", LinearLayout.class);
    view2131296829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvQuestion = Utils.findRequiredViewAsType(source, R.id.iv_question, "field 'mIvQuestion'", ImageView.class);
    target.mTvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'mTvQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_question, "field 'mLlQuestion' and method 'onViewClicked'");
    target.mLlQuestion = Utils.castView(view, R.id.ll_question, "field 'mLlQuestion'", LinearLayout.class);
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvShopping = Utils.findRequiredViewAsType(source, R.id.iv_shopping, "field 'mIvShopping'", ImageView.class);
    target.mTvShopping = Utils.findRequiredViewAsType(source, R.id.tv_shopping, "field 'mTvShopping'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_shopping, "field 'mLlShopping' and method 'onViewClicked'");
    target.mLlShopping = Utils.castView(view, R.id.ll_shopping, "field 'mLlShopping'", LinearLayout.class);
    view2131296813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvMy = Utils.findRequiredViewAsType(source, R.id.iv_my, "field 'mIvMy'", ImageView.class);
    target.mTvMy = Utils.findRequiredViewAsType(source, R.id.tv_my, "field 'mTvMy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_my, "field 'mLlMy' and method 'onViewClicked'");
    target.mLlMy = Utils.castView(view, R.id.ll_my, "field 'mLlMy'", LinearLayout.class);
    view2131296772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ad overlay views get no listeners here; MainActivity sets them after the ad request
    // returns.
    target.ll_ad = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'll_ad'", LinearLayout.class);
    target.iv_ad_image = Utils.findRequiredViewAsType(source, R.id.iv_ad_image, "field 'iv_ad_image'", ImageView.class);
    target.iv_ad_close = Utils.findRequiredViewAsType(source, R.id.iv_ad_close, "field 'iv_ad_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is nulled first, so a second unbind call throws instead of clearing
    // already-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpContent = null;
    target.mIvHome = null;
    target.mTvHome = null;
    target.mLlHome = null;
    target.mIvVideo = null;
    target.mTvVideo = null;
    target.mLlVideo = null;
    target.mIvQuestion = null;
    target.mTvQuestion = null;
    target.mLlQuestion = null;
    target.mIvShopping = null;
    target.mTvShopping = null;
    target.mLlShopping = null;
    target.mIvMy = null;
    target.mTvMy = null;
    target.mLlMy = null;
    target.ll_ad = null;
    target.iv_ad_image = null;
    target.iv_ad_close = null;

    // Removing the listeners drops their reference to the activity held by the views.
    view2131296749.setOnClickListener(null);
    view2131296749 = null;
    view2131296829.setOnClickListener(null);
    view2131296829 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296813.setOnClickListener(null);
    view2131296813 = null;
    view2131296772.setOnClickListener(null);
    view2131296772 = null;
  }
}
