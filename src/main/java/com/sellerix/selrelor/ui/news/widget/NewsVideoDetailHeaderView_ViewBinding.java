/*
 * Connects the child views of a video detail header to the fields of a NewsVideoDetailHeaderView
 * and clears them again. Construction looks up each required id under a source view and assigns
 * the typed result. unbind nulls the same fields and can run only once per instance.
 */
package com.sellerix.selrelor.ui.news.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;

public class NewsVideoDetailHeaderView_ViewBinding implements Unbinder {
  /**
   * Holds the bound header until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  private NewsVideoDetailHeaderView target;

  public NewsVideoDetailHeaderView_ViewBinding(NewsVideoDetailHeaderView target) {
    // The header searches its own hierarchy, so the ids must come from the layout inflated into
    // it.
    this(target, target);
  }

  public NewsVideoDetailHeaderView_ViewBinding(NewsVideoDetailHeaderView target, View source) {
    this.target = target;

    // Each id must be present and of the stated class, or lookup throws with the quoted field name
    // in its message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvPlayTimes = Utils.findRequiredViewAsType(source, R.id.tv_play_times, "field 'mTvPlayTimes'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'mIvLike'", ImageView.class);
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
    target.mLlLike = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'mLlLike'", LinearLayout.class);
    target.mIvCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
    target.mTvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'mTvCollect'", TextView.class);
    target.mLlCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'mLlCollect'", LinearLayout.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    target.mLlShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'mLlShare'", LinearLayout.class);
    // The recommendation list is required as PowerfulRecyclerView, matching the type the header
    // declares and configures.
    target.mRvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'mRvRecommend'", PowerfulRecyclerView.class);
    // Assigning package-private fields works only because this class is in the same package as the
    // header.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsVideoDetailHeaderView target = this.target;
    // Checking and clearing target before the field resets means a second call fails immediately
    // instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here, so the header keeps no references to
    // its child views.
    target.mTvTitle = null;
    target.mTvPlayTimes = null;
    target.mTvTime = null;
    target.mIvLike = null;
    target.mTvLike = null;
    target.mLlLike = null;
    target.mIvCollect = null;
    target.mTvCollect = null;
    target.mLlCollect = null;
    target.mIvShare = null;
    target.mTvShare = null;
    target.mLlShare = null;
    target.mRvRecommend = null;
    target.mTvContent = null;
  }
}
