/*
 * Binds views from a PushActivity layout to the activity's fields and sends clicks on five views
 * to the activity's onViewClicked, then undoes all of it in unbind. The constructor finds each
 * required view by resource id under the source view, casting it where a typed field receives it.
 * It keeps the clickable views in its own fields so unbind can later detach their listeners. Only
 * one unbind per instance succeeds; a second call throws because target is already null.
 */
package com.sellerix.selrelor.ui.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridelix.StreamPusher.sdk.SPSurfaceView;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.CircleTextImage;

public class PushActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a non-null value means the bindings are still live.
   */
  private PushActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners; the tv_comment,
   * iv_more, iv_beaty and iv_end views are referenced only here, not by the activity.
   */
  private View view2131296383;

  private View view2131297303;

  private View view2131296616;

  private View view2131296575;

  private View view2131296594;

  public PushActivity_ViewBinding(PushActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public PushActivity_ViewBinding(final PushActivity target, View source) {
    this.target = target;

    View view;
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", CircleImageView.class);
    target.mIvAvatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'mIvAvatar1'", CircleTextImage.class);
    target.mIvV = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'mIvV'", ImageView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
    target.mTvFansAmount = Utils.findRequiredViewAsType(source, R.id.tv_fans_amount, "field 'mTvFansAmount'", TextView.class);
    target.tv_watch_count = Utils.findRequiredViewAsType(source,R.id.tv_watch_count,"field 'tv_watch_count'", TextView.class);
    // btn_record is both a field and a click target, so it is found once and then cast; the
    // description text appears in the exception thrown if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btn_record' and method 'onViewClicked'");
    target.btn_record = Utils.castView(view, R.id.btn_record, "field 'btn_record'", TextView.class);
    view2131296383 = view;
    // The view is passed on so the activity can tell which of the five clicked views fired, since
    // they all share one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreviewView'", SPSurfaceView.class);
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
    // This view has a click handler but no field, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.tv_comment, "method 'onViewClicked'");
    view2131297303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onViewClicked'");
    view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_beaty, "method 'onViewClicked'");
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_end, "method 'onViewClicked'");
    view2131296594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PushActivity target = this.target;
    // Makes a second unbind fail loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to views from its old layout.
    target.mIvAvatar = null;
    target.mIvAvatar1 = null;
    target.mIvV = null;
    target.mTvAuthor = null;
    target.mTvFansAmount = null;
    target.tv_watch_count = null;
    target.btn_record = null;
    target.mPreviewView = null;
    target.mRvComment = null;

    // Listeners are removed before the references are dropped, since each anonymous listener
    // captures target and would otherwise keep it reachable through the view.
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
    view2131297303.setOnClickListener(null);
    view2131297303 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296594.setOnClickListener(null);
    view2131296594 = null;
  }
}
