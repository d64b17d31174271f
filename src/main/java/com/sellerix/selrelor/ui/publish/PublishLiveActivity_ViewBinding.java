/*
 * Binds PublishLiveActivity's layout by looking up nine views by id and storing them in the
 * activity's fields. Six views get one shared debounced listener that forwards to onViewClicked:
 * ibLeft, iv_content, bt_apply, rl_time, rl_start_time and iv_title. onViewClicked must therefore
 * branch on the view passed in. Each clickable view is also held in a view_ field, so unbind can
 * strip its listener after clearing the activity's fields. unbind works only once.
 */
package com.sellerix.selrelor.ui.publish;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class PublishLiveActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the binding as spent.
     */
    private PublishLiveActivity target;
    private View view_ibLeft;
    private View view_iv_content;
    private View view_bt_apply;
    private View view_rl_start_time;
    private View view_rl_time;
    private View view_iv_title;

    public PublishLiveActivity_ViewBinding(PublishLiveActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have run
        // or the first lookup throws IllegalStateException.
        this(target, target.getWindow().getDecorView());
    }

    public PublishLiveActivity_ViewBinding(final PublishLiveActivity target, View source) {
        this.target = target;
        View view;
        // The debounced listener drops a click that arrives while an earlier one is still being
        // debounced, so a quick double tap reaches onViewClicked once; it also keeps the activity
        // reachable from every view that holds it.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        view = Utils.findRequiredView(source, R.id.ibLeft, "field 'mIbLeft' and method 'onViewClicked'");
        target.mIbLeft = Utils.castView(view, R.id.ibLeft, "field 'mIbLeft'", ImageView.class);
        view_ibLeft = view;
        view.setOnClickListener(click);
        // et_title only gets a field; with no listener set here, taps on it never reach
        // onViewClicked.
        target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_content, "field 'mIvContent' and method 'onViewClicked'");
        target.mIvContent = Utils.castView(view, R.id.iv_content, "field 'mIvContent'", ImageView.class);
        view_iv_content = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.bt_apply, "field 'mBtApply' and method 'onViewClicked'");
        target.mBtApply = Utils.castView(view, R.id.bt_apply, "field 'mBtApply'", Button.class);
        view_bt_apply = view;
        view.setOnClickListener(click);
        target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        // Each lookup is independent, so binding rl_time before rl_start_time has no effect on the
        // result.
        view = Utils.findRequiredView(source, R.id.rl_time, "field 'mRlTime' and method 'onViewClicked'");
        target.mRlTime = Utils.castView(view, R.id.rl_time, "field 'mRlTime'", RelativeLayout.class);
        view_rl_time = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.rl_start_time, "field 'mRlStartTime' and method 'onViewClicked'");
        target.mRlStartTime = Utils.castView(view, R.id.rl_start_time, "field 'mRlStartTime'", RelativeLayout.class);
        view_rl_start_time = view;
        view.setOnClickListener(click);
        // The field keeps its underscore name on the activity side; renaming it there requires the
        // same change here and in unbind.
        target.tv_live_agree = Utils.findRequiredViewAsType(source, R.id.tv_live_agree, "field 'tv_live_agree'", TextView.class);
        // iv_title has no field on the activity; the view is kept only in view_iv_title so its
        // listener can be removed later.
        view_iv_title = Utils.findRequiredView(source, R.id.iv_title, "method 'onViewClicked'");
        view_iv_title.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        PublishLiveActivity target = this.target;
        // A repeated unbind throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIbLeft = null;
        target.mEtTitle = null;
        target.mIvContent = null;
        target.mBtApply = null;
        target.mTvStartTime = null;
        target.mTvTime = null;
        target.mRlTime = null;
        target.mRlStartTime = null;
        target.tv_live_agree = null;

        // Listeners are detached after the fields are cleared; removing them is what stops the
        // views from holding the activity through the captured listener.
        view_ibLeft.setOnClickListener(null);
        view_ibLeft = null;
        view_iv_content.setOnClickListener(null);
        view_iv_content = null;
        view_bt_apply.setOnClickListener(null);
        view_bt_apply = null;
        view_rl_start_time.setOnClickListener(null);
        view_rl_start_time = null;
        view_rl_time.setOnClickListener(null);
        view_rl_time = null;
        view_iv_title.setOnClickListener(null);
        view_iv_title = null;
    }
}
