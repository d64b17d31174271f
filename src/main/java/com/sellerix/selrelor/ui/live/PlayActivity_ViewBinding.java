/*
 * Connects PlayActivity's fields to views in its layout and sends clicks on seven views to its
 * onViewClicked method. The constructor resolves each id under the source view, checks and casts
 * it to the field's type and assigns it to the activity. Each clickable view is also held in a
 * field here so unbind can detach its listener. unbind works only once: it drops the target
 * reference, nulls all seventeen bound fields and removes the seven listeners, and it throws if
 * called again.
 */
package com.sellerix.selrelor.ui.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.webview.DWebView;

public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private PlayActivity target;

  /**
   * Each of these seven view fields exists only so unbind can remove that view's click listener.
   */
  private View view2131296354;

  private View view2131297303;

  private View view2131296969;

  private View view2131297287;

  private View view2131296620;

  private View view2131296642;

  private View view2131296580;

  /**
   * Searches from the window's decor view, so the activity must have set its content view before
   * this runs or each required lookup throws.
   */
  public PlayActivity_ViewBinding(PlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayActivity_ViewBinding(final PlayActivity target, View source) {
    this.target = target;

    View view;
    // The focus button is both stored on the activity and clicked, so it is found once, cast to
    // TextView, then given its listener.
    view = Utils.findRequiredView(source, R.id.bt_focus, "field 'mBtFocus' and method 'onViewClicked'");
    target.mBtFocus = Utils.castView(view, R.id.bt_focus, "field 'mBtFocus'", TextView.class);
    view2131296354 = view;
    // The debouncing listener ignores a click that comes while another debounced click is still
    // being handled, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view forwards here with itself as argument, so onViewClicked must switch
        // on the view's id.
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
    target.rv_dynamic = Utils.findRequiredViewAsType(source, R.id.rv_dynamic, "field 'rv_dynamic'", RecyclerView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
    target.ll_no_live = Utils.findRequiredViewAsType(source, R.id.ll_no_live, "field 'll_no_live'", LinearLayout.class);
    target.mTvFansAmount = Utils.findRequiredViewAsType(source, R.id.tv_fans_amount, "field 'mTvFansAmount'", TextView.class);
    // The comment view only takes clicks here and is not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.tv_comment, "method 'onViewClicked'");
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
    // These two are fetched as plain View, so no class check is made on them.
    target.view_dyn = Utils.findRequiredView(source, R.id.view_dyn, "field 'view_dyn'");
    target.view_comment = Utils.findRequiredView(source, R.id.view_comment, "field 'view_comment'");
    // The web view must be a DWebView in the layout, or the type check throws.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", DWebView.class);
    // The head image and author views only take clicks and are not stored on the activity.
    view = Utils.findRequiredView(source, R.id.rl_head_image, "method 'onViewClicked'");
    view2131296969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_author, "method 'onViewClicked'");
    view2131297287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The notice, share and close views are likewise bound only for clicks.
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
    PlayActivity target = this.target;
    // A repeated unbind throws because the first call set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else so a later call fails at the check above.
    this.target = null;

    // Nulling the bound fields lets the activity drop its references to the layout's views.
    target.mBtFocus = null;
    target.mRvComment = null;
    target.rv_dynamic = null;
    target.mVideoLayout = null;
    target.rl_info = null;
    target.ll_no_live = null;
    target.mTvFansAmount = null;
    target.tv_watch_count = null;
    target.ll_dynamic = null;
    target.ll_comment = null;
    target.ll_tab_dyn = null;
    target.ll_tab_comment = null;
    target.tv_tab_dyn = null;
    target.tv_tab_comment = null;
    target.view_dyn = null;
    target.view_comment = null;
    target.mWebView = null;

    // Listeners are removed because the anonymous listeners reference the activity; each field is
    // then nulled.
    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131297303.setOnClickListener(null);
    view2131297303 = null;
    view2131296969.setOnClickListener(null);
    view2131296969 = null;
    view2131297287.setOnClickListener(null);
    view2131297287 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296642.setOnClickListener(null);
    view2131296642 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
  }
}
