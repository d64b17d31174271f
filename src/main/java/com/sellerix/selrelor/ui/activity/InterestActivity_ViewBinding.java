/*
 * Binds InterestActivity's two text labels, commit label and RecyclerView by id using ButterKnife,
 * and nulls them on unbind. Lookups are required and type-checked, so bad ids fail during
 * construction.
 */
package com.sellerix.selrelor.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class InterestActivity_ViewBinding implements Unbinder {
    private InterestActivity target;

    public InterestActivity_ViewBinding(InterestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any of these ids missing from the source layout makes construction throw, naming the field
     * in the message.
     */
    public InterestActivity_ViewBinding(InterestActivity target, View source) {
        this.target = target;
        target.tvJump = Utils.findRequiredViewAsType(source, R.id.tv_jump, "field 'tvJump'", TextView.class);
        target.rvInterest = Utils.findRequiredViewAsType(source, R.id.rv_interest, "field 'rvInterest'", RecyclerView.class);
        target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    }

    @Override
    public void unbind() {
        InterestActivity target = this.target;
        // Unbind runs only once. The cleared target turns a repeat call into an
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvJump = null;
        target.rvInterest = null;
        target.tv_commit = null;
        target.tv_title = null;
    }
}
