/*
 * Connects an SVideoDetailActivity to its layout: the constructor finds each required view in
 * source, stores it in the activity's fields, and routes clicks on the search bar, the search
 * button and the close icon to onViewClicked through one shared listener. unbind reverses all of
 * this and may run only once; the view references kept here exist just so their click listeners
 * can be removed later.
 */
package com.sellerix.selrelor.ui.svideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;

public class SVideoDetailActivity_ViewBinding implements Unbinder {
    private SVideoDetailActivity target;
    private View view_iv_close1;
    private View view_tv_search;
    private View view_rl_search;

    /**
     * With no explicit source, the window's decor view is searched, so the activity's content view
     * must already be set.
     */
    public SVideoDetailActivity_ViewBinding(SVideoDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SVideoDetailActivity_ViewBinding(final SVideoDetailActivity target, View source) {
        this.target = target;
        View view;
        // ButterKnife's debouncing listener ignores quick repeat taps; onViewClicked receives the
        // tapped view and must tell the three apart by id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        // Each lookup throws if the id is missing from source or has the wrong type; the quoted
        // text only feeds that error message.
        target.rvTiktok = Utils.findRequiredViewAsType(source, R.id.rv_tiktok, "field 'rvTiktok'", RecyclerView.class);
        target.mRlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mRlMain'", RelativeLayout.class);
        // This view both fills a field and receives the click listener, so it is also kept locally
        // for unbind.
        view = Utils.findRequiredView(source, R.id.rl_search, "field 'mRlSearch' and method 'onViewClicked'");
        target.mRlSearch = Utils.castView(view, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
        view_rl_search = view;
        view.setOnClickListener(click);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onViewClicked'");
        target.mTvSearch = Utils.castView(view, R.id.tv_search, "field 'mTvSearch'", TextView.class);
        view_tv_search = view;
        view.setOnClickListener(click);
        view_iv_close1 = Utils.findRequiredView(source, R.id.iv_close1, "method 'onViewClicked'");
        view_iv_close1.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        SVideoDetailActivity target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTiktok = null;
        target.mRlMain = null;
        target.mRlSearch = null;
        target.mEtSearch = null;
        target.mTvSearch = null;

        view_iv_close1.setOnClickListener(null);
        view_iv_close1 = null;
        view_tv_search.setOnClickListener(null);
        view_tv_search = null;
        view_rl_search.setOnClickListener(null);
        view_rl_search = null;
    }
}
