/*
 * Connects MyIntegralActivity's fields to views in its layout and sends clicks on four views to
 * its onViewClicked method. The constructor looks up each id under a source view, casts the view
 * to the field's type and assigns it to the activity. Each view that takes clicks is also held in
 * a field here, so unbind can later remove its listener. unbind undoes the work once: it drops the
 * target reference, nulls every field it set and detaches each listener, and it throws if called
 * again.
 */
package com.sellerix.selrelor.ui.integral;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class MyIntegralActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, and a null value here is how a repeated unbind is detected.
	 */
	private MyIntegralActivity target;

	/**
	 * Kept only so unbind can remove the click listener from the unfold view; the three view
	 * fields below do the same for their own views.
	 */
	private View view2131296824;

	private View view2131296814;

	private View view2131297459;

	private View view2131296730;

	/**
	 * Uses the activity window's decor view as the search root, so the content view must already
	 * be set or every required lookup throws.
	 */
	public MyIntegralActivity_ViewBinding(MyIntegralActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MyIntegralActivity_ViewBinding(final MyIntegralActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the id is absent under source, and the description string
		// names the field and method in that error. This view both fills mLlUnfold and gets a
		// listener, so it is looked up once and then cast.
		view = Utils.findRequiredView(source, R.id.ll_unfold, "field 'mLlUnfold' and method 'onViewClicked'");
		target.mLlUnfold = Utils.castView(view, R.id.ll_unfold, "field 'mLlUnfold'", LinearLayout.class);
		view2131296824 = view;
		// The debouncing listener drops a click that arrives while another debounced click is
		// still being handled, so a quick double tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// All four clickable views forward to this same handler with the clicked view, so
				// onViewClicked has to tell them apart by the view's id.
				target.onViewClicked(p0);
			}
		});
		// findRequiredViewAsType also checks the view's class and throws if it is not the type
		// asked for.
		target.mLlSign = Utils.findRequiredViewAsType(source, R.id.ll_sign, "field 'mLlSign'", LinearLayout.class);
		target.ll_new_task = Utils.findRequiredViewAsType(source, R.id.ll_new_task, "field 'll_new_task'", LinearLayout.class);
		target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
		target.rv_sign = Utils.findRequiredViewAsType(source, R.id.rv_sign, "field 'rv_sign'", RecyclerView.class);
		target.rv_new_task = Utils.findRequiredViewAsType(source, R.id.rv_new_task, "field 'rv_new_task'", RecyclerView.class);
		target.rv_day_task = Utils.findRequiredViewAsType(source, R.id.rv_day_task, "field 'rv_day_task'", RecyclerView.class);
		target.tv_unfold_tip = Utils.findRequiredViewAsType(source, R.id.tv_unfold_tip, "field 'tv_unfold_tip'", TextView.class);
		target.mTvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'mTvIntegral'", TextView.class);
		target.mTvIntegralSend = Utils.findRequiredViewAsType(source, R.id.tv_integral_send, "field 'mTvIntegralSend'", TextView.class);
		// The shrink view only takes clicks and is never stored on the activity, so the listener
		// field is the sole reference kept to it.
		view = Utils.findRequiredView(source, R.id.ll_shrink, "method 'onViewClicked'");
		view2131296814 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_sign, "method 'onViewClicked'");
		view2131297459 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_detail, "method 'onViewClicked'");
		view2131296730 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		MyIntegralActivity target = this.target;
		// A second call fails here because the first call already cleared the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared first, so this binding stops holding the activity and any later call hits the
		// check above.
		this.target = null;

		target.mLlUnfold = null;
		target.mLlSign = null;
		target.ll_new_task = null;
		target.topbar = null;
		target.rv_sign = null;
		target.rv_new_task = null;
		target.rv_day_task = null;
		target.tv_unfold_tip = null;
		target.mTvIntegral = null;
		target.mTvIntegralSend = null;

		// The anonymous listeners hold the activity, so removing them keeps the views from keeping
		// it alive.
		view2131296824.setOnClickListener(null);
		view2131296824 = null;
		view2131296814.setOnClickListener(null);
		view2131296814 = null;
		view2131297459.setOnClickListener(null);
		view2131297459 = null;
		view2131296730.setOnClickListener(null);
		view2131296730 = null;
	}
}
