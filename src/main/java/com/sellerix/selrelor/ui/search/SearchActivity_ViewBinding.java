/*
 * Binds SearchActivity's search header and input, the history, hot and result sections with their
 * lists, the tab indicator, and the loading and empty rows. Only the cancel text and the
 * clear-input icon get click handling. Both go to onViewClicked through one debouncing listener
 * and have no activity fields; they are kept here only so unbind can detach them. Construction
 * fails on any missing or mistyped required view, and unbind runs only once.
 */
package com.sellerix.selrelor.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.sellerix.selrelor.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;
    private View view_tv_cancel;
    private View view_iv_search_del;

    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;
        // Because the listener is shared, onViewClicked receives the clicked view and must tell
        // tv_cancel from iv_search_del by id.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        target.mLlHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'mLlHead'", LinearLayout.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'", LinearLayout.class);
        target.mRlHistory = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'mRlHistory'", RelativeLayout.class);
        target.mRvSearchList = Utils.findRequiredViewAsType(source, R.id.rv_search_list, "field 'mRvSearchList'", RecyclerView.class);
        target.mRlHot = Utils.findRequiredViewAsType(source, R.id.rl_hot, "field 'mRlHot'", RelativeLayout.class);
        target.mRvHot = Utils.findRequiredViewAsType(source, R.id.rv_hot, "field 'mRvHot'", RecyclerView.class);
        target.mLlSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'mLlSearchResult'", LinearLayout.class);
        // The tb_layout view in the layout must be a MagicIndicator, or the cast in this lookup
        // fails.
        target.mTbLayout = Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'mTbLayout'", MagicIndicator.class);
        target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
        target.mLlLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLlLoading'", LinearLayout.class);
        target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'mLlEmpty'", LinearLayout.class);
        // Found as a plain View because only a listener is needed. The failure message names the
        // method, not a field.
        view_tv_cancel = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        view_tv_cancel.setOnClickListener(click);
        view_iv_search_del = Utils.findRequiredView(source, R.id.iv_search_del, "method 'onViewClicked'");
        view_iv_search_del.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlHead = null;
        target.mEtContent = null;
        target.mLlSearch = null;
        target.mRlHistory = null;
        target.mRvSearchList = null;
        target.mRlHot = null;
        target.mRvHot = null;
        target.mLlSearchResult = null;
        target.mTbLayout = null;
        target.mRvData = null;
        target.mLlLoading = null;
        target.mLlEmpty = null;

        // The listeners can be detached after the fields are nulled because these views are held
        // here, not in the target's fields.
        view_tv_cancel.setOnClickListener(null);
        view_tv_cancel = null;
        view_iv_search_del.setOnClickListener(null);
        view_iv_search_del = null;
    }
}
