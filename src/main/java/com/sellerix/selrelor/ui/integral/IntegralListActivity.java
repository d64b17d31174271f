/*
 * Shows the user's integral records as a paged list of 20 rows per page. The first page loads when
 * the view is set up, pull-to-refresh reloads from page zero, and reaching the end of the list
 * requests the next page. startPage is shared by both triggers and the response callback, which
 * uses it to replace or append rows and to undo the step when a later page fails.
 */
package com.sellerix.selrelor.ui.integral;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.integral.IntegraListAllInfo;
import com.sellerix.selrelor.ui.integral.adapter.IntegralDetail1Adapter;
import com.sellerix.selrelor.ui.view.CustomRefreshHeader;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 积分详情
 */
public class IntegralListActivity extends BaseNoMvpActivity {

    @BindView(R.id.top_bar)
    TopBar topbar;
    private IntegralDetail1Adapter mIntegralDetailAdapter;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Zero-based page index. Every callback branch below tests it against 0 to tell a first-page
     * load from a load-more.
     */
    private int startPage = 0;
    @BindView(R.id.rv_data)
    RecyclerView rv_data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_detail;
    }

    @Override
    protected void initParam() {
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        topbar.setRightTextClick((v) -> {
            startActivity(IntegralRuleActivity.class);
        });
        mIntegralDetailAdapter = new IntegralDetail1Adapter();
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        mIntegralDetailAdapter.bindToRecyclerView(rv_data);
        // The increment happens before the request, so the callback already sees the page it is
        // handling.
        mIntegralDetailAdapter.setOnLoadMoreListener(() -> {
            startPage++;
            getIntegral();
        }, rv_data);
        // 刷新
        refreshLayout.setOnRefreshListener((l) -> {
            // Resetting to 0 makes onSuccess replace the list instead of appending to it, and lets
            // onComplete close the refresh header.
            startPage = 0;
            getIntegral();
        });
        refreshLayout.setEnableAutoLoadmore(false);
        // The refresh layout's own load-more is turned off, so paging comes only from the adapter
        // listener above.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(this));
        getIntegral();
    }

    private void getIntegral() {
        JsonObject integral = new JsonObject();
        integral.addProperty("maxResultCount", 20);
        // skipCount is sent the row offset of the current page. Page 2 sends 40, so the skip
        // value is a row offset and not a page number.
        integral.addProperty("skipCount", startPage * 20);
        execute(getApi().searchMyIntegralDtl(createParams(integral)), new Callback<IntegraListAllInfo>(this) {
            @Override
            protected void onSuccess(IntegraListAllInfo data) {
                if (startPage == 0) {
                    mIntegralDetailAdapter.setNewData(data.getItems());
                    // Example: a first page of 7 rows is shown and load-more ends at once, while a
                    // page of 20 rows leaves load-more open.
                    if (data.getItems().size() < 20) {
                        mIntegralDetailAdapter.loadMoreEnd();
                    }
                } else {
                    mIntegralDetailAdapter.addData(data.getItems());
                    if (data.getItems().size() < 20) {
                        mIntegralDetailAdapter.loadMoreEnd();
                    } else {
                        mIntegralDetailAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed first page leaves startPage at 0. A failed later page reports the
                // failure to the adapter and steps back, so retrying after page 3 fails requests
                // page 3 again rather than page 4.
                if (startPage != 0) {
                    mIntegralDetailAdapter.loadMoreFail();
                    startPage--;
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mIntegralDetailAdapter.getEmptyView();
                // Only page-0 requests can come from pull-to-refresh, so only they close the
                // refresh header.
                if (startPage == 0) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }
}
