/*
 * Assigns ExpertJobActivity's RecyclerView, top bar and submit button by resource id from a root
 * view, and nulls them in unbind. The one-argument constructor uses the window's decor view as the
 * root. A second unbind call throws IllegalStateException.
 */
package com.sellerix.selrelor.ui.expert;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

public class ExpertJobActivity_ViewBinding implements Unbinder {
  private ExpertJobActivity target;

  public ExpertJobActivity_ViewBinding(ExpertJobActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExpertJobActivity_ViewBinding(ExpertJobActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or has another view type; the quoted name identifies the field in
    // that error.
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", QMUIRoundButton.class);
  }

  @Override
  public void unbind() {
    ExpertJobActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvData = null;
    target.topbar = null;
    target.btnSubmit = null;
  }
}
