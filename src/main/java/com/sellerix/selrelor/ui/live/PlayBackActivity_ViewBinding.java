/*
 * Connects PlayBackActivity's fields to views in its layout, among them a video view and its media
 * controller, and sends clicks on seven views to onViewClicked. Each id is resolved under the
 * source view and cast to the field's type before being assigned to the activity. Views that take
 * clicks are also held in fields here so unbind can remove their listeners. unbind runs only once:
 * it clears the target reference, nulls all twenty-four bound fields and detaches the seven
 * listeners, and it throws if called again.
 */
package com.sellerix.selrelor.ui.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvavan.mediaplayer.sdk.CNCVideoViewEx;
import com.renvavan.mediaplayer.sdk.controller.CNCMediaController;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;

public class PlayBackActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats any further call as an error.
   */
  private PlayBackActivity target;

  /**
   * These seven view fields are kept only so unbind can take the click listeners off those views.
   */
  private View view2131296969;

  private View view2131297287;

  private View view2131296354;

  private View view2131297303;

  private View view2131296620;

  private View view2131296642;

  private View view2131296580;

  /**
   * Searches the window's decor view, so the layout must already be set on the activity or each
   * required lookup throws.
   */
  public PlayBackActivity_ViewBinding(PlayBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayBackActivity_ViewBinding(final PlayBackActivity target, View source) {
    this.target = target;

    View view;
    // The video view and its controller must be exactly these player SDK classes in the layout, or
    // the type check throws.
    target.mCNCVideoViewEx = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mCNCVideoViewEx'", CNCVideoViewEx.class);
    target.mCNCMediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mCNCMediaController'", CNCMediaController.class);
    // The two avatar views are checked against different classes, CircleImageView and
    // CircleTextImage, so each layout id must hold the matching one.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'mIvAvatar1'", CircleTextImage.class);
    target.mIvV = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'mIvV'", ImageView.class);
    // The head image is both stored on the activity and clicked, so it is looked up once, cast to
    // RelativeLayout, then given a listener.
    view = Utils.findRequiredView(source, R.id.rl_head_image, "field 'mRlHeadImage' and method 'onViewClicked'");
    target.mRlHeadImage = Utils.castView(view, R.id.rl_head_image, "field 'mRlHeadImage'", RelativeLayout.class);
    view2131296969 = view;
    // The debouncing listener drops a click that arrives while another debounced click is still
    // being handled, so rapid taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven clickable views share this handler, which must tell them apart by the clicked
        // view's id.
        target.onViewClicked(p0);
      }
    });
    // The author text follows the same pattern: stored as TextView and clicked.
    view = Utils.findRequiredView(source, R.id.tv_author, "field 'mTvAuthor' and method 'onViewClicked'");
    target.mTvAuthor = Utils.castView(view, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
    view2131297287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The focus button is stored as a TextView and also clicked.
    view = Utils.findRequiredView(source, R.id.bt_focus, "field 'mBtFocus' and method 'onViewClicked'");
    target.mBtFocus = Utils.castView(view, R.id.bt_focus, "field 'mBtFocus'", TextView.class);
    view2131296354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
    target.rv_dynamic = Utils.findRequiredViewAsType(source, R.id.rv_dynamic, "field 'rv_dynamic'", RecyclerView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
    target.ll_no_live = Utils.findRequiredViewAsType(source, R.id.ll_no_live, "field 'll_no_live'", LinearLayout.class);
    target.mTvFansAmount = Utils.findRequiredViewAsType(source, R.id.tv_fans_amount, "field 'mTvFansAmount'", TextView.class);
    // Here the comment view is both stored in tv_comment and clicked, so the same lookup serves
    // the field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_comment, "field 'tv_comment' and method 'onViewClicked'");
    target.tv_comment = Utils.castView(view, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    view2131297303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_watch_count = Utils.findRequiredViewAsType(source, R.id.tv_watch_count, "field 'tv_watch_count'", TextView.class);
    target.ll_dynamic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'll_dynamic'", LinearLayout.class);
    target.ll_comment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'll_comment'", LinearLayout.class);
    target.ll_tab_dyn = Utils.findRequiredViewAsType(source, R.id.ll_tab_dyn, "field 'll_tab_dyn'", LinearLayout.class);
    target.ll_tab_comment = Utils.findRequiredViewAsType(source, R.id.ll_tab_comment, "field 'll_tab_comment'", LinearLayout.class);
    target.tv_tab_dyn = Utils.findRequiredViewAsType(source, R.id.tv_tab_dyn, "field 'tv_tab_dyn'", TextView.class);
    target.tv_tab_comment = Utils.findRequiredViewAsType(source, R.id.tv_tab_comment, "field 'tv_tab_comment'", TextView.class);
    // Fetched as plain View, so no class check is made on these two.
    target.view_dyn = Utils.findRequiredView(source, R.id.view_dyn, "field 'view_dyn'");
    target.view_comment = Utils.findRequiredView(source, R.id.view_comment, "field 'view_comment'");
    // The notice, share and close views are bound only for clicks and are not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.iv_notice, "method 'onViewClicked'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    view2131296642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PlayBackActivity target = this.target;
    // A second unbind throws here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer holds the activity and any later call fails at the
    // check above.
    this.target = null;

    // Every field set in the constructor is nulled, including the player view and controller, so
    // the activity stops referencing the layout's views.
    target.mCNCVideoViewEx = null;
    target.mCNCMediaController = null;
    target.mIvAvatar = null;
    target.mIvAvatar1 = null;
    target.mIvV = null;
    target.mRlHeadImage = null;
    target.mTvAuthor = null;
    target.mBtFocus = null;
    target.mRvComment = null;
    target.rv_dynamic = null;
    target.mVideoLayout = null;
    target.rl_info = null;
    target.ll_no_live = null;
    target.mTvFansAmount = null;
    target.tv_comment = null;
    target.tv_watch_count = null;
    target.ll_dynamic = null;
    target.ll_comment = null;
    target.ll_tab_dyn = null;
    target.ll_tab_comment = null;
    target.tv_tab_dyn = null;
    target.tv_tab_comment = null;
    target.view_dyn = null;
    target.view_comment = null;

    // The anonymous listeners hold the activity, so each is removed before its view field is
    // nulled.
    view2131296969.setOnClickListener(null);
    view2131296969 = null;
    view2131297287.setOnClickListener(null);
    view2131297287 = null;
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131297303.setOnClickListener(null);
    view2131297303 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296642.setOnClickListener(null);
    view2131296642 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
  }
}
