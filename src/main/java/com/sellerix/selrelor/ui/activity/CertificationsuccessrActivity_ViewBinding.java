/*
 * Connects CertificationsuccessrActivity's top bar and confirm button to their layout views. The
 * constructor assigns the fields and fails if a required view is missing. unbind nulls the fields
 * again and refuses to run twice.
 */
package com.sellerix.selrelor.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

public class CertificationsuccessrActivity_ViewBinding implements Unbinder {
    private CertificationsuccessrActivity target;

    public CertificationsuccessrActivity_ViewBinding(CertificationsuccessrActivity target) {
        // Uses the decor view as the search root, so the layout must be set before this is
        // constructed.
        this(target, target.getWindow().getDecorView());
    }

    public CertificationsuccessrActivity_ViewBinding(CertificationsuccessrActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
        target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", QMUIRoundButton.class);
    }

    @Override
    public void unbind() {
        CertificationsuccessrActivity target = this.target;
        // target is cleared at the first unbind, so a repeat call ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.btn_confirm = null;
    }
}
