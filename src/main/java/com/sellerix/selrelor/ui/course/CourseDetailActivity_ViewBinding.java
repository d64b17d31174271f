/*
 * Looks up every view CourseDetailActivity needs inside a root view and stores each one in the
 * activity's fields. Taps on four of them (tv_free, ll_price, ll_pay_tag, iv_back) go to the
 * activity's single onViewClicked. The binding keeps the activity and those four views so that
 * unbind can later null each field and detach each listener. The constructor needs the activity's
 * layout already set, and unbind may run only once.
 */
package com.sellerix.selrelor.ui.course;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.LockableNestedScrollView;
import com.sellerix.selrelor.ui.view.WebViewMod;
import com.sellerix.selrelor.ui.view.video.CourseJZVideoPlayerStandard;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CourseDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the binding as already cleared.
     */
    private CourseDetailActivity target;

    /**
     * The four clickable views are kept so unbind can remove their listeners, which capture the
     * activity.
     */
    private View tvFreeView;
    private View llPriceView;
    private View llPayTagView;
    private View ivBackView;

    public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
        // Using the window's decor view as the search root lets any view in the activity's layout
        // be found.
        this(target, target.getWindow().getDecorView());
    }

    public CourseDetailActivity_ViewBinding(CourseDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the field from the quoted description,
        // if source lacks the id or holds a view of another class. A layout that lacks any of
        // these views therefore fails here at bind time, not later with a null field.
        target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", CourseJZVideoPlayerStandard.class);
        target.mTvTopPrice = Utils.findRequiredViewAsType(source, R.id.tv_top_price, "field 'mTvTopPrice'", TextView.class);
        target.mTvTopOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_top_old_price, "field 'mTvTopOldPrice'", TextView.class);
        target.mTvLikeAmount = Utils.findRequiredViewAsType(source, R.id.tv_like_amount, "field 'mTvLikeAmount'", TextView.class);
        target.mLlInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'mTbLayout'", MagicIndicator.class);
        target.rv_video = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rv_video'", RecyclerView.class);
        View view;
        // Clickable views are fetched untyped first, so the same View can be cast into the field
        // and also given a listener; the local view variable is reused for all four.
        view = Utils.findRequiredView(source, R.id.tv_free, "field 'mTvFree' and method 'onViewClicked'");
        target.mTvFree = Utils.castView(view, R.id.tv_free, "field 'mTvFree'", TextView.class);
        tvFreeView = view;
        // DebouncingOnClickListener drops further taps until the main thread runs the re-enable it
        // posts, so a quick double tap calls onViewClicked once. All four views share that one
        // handler, which must tell them apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'mTvOldPrice'", TextView.class);
        target.rl_text_image_tag = Utils.findRequiredViewAsType(source, R.id.rl_text_image_tag, "field 'rl_text_image_tag'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_price, "field 'mLlPrice' and method 'onViewClicked'");
        target.mLlPrice = Utils.castView(view, R.id.ll_price, "field 'mLlPrice'", LinearLayout.class);
        llPriceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
        target.ll_text_image = Utils.findRequiredViewAsType(source, R.id.ll_text_image, "field 'll_text_image'", RelativeLayout.class);
        target.nsv_data = Utils.findRequiredViewAsType(source, R.id.nsv_data, "field 'nsv_data'", LockableNestedScrollView.class);
        target.coolayout = Utils.findRequiredViewAsType(source, R.id.coolayout, "field 'coolayout'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_pay_tag, "field 'll_pay_tag' and method 'onViewClicked'");
        target.ll_pay_tag = Utils.castView(view, R.id.ll_pay_tag, "field 'll_pay_tag'", LinearLayout.class);
        llPayTagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ll_bottom_op = Utils.findRequiredViewAsType(source, R.id.ll_bottom_op, "field 'll_bottom_op'", LinearLayout.class);
        target.iv_content = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'iv_content'", ImageView.class);
        target.iv_tx_tran = Utils.findRequiredViewAsType(source, R.id.iv_tx_tran, "field 'iv_tx_tran'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rl_video = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rl_video'", RelativeLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.webView1 = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView1'", WebViewMod.class);
    }

    @Override
    public void unbind() {
        CourseDetailActivity target = this.target;
        // Calling unbind a second time throws, because the first call already cleared the target
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset to null, which releases the activity's hold
        // on its views.
        target.mVideoPlayer = null;
        target.mTvTopPrice = null;
        target.mTvTopOldPrice = null;
        target.mTvLikeAmount = null;
        target.mLlInfo = null;
        target.mTvTitle = null;
        target.mTbLayout = null;
        target.rv_video = null;
        target.mTvFree = null;
        target.mTvPrice = null;
        target.mTvOldPrice = null;
        target.rl_text_image_tag = null;
        target.mLlPrice = null;
        target.ll_main = null;
        target.ll_text_image = null;
        target.nsv_data = null;
        target.coolayout = null;
        target.ll_pay_tag = null;
        target.ll_bottom_op = null;
        target.iv_content = null;
        target.iv_tx_tran = null;
        target.iv_back = null;
        target.rl_video = null;
        target.webView = null;
        target.webView1 = null;

        // Listeners are removed and the view references dropped, so the views no longer reach the
        // activity through the anonymous listeners that captured it.
        tvFreeView.setOnClickListener(null);
        tvFreeView = null;
        llPriceView.setOnClickListener(null);
        llPriceView = null;
        llPayTagView.setOnClickListener(null);
        llPayTagView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
