/*
 * Wires DynamicActivity to its layout. The constructor looks up each view by id and stores it in
 * the activity's field, failing if any view is missing or of the wrong type. It also routes clicks
 * on the fans, likes and following rows to onViewClicked. unbind reverses this once by clearing
 * the fields and detaching those three listeners; a second call throws.
 */
package com.sellerix.selrelor.ui.mine;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DynamicActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private DynamicActivity target;

  /**
   * Kept only so that unbind can remove the click listeners these rows were given.
   */
  private View llFansView;
  private View llLikesView;
  private View llAttentionView;

  public DynamicActivity_ViewBinding(DynamicActivity target) {
    // Binding against the decor view searches the whole window content for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public DynamicActivity_ViewBinding(final DynamicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // description string only feeds that error message.
    target.ivHeadicon = Utils.findRequiredViewAsType(source, R.id.iv_headicon, "field 'ivHeadicon'", CircleImageView.class);
    target.ivPro = Utils.findRequiredViewAsType(source, R.id.iv_pro, "field 'ivPro'", ImageView.class);
    target.tvDynamic = Utils.findRequiredViewAsType(source, R.id.tv_dynamic, "field 'tvDynamic'", TextView.class);
    target.llDynamic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'llDynamic'", LinearLayout.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    // Rows that also take a click are first looked up as plain views and then cast, so the same
    // view carries both the field and the listener.
    view = Utils.findRequiredView(source, R.id.ll_fans, "field 'llFans' and method 'onViewClicked'");
    target.llFans = Utils.castView(view, R.id.ll_fans, "field 'llFans'", LinearLayout.class);
    llFansView = view;
    // The debouncing listener drops a click that arrives while another debounced click is still
    // being handled, so a fast double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLikes = Utils.findRequiredViewAsType(source, R.id.tv_likes, "field 'tvLikes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_likes, "field 'llLikes' and method 'onViewClicked'");
    target.llLikes = Utils.castView(view, R.id.ll_likes, "field 'llLikes'", LinearLayout.class);
    llLikesView = view;
    // The activity replaces this listener once statistics load, so it only reaches onViewClicked
    // before then.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_attention, "field 'llAttention' and method 'onViewClicked'");
    target.llAttention = Utils.castView(view, R.id.ll_attention, "field 'llAttention'", LinearLayout.class);
    llAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'btnEdit'", QMUIRoundButton.class);
    target.btnPro = Utils.findRequiredViewAsType(source, R.id.btn_pro, "field 'btnPro'", QMUIRoundButton.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btnLike'", TextView.class);
    target.tbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'tbLayout'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.tvExpertName = Utils.findRequiredViewAsType(source, R.id.tv_expertName, "field 'tvExpertName'", TextView.class);
    target.tvExpertArea = Utils.findRequiredViewAsType(source, R.id.tv_expertArea, "field 'tvExpertArea'", TextView.class);
    target.llExpert = Utils.findRequiredViewAsType(source, R.id.ll_expert, "field 'llExpert'", LinearLayout.class);
    target.iv_v = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'iv_v'", ImageView.class);
  }

  @Override
  public void unbind() {
    DynamicActivity target = this.target;
    // A second call fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released with the layout; any activity code that
    // touches them afterwards gets null.
    target.ivHeadicon = null;
    target.ivPro = null;
    target.tvDynamic = null;
    target.llDynamic = null;
    target.tvFans = null;
    target.llFans = null;
    target.tvLikes = null;
    target.llLikes = null;
    target.tvAttention = null;
    target.llAttention = null;
    target.btnEdit = null;
    target.btnPro = null;
    target.btnLike = null;
    target.tbLayout = null;
    target.viewPager = null;
    target.topBar = null;
    target.tvExpertName = null;
    target.tvExpertArea = null;
    target.llExpert = null;
    target.iv_v = null;

    // Detaches whatever listener each row holds at this point, including the one the activity set
    // on the likes row.
    llFansView.setOnClickListener(null);
    llFansView = null;
    llLikesView.setOnClickListener(null);
    llLikesView = null;
    llAttentionView.setOnClickListener(null);
    llAttentionView = null;

  }
}
