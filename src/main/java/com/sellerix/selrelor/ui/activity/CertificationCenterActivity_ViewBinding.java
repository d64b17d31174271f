/*
 * Connects CertificationCenterActivity's top bar and two buttons to their layout views by id. The
 * constructor fills the fields and fails on any view that is missing. unbind clears the fields
 * again and can run only once per binding.
 */
package com.sellerix.selrelor.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;

public class CertificationCenterActivity_ViewBinding implements Unbinder {
    private CertificationCenterActivity target;

    public CertificationCenterActivity_ViewBinding(CertificationCenterActivity target) {
        // Looks the views up under the window's decor view, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CertificationCenterActivity_ViewBinding(CertificationCenterActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
        target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", QMUIRoundButton.class);
        target.btn_Certification = Utils.findRequiredViewAsType(source, R.id.btn_Certification, "field 'btn_Certification'", QMUIRoundButton.class);
    }

    @Override
    public void unbind() {
        CertificationCenterActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.btn_confirm = null;
        target.btn_Certification = null;
    }
}
