/*
 * Binds the RecyclerView with id recyclerView into ChannelDialogFragment's mRecyclerView when it
 * is constructed, and nulls it on unbind. The lookup throws if the view is missing or has another
 * type.
 */
package com.sellerix.selrelor.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class ChannelDialogFragment_ViewBinding implements Unbinder {
    private ChannelDialogFragment target;

    public ChannelDialogFragment_ViewBinding(ChannelDialogFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChannelDialogFragment target = this.target;
        // Unbinding works only once: target is nulled, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
