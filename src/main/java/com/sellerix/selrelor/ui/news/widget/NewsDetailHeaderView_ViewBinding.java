/*
 * Connects the child views of a news detail header to the fields of a NewsDetailHeaderView and
 * later releases them. The constructor looks up each view by resource id under a source view,
 * checks its type and assigns it to the matching field. unbind reverses this by nulling the same
 * fields, and it works only once per binding instance.
 */
package com.sellerix.selrelor.ui.news.widget;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;

public class NewsDetailHeaderView_ViewBinding implements Unbinder {
  /**
   * Holds the view being bound so unbind can clear its fields; it becomes null after unbind, which
   * marks the bindings as released.
   */
  private NewsDetailHeaderView target;

  public NewsDetailHeaderView_ViewBinding(NewsDetailHeaderView target) {
    // The header view is used as both the target and the root to search, so its ids must belong to
    // its own inflated children.
    this(target, target);
  }

  public NewsDetailHeaderView_ViewBinding(NewsDetailHeaderView target, View source) {
    this.target = target;

    // Each lookup searches the source hierarchy for the id and casts the result to the given
    // class; the quoted field name appears in the error thrown when the id is missing or the view
    // has another type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mLlInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
    // The two avatar fields are bound to different view classes, so each id in the layout must
    // carry the type expected here.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'mIvAvatar1'", CircleTextImage.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mWvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWvContent'", WebView.class);
    target.mRvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'mRvRecommend'", PowerfulRecyclerView.class);
    target.mBtFocus = Utils.findRequiredViewAsType(source, R.id.bt_focus, "field 'mBtFocus'", TextView.class);
    target.mIvLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'mIvLike'", ImageView.class);
    target.mTvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
    target.mTvLook = Utils.findRequiredViewAsType(source, R.id.tv_look, "field 'mTvLook'", TextView.class);
    target.mLlLike = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'mLlLike'", LinearLayout.class);
    target.mLlWx = Utils.findRequiredViewAsType(source, R.id.ll_wx, "field 'mLlWx'", LinearLayout.class);
    target.mLlWxFav = Utils.findRequiredViewAsType(source, R.id.ll_wx_fav, "field 'mLlWxFav'", LinearLayout.class);
    target.mLlOtherContent = Utils.findRequiredViewAsType(source, R.id.ll_other_content, "field 'mLlOtherContent'", LinearLayout.class);
    // These fields are looked up and required in the same way as the others; a layout without iv_v
    // or rl fails binding.
    target.iv_v = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'iv_v'", ImageView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a second
    // unbind throws instead of running again.
    NewsDetailHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the target's references to its child views, so they can be
    // collected once nothing else holds them.
    target.mTvTitle = null;
    target.mLlInfo = null;
    target.mIvAvatar = null;
    target.mIvAvatar1 = null;
    target.mTvAuthor = null;
    target.mTvTime = null;
    target.mWvContent = null;
    target.mRvRecommend = null;
    target.mBtFocus = null;
    target.mIvLike = null;
    target.mTvLike = null;
    target.mTvLook = null;
    target.mLlLike = null;
    target.mLlWx = null;
    target.mLlWxFav = null;
    target.mLlOtherContent = null;
    target.iv_v = null;
    target.rl = null;
  }
}
