/*
 * Butter Knife binder for TopicActivity. It looks up each view by id under a root view and assigns
 * it to the matching field of the activity, and unbind sets those same fields back to null.
 * Construction must happen before the activity uses any bound view, and unbind may run only once
 * per binder.
 */
package com.sellerix.selrelor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

public class TopicActivity_ViewBinding implements Unbinder {
  private TopicActivity target;

  @UiThread
  public TopicActivity_ViewBinding(TopicActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicActivity_ViewBinding(TopicActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type. The
    // quoted field name appears in that error message.
    target.top_bar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'top_bar'", TopBar.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.ivTipic = Utils.findRequiredViewAsType(source, R.id.iv_tipic, "field 'ivTipic'", ImageView.class);
    target.iv_background = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'iv_background'", ImageView.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.mTipView = Utils.findRequiredViewAsType(source, R.id.tip_view, "field 'mTipView'", TipView.class);
    target.tvTopicName = Utils.findRequiredViewAsType(source, R.id.tv_topicName, "field 'tvTopicName'", TextView.class);
    target.tvViewCount = Utils.findRequiredViewAsType(source, R.id.tv_viewCount, "field 'tvViewCount'", TextView.class);
    target.btnCollect = Utils.findRequiredViewAsType(source, R.id.btn_collect, "field 'btnCollect'", QMUIRoundButton.class);
    target.llTopic = Utils.findRequiredViewAsType(source, R.id.ll_topic, "field 'llTopic'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.rvTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic, "field 'rvTopic'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicActivity target = this.target;
    // A second unbind on the same binder throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so the check above catches any later call.
    this.target = null;

    target.top_bar = null;
    target.ivBack = null;
    target.ivMore = null;
    target.ivTipic = null;
    target.iv_background = null;
    target.iv_add = null;
    target.mTipView = null;
    target.tvTopicName = null;
    target.tvViewCount = null;
    target.btnCollect = null;
    target.llTopic = null;
    target.tvContent = null;
    target.rvTopic = null;
  }
}
