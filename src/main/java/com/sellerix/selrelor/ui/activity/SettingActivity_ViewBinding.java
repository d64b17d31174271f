/*
 * Binds SettingActivity's views using ButterKnife and routes clicks on six rows to its OnClick
 * through one shared debouncing listener. Four of those rows are also stored in target fields.
 * ll_prolice and ll_share get only a listener, so the activity holds no reference to them. Every
 * lookup is required, so each id must exist under the source view. unbind nulls the target fields,
 * detaches all six listeners, and can run only once.
 */
package com.sellerix.selrelor.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;
    /**
     * These listener holders outlive the target fields, which are nulled first in unbind.
     */
    private View view_ll_about;
    private View view_ll_zx;
    private View view_ll_prolice;
    private View view_ll_login_out;
    private View view_ll_share;
    private View view_ll_font_size;

    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;
        View view;
        // All six rows share this listener, so OnClick must dispatch on the tapped view's id.
        // Because of the debounce, a quick second tap on any row may be ignored.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        };
        // tv_version, tv_zx, tv_glideSize, ll_setting and tv_font_size are bound for display only
        // and get no listener.
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_zx, "field 'll_zx' and method 'OnClick'");
        target.ll_zx = Utils.castView(view, R.id.ll_zx, "field 'll_zx'", LinearLayout.class);
        view_ll_zx = view;
        view.setOnClickListener(click);
        target.tv_zx = Utils.findRequiredViewAsType(source, R.id.tv_zx, "field 'tv_zx'", TextView.class);
        target.tv_glideSize = Utils.findRequiredViewAsType(source, R.id.tv_glideSize, "field 'tv_glideSize'", TextView.class);
        target.ll_setting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'll_setting'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_about, "field 'll_about' and method 'OnClick'");
        target.ll_about = Utils.castView(view, R.id.ll_about, "field 'll_about'", LinearLayout.class);
        view_ll_about = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.ll_login_out, "field 'll_login_out' and method 'OnClick'");
        target.ll_login_out = Utils.castView(view, R.id.ll_login_out, "field 'll_login_out'", LinearLayout.class);
        view_ll_login_out = view;
        view.setOnClickListener(click);
        target.tv_font_size = Utils.findRequiredViewAsType(source, R.id.tv_font_size, "field 'tv_font_size'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_font_size, "field 'll_font_size' and method 'OnClick'");
        target.ll_font_size = Utils.castView(view, R.id.ll_font_size, "field 'll_font_size'", LinearLayout.class);
        view_ll_font_size = view;
        view.setOnClickListener(click);
        // This row gets only a listener. The activity has no field for it, so the error
        // description names only the method.
        view_ll_prolice = Utils.findRequiredView(source, R.id.ll_prolice, "method 'OnClick'");
        view_ll_prolice.setOnClickListener(click);
        view_ll_share = Utils.findRequiredView(source, R.id.ll_share, "method 'OnClick'");
        view_ll_share.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Because target has already been set to null, a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_version = null;
        target.ll_zx = null;
        target.tv_zx = null;
        target.tv_glideSize = null;
        target.ll_setting = null;
        target.ll_about = null;
        target.ll_login_out = null;
        target.tv_font_size = null;
        target.ll_font_size = null;

        // Each listener is cleared before its holder is dropped. Otherwise a tap after unbind
        // would still call OnClick on an activity whose bound fields are null.
        view_ll_about.setOnClickListener(null);
        view_ll_about = null;
        view_ll_zx.setOnClickListener(null);
        view_ll_zx = null;
        view_ll_prolice.setOnClickListener(null);
        view_ll_prolice = null;
        view_ll_login_out.setOnClickListener(null);
        view_ll_login_out = null;
        view_ll_share.setOnClickListener(null);
        view_ll_share = null;
        view_ll_font_size.setOnClickListener(null);
        view_ll_font_size = null;
    }
}
