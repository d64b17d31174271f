/*
 * Butter Knife binding for FansActivity: it finds the root, tab strip and pager views and stores
 * them in the activity's fields. It also wires the back button to onViewClicked. unbind nulls
 * those fields and removes the click listener, and a second unbind throws.
 */
package com.sellerix.selrelor.ui.mine;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FansActivity_ViewBinding implements Unbinder {
  private FansActivity target;

  private View ivBackView;

  public FansActivity_ViewBinding(FansActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public FansActivity_ViewBinding(final FansActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has another type, so a layout
    // change fails at bind time rather than later.
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.mTbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'mTbLayout'", MagicIndicator.class);
    target.mVpFans = Utils.findRequiredViewAsType(source, R.id.vp_fans, "field 'mVpFans'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    // Kept so that unbind can detach the listener.
    ivBackView = view;
    // The debouncing listener ignores repeated taps in quick succession, so finish is not
    // triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FansActivity target = this.target;
    // A null target means unbind already ran; calling it twice is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMain = null;
    target.mTbLayout = null;
    target.mVpFans = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
