/*
 * Binds FeedBackActivity's five view fields by id under the given root using ButterKnife, and
 * nulls them on unbind. Each lookup is required and type-checked, so a missing or mistyped view
 * fails at once and the error names the field.
 */
package com.sellerix.selrelor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source view must already contain these ids. With the one-argument constructor, this
     * means the content view has to be set first.
     */
    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target = target;
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", QMUIRoundButton.class);
    }

    @Override
    public void unbind() {
        FeedBackActivity target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.etContent = null;
        target.tvNum = null;
        target.etPhone = null;
        target.btnSubmit = null;
    }
}
