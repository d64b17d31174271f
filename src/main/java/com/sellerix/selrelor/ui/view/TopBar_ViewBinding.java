/*
 * Fills a TopBar's view fields by id from source, throwing if any is missing, and unbind sets them
 * all back to null; no click listeners are attached.
 */
package com.sellerix.selrelor.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class TopBar_ViewBinding implements Unbinder {
    private TopBar target;

    public TopBar_ViewBinding(TopBar target) {
        // The bar is its own view tree, so the ids are searched in it and its descendants.
        this(target, target);
    }

    public TopBar_ViewBinding(TopBar target, View source) {
        this.target = target;
        // The quoted text is used only in the error raised when the id is absent or the view has
        // another type.
        target.ibLeft = Utils.findRequiredViewAsType(source, R.id.ibLeft, "field 'ibLeft'", ImageView.class);
        target.ibLeft_close = Utils.findRequiredViewAsType(source, R.id.ibLeft_close, "field 'ibLeft_close'", ImageView.class);
        target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ibRight = Utils.findRequiredViewAsType(source, R.id.ibRight, "field 'ibRight'", ImageView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
        target.divier = Utils.findRequiredViewAsType(source, R.id.divier, "field 'divier'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopBar target = this.target;
        // Calling unbind twice throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ibLeft = null;
        target.ibLeft_close = null;
        target.tv_back = null;
        target.tvTitle = null;
        target.ibRight = null;
        target.tvRight = null;
        target.divier = null;
    }
}
