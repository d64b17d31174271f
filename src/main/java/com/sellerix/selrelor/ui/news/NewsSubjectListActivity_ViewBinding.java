/*
 * Fills the five view fields of NewsSubjectListActivity from its layout by id, and clears them
 * again on unbind.
 */
package com.sellerix.selrelor.ui.news;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewsSubjectListActivity_ViewBinding implements Unbinder {
  private NewsSubjectListActivity target;

  public NewsSubjectListActivity_ViewBinding(NewsSubjectListActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NewsSubjectListActivity_ViewBinding(NewsSubjectListActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TipView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvNews = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mRvNews'", PowerfulRecyclerView.class);
    target.mRlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mRlContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewsSubjectListActivity target = this.target;
    // A second unbind throws, because target is cleared here the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mTopBar = null;
    target.mTipView = null;
    target.mRefreshLayout = null;
    target.mRvNews = null;
    target.mRlContent = null;
  }
}
