/*
 * Binds ChangeLOcationActivity's view fields to views in its layout using ButterKnife, and clears
 * them again on unbind. The one-argument constructor searches under the window's decor view, so it
 * must run after the content view is set. Every lookup is required and type-checked: a missing id
 * or a view of the wrong class throws at bind time, and the error names the field. unbind may run
 * only once.
 */
package com.sellerix.selrelor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;

public class ChangeLOcationActivity_ViewBinding implements Unbinder {
    private ChangeLOcationActivity target;

    public ChangeLOcationActivity_ViewBinding(ChangeLOcationActivity target) {
        // Using the decor view as the root lets the lookups reach anywhere in the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public ChangeLOcationActivity_ViewBinding(ChangeLOcationActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws instead of returning null, so after construction all seven
        // fields are non-null.
        target.ll_search_la = Utils.findRequiredViewAsType(source, R.id.ll_search_la, "field 'll_search_la'", LinearLayout.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.ll_province = Utils.findRequiredViewAsType(source, R.id.ll_province, "field 'll_province'", LinearLayout.class);
        target.tvLocationNow = Utils.findRequiredViewAsType(source, R.id.tv_location_now, "field 'tvLocationNow'", TextView.class);
        target.rvProvince = Utils.findRequiredViewAsType(source, R.id.rv_province, "field 'rvProvince'", PowerfulRecyclerView.class);
    }

    @Override
    public void unbind() {
        ChangeLOcationActivity target = this.target;
        // target was set to null by the first unbind, so a second call fails here rather than
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views, and any later use of
        // them after unbind fails with a NullPointerException.
        target.ll_search_la = null;
        target.iv_back = null;
        target.et_search = null;
        target.tvLocation = null;
        target.ll_province = null;
        target.tvLocationNow = null;
        target.rvProvince = null;
    }
}
