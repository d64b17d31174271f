/*
 * Connects a MineFragment to the views of an already inflated layout and later detaches it again.
 * The constructor looks up each view by its resource id under the given source view, checks its
 * type and stores it in the matching field of the fragment. unbind then clears those same fields
 * and the stored target. The two calls must come in that order and once each: a second unbind
 * throws, and the fragment's view fields are null before the constructor runs and after unbind
 * returns.
 */
package com.sellerix.selrelor.ui.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.CircleImageView;
import com.sellerix.selrelor.ui.view.qmui.QMUILinearLayout;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

import pl.droidsonroids.gif.GifImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it and unbind clears it, so null here marks a
   * binding that has already been released.
   */
  private MineFragment target;

  /**
   * Each lookup searches the tree under source, so source must be the fragment's inflated root
   * view. Utils.findRequiredViewAsType throws IllegalStateException, naming the field in its
   * quoted description, when an id is missing or its view is not of the given class. Lookups run
   * top to bottom, so a failure part way leaves the earlier fields set and the later ones
   * untouched.
   */
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Both login entries are looked up as QMUILinearLayout, so the layout must declare them as
    // that class or a subclass, not as a plain LinearLayout.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", QMUILinearLayout.class);
    target.btnWeChatLogin = Utils.findRequiredViewAsType(source, R.id.btn_weChatLogin, "field 'btnWeChatLogin'", QMUILinearLayout.class);
    target.iconHead = Utils.findRequiredViewAsType(source, R.id.iconHead, "field 'iconHead'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llLoginName = Utils.findRequiredViewAsType(source, R.id.ll_loginName, "field 'llLoginName'", LinearLayout.class);
    target.tvDynamic = Utils.findRequiredViewAsType(source, R.id.tv_dynamic, "field 'tvDynamic'", TextView.class);
    target.llDynamic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'llDynamic'", LinearLayout.class);
    target.rlIntegral = Utils.findRequiredViewAsType(source, R.id.rl_integral, "field 'rlIntegral'", RelativeLayout.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    target.llFans = Utils.findRequiredViewAsType(source, R.id.ll_fans, "field 'llFans'", LinearLayout.class);
    target.tvLiskes = Utils.findRequiredViewAsType(source, R.id.tv_liskes, "field 'tvLiskes'", TextView.class);
    target.llLikes = Utils.findRequiredViewAsType(source, R.id.ll_likes, "field 'llLikes'", LinearLayout.class);
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    target.llAttention = Utils.findRequiredViewAsType(source, R.id.ll_attention, "field 'llAttention'", LinearLayout.class);
    target.llIntegralCoupon = Utils.findRequiredViewAsType(source, R.id.ll_integral_coupon, "field 'llIntegralCoupon'", LinearLayout.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    target.ll_msg = Utils.findRequiredViewAsType(source, R.id.ll_msg, "field 'll_msg'", LinearLayout.class);
    target.llCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.ll_like, "field 'llLike'", LinearLayout.class);
    target.llCom = Utils.findRequiredViewAsType(source, R.id.ll_com, "field 'llCom'", LinearLayout.class);
    target.llIntegral = Utils.findRequiredViewAsType(source, R.id.ll_integral, "field 'llIntegral'", LinearLayout.class);
    target.llOrder = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'llOrder'", LinearLayout.class);
    target.llNotification = Utils.findRequiredViewAsType(source, R.id.ll_notification, "field 'llNotification'", LinearLayout.class);
    target.llFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback, "field 'llFeedback'", LinearLayout.class);
    target.ll_share = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'll_share'", LinearLayout.class);
    target.llSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    // flContainer is bound as a NestedScrollView, and the field named refreshLayout on the next
    // line is bound as a LinearLayout, so the layout must use those classes for these ids.
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", NestedScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", LinearLayout.class);
    target.ll_mian = Utils.findRequiredViewAsType(source, R.id.ll_mian, "field 'll_mian'", LinearLayout.class);
    target.ll_noLogin = Utils.findRequiredViewAsType(source, R.id.ll_noLogin, "field 'll_noLogin'", LinearLayout.class);
    target.ll_CertificationActivity2 = Utils.findRequiredViewAsType(source, R.id.ll_CertificationActivity2, "field 'll_CertificationActivity2'", LinearLayout.class);
    target.iv_follow = Utils.findRequiredViewAsType(source, R.id.iv_follow, "field 'iv_follow'", ImageView.class);
    // ll_msgNum is bound as a QMUILinearLayout rather than the LinearLayout used for most other
    // ll_ fields, and tv_msgNum has its own id.
    target.ll_msgNum = Utils.findRequiredViewAsType(source, R.id.ll_msgNum, "field 'll_msgNum'", QMUILinearLayout.class);
    target.tv_msgNum = Utils.findRequiredViewAsType(source, R.id.tv_msgNum, "field 'tv_msgNum'", TextView.class);
    target.ll_question = Utils.findRequiredViewAsType(source, R.id.ll_question, "field 'll_question'", LinearLayout.class);
    target.ll_my_order = Utils.findRequiredViewAsType(source, R.id.ll_my_order, "field 'll_my_order'", LinearLayout.class);
    target.ll_his_collect = Utils.findRequiredViewAsType(source, R.id.ll_his_collect, "field 'll_his_collect'", LinearLayout.class);
    target.ll_buy_course = Utils.findRequiredViewAsType(source, R.id.ll_buy_course, "field 'll_buy_course'", LinearLayout.class);
    // view_question uses findRequiredView, which only checks that the id exists and returns it as
    // a plain View with no cast.
    target.view_question = Utils.findRequiredView(source, R.id.view_question, "field 'view_question'");
    target.iv_CertificationActivity = Utils.findRequiredViewAsType(source, R.id.iv_CertificationActivity, "field 'iv_CertificationActivity'", ImageView.class);
    target.iv_v = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'iv_v'", ImageView.class);
    // giv_share must be a GifImageView from the pl.droidsonroids.gif package and btn_point a
    // QMUIRoundButton; any other view class fails the type check.
    target.giv_share = Utils.findRequiredViewAsType(source, R.id.giv_share, "field 'giv_share'", GifImageView.class);
    target.btn_point = Utils.findRequiredViewAsType(source, R.id.btn_point, "field 'btn_point'", QMUIRoundButton.class);
  }

  /**
   * Releases every view reference set by the constructor, so the fragment no longer holds the
   * views of that layout once this returns.
   */
  @Override
  public void unbind() {
    // Copying to a local lets the field be cleared first while the rest of the method still nulls
    // fields on the same fragment.
    MineFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled here, so a field added to one list must
    // also be added to the other, or it keeps pointing at the old view.
    target.btnLogin = null;
    target.btnWeChatLogin = null;
    target.iconHead = null;
    target.tvName = null;
    target.llLoginName = null;
    target.tvDynamic = null;
    target.llDynamic = null;
    target.rlIntegral = null;
    target.tvFans = null;
    target.llFans = null;
    target.tvLiskes = null;
    target.llLikes = null;
    target.tvAttention = null;
    target.llAttention = null;
    target.llIntegralCoupon = null;
    target.llLogin = null;
    target.ll_msg = null;
    target.llCollect = null;
    target.llHistory = null;
    target.llLike = null;
    target.llCom = null;
    target.llIntegral = null;
    target.llOrder = null;
    target.llNotification = null;
    target.llFeedback = null;
    target.ll_share = null;
    target.llSetting = null;
    target.flContainer = null;
    target.refreshLayout = null;
    target.ll_mian = null;
    target.ll_noLogin = null;
    target.ll_CertificationActivity2 = null;
    target.iv_follow = null;
    target.ll_msgNum = null;
    target.tv_msgNum = null;
    target.ll_question = null;
    target.ll_my_order = null;
    target.ll_his_collect = null;
    target.ll_buy_course = null;
    target.view_question = null;
    target.iv_CertificationActivity = null;
    target.iv_v = null;
    target.giv_share = null;
    target.btn_point = null;
  }
}
