/*
 * Binds SearchUserActivity's header and result list, and sends clicks on the back image and the
 * search row to onViewClicked. The two clickable views have no activity fields and are stored here
 * only so unbind can remove their listeners. unbind nulls the fields, detaches both listeners, and
 * throws if called again.
 */
package com.sellerix.selrelor.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class SearchUserActivity_ViewBinding implements Unbinder {
    private SearchUserActivity target;
    private View view_iv_back;
    private View view_ll_search;

    public SearchUserActivity_ViewBinding(SearchUserActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchUserActivity_ViewBinding(final SearchUserActivity target, View source) {
        this.target = target;
        // Both clicks share one debouncing listener, so onViewClicked branches on the view id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
        // A missing iv_back or ll_search stops binding with an exception whose message names
        // onViewClicked.
        view_iv_back = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view_iv_back.setOnClickListener(click);
        view_ll_search = Utils.findRequiredView(source, R.id.ll_search, "method 'onViewClicked'");
        view_ll_search.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        SearchUserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlHead = null;
        target.mRvData = null;

        view_iv_back.setOnClickListener(null);
        view_iv_back = null;
        view_ll_search.setOnClickListener(null);
        view_ll_search = null;
    }
}
