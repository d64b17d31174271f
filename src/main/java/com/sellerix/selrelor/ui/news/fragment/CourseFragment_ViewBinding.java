/*
 * Binds a CourseFragment to the root view it is given. The banner, the rv_type and rv_course
 * lists, the ll_coure_more row and the refresh layout are found by id and stored in the fragment's
 * fields, with no click handling. unbind clears them once and rejects any repeat call.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;
import com.youth.banner.Banner;

public class CourseFragment_ViewBinding implements Unbinder {
    private CourseFragment target;

    /**
     * The caller passes the fragment's inflated root. Each lookup throws if its id is missing or
     * has another type, leaving any fields set before it in place.
     */
    public CourseFragment_ViewBinding(CourseFragment target, View source) {
        this.target = target;
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.rv_type = Utils.findRequiredViewAsType(source, R.id.rv_type, "field 'rv_type'", RecyclerView.class);
        target.rv_course = Utils.findRequiredViewAsType(source, R.id.rv_course, "field 'rv_course'", RecyclerView.class);
        target.ll_coure_more = Utils.findRequiredViewAsType(source, R.id.ll_coure_more, "field 'll_coure_more'", LinearLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CourseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
        target.rv_type = null;
        target.rv_course = null;
        target.ll_coure_more = null;
        target.mRefreshLayout = null;
    }
}
