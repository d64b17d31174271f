/*
 * Binds SelectCov1Fragment's ll_head and rv_data views from the view passed in, with no click
 * handling. unbind clears both fields and throws if it has already been called.
 */
package com.sellerix.selrelor.ui.publish.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class SelectCov1Fragment_ViewBinding implements Unbinder {
    private SelectCov1Fragment target;

    /**
     * There is no single-argument form; the caller supplies the root view to search, because a
     * fragment has no window of its own.
     */
    public SelectCov1Fragment_ViewBinding(SelectCov1Fragment target, View source) {
        this.target = target;
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectCov1Fragment target = this.target;
        // After one unbind target is null, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlHead = null;
        target.mRvData = null;
    }
}
