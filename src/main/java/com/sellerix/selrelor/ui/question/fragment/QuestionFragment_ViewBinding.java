/*
 * Fills QuestionFragment's question list, search bar, header row, experts row and refresh layout
 * from the given root view, and nulls them on unbind. There is only the two-argument constructor,
 * so the caller must pass the fragment's inflated view. No click listeners are attached here, and
 * every lookup is required.
 */
package com.sellerix.selrelor.ui.question.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sellerix.selrelor.R;

public class QuestionFragment_ViewBinding implements Unbinder {
    private QuestionFragment target;

    public QuestionFragment_ViewBinding(QuestionFragment target, View source) {
        this.target = target;
        target.mRvQuestion = Utils.findRequiredViewAsType(source, R.id.rv_question, "field 'mRvQuestion'", RecyclerView.class);
        target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", LinearLayout.class);
        target.ll_head = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'll_head'", LinearLayout.class);
        target.ll_my_experts = Utils.findRequiredViewAsType(source, R.id.ll_my_experts, "field 'll_my_experts'", LinearLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        QuestionFragment target = this.target;
        // Calling unbind twice throws, so each newly inflated view needs its own binding instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvQuestion = null;
        target.mRlSearch = null;
        target.ll_head = null;
        target.ll_my_experts = null;
        target.mRefreshLayout = null;
    }
}
