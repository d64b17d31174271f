/*
 * Connects PublishSVideoActivity to its layout. The constructor looks up each required view by id
 * and stores it in the activity's fields, and it routes clicks on bt_login and ll_cover to
 * onViewClicked through debouncing listeners. unbind reverses this and may run only once.
 */
package com.sellerix.selrelor.ui.publish;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class PublishSVideoActivity_ViewBinding implements Unbinder {
  private PublishSVideoActivity target;

  private View btLoginView;
  private View llCoverView;

  /**
   * With no source view given, the lookups search the window's decor view.
   */
  public PublishSVideoActivity_ViewBinding(PublishSVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PublishSVideoActivity_ViewBinding(final PublishSVideoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is missing or the view has
    // another type.
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mBtLogin' and method 'onViewClicked'");
    target.mBtLogin = Utils.castView(view, R.id.bt_login, "field 'mBtLogin'", TextView.class);
    // Kept so that unbind can detach the listener after the activity's field has been cleared.
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_cover, "method 'onViewClicked'");
    // ll_cover has no field in the activity; only this reference keeps its listener reachable for
    // unbind.
    llCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PublishSVideoActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtTitle = null;
    target.mTopBar = null;
    target.mIvCover = null;
    target.mBtLogin = null;
    target.ll_bottom = null;

    // Removing the listeners stops clicks from reaching an activity whose fields are now null.
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    llCoverView.setOnClickListener(null);
    llCoverView = null;
  }
}
