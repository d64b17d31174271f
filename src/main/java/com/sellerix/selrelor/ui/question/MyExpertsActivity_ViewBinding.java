/*
 * Fills MyExpertsActivity's top bar and experts list from the views under the given root, and
 * clears them again on unbind. Both lookups are required, so construction throws if top_bar or
 * rv_experts is missing or has the wrong type. unbind may run only once.
 */
package com.sellerix.selrelor.ui.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.TopBar;

public class MyExpertsActivity_ViewBinding implements Unbinder {
    private MyExpertsActivity target;

    public MyExpertsActivity_ViewBinding(MyExpertsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MyExpertsActivity_ViewBinding(MyExpertsActivity target, View source) {
        this.target = target;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
        target.mRvExperts = Utils.findRequiredViewAsType(source, R.id.rv_experts, "field 'mRvExperts'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MyExpertsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRvExperts = null;
    }
}
