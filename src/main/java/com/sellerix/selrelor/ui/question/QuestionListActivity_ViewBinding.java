/*
 * Fills QuestionListActivity's top bar and question list from the given root, and nulls them on
 * unbind. Both views are required, so construction throws if either id is missing or has another
 * type. unbind throws if called a second time, because target is then null.
 */
package com.sellerix.selrelor.ui.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class QuestionListActivity_ViewBinding implements Unbinder {
  private QuestionListActivity target;

  public QuestionListActivity_ViewBinding(QuestionListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestionListActivity_ViewBinding(QuestionListActivity target, View source) {
    this.target = target;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mRvQuestion = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'mRvQuestion'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuestionListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mTopBar = null;
    target.mRvQuestion = null;
  }
}
