/*
 * Fills the top bar and the left and right category lists of QuestionCategoryActivity from the
 * given root view, and releases them in unbind. Each lookup is required. The layout must contain
 * top_bar, rv_main_left and rv_main_right with these types, or construction throws.
 */
package com.sellerix.selrelor.ui.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

/** Also binds QuestionCategorySelectActivity (ButterKnife looks up the superclass binding). */
public class QuestionCategoryActivity_ViewBinding implements Unbinder {
  private QuestionCategoryActivity target;

  public QuestionCategoryActivity_ViewBinding(QuestionCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestionCategoryActivity_ViewBinding(QuestionCategoryActivity target, View source) {
    this.target = target;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mRvMainLeft = Utils.findRequiredViewAsType(source, R.id.rv_main_left, "field 'mRvMainLeft'", RecyclerView.class);
    target.mRvMainRight = Utils.findRequiredViewAsType(source, R.id.rv_main_right, "field 'mRvMainRight'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuestionCategoryActivity target = this.target;
    // A null target means the bindings were already released, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mTopBar = null;
    target.mRvMainLeft = null;
    target.mRvMainRight = null;
  }
}
