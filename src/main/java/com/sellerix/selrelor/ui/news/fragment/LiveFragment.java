/*
 * Shows a paged list of live sessions, ten per page. Pull-to-refresh, the retry action and
 * load-more all call getNewsList, using mSkipCount as the offset. isRefresh tells the error path
 * whether the first page failed, which shows the retry state, or a later page failed, which rolls
 * the offset back so load-more can ask for the same page again. Tapping an item opens
 * PlayBackActivity with the item's id as liveId.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.live.LiveListAllInfo;
import com.sellerix.selrelor.ui.live.PlayBackActivity;
import com.sellerix.selrelor.ui.news.adapter.LiveListAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.powerfulrecyclerview.PowerfulRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class LiveFragment extends BaseNoMvpFragment {

    SmartRefreshLayout mRefreshLayout;
    PowerfulRecyclerView mRvNews;
    TipView mTipView;
    protected LiveListAdapter mNewsAdapter;

    private int mSkipCount = 0;
    private int mMaxResultCount = 10;
    /**
     * True while the pending request is for the first page; it is set false when load-more starts
     * or after a first-page error.
     */
    private boolean isRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_fragment;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {

        // The adapter receives userId as it stands when the view is built.
        mNewsAdapter = new LiveListAdapter(getActivity(), userId);
        mRvNews.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            mSkipCount = 0;
            getNewsList();
        });

        // Retry repeats a first-page load exactly as pull-to-refresh does.
        mStateView.setOnRetryClickListener(() -> {
            isRefresh = true;
            mSkipCount = 0;
            getNewsList();
        });

        mNewsAdapter.bindToRecyclerView(mRvNews);
        mNewsAdapter.setOnLoadMoreListener(() -> {

            // Marks the request as a later page and moves the offset forward, e.g. 0 to 10.
            isRefresh = false;
            mSkipCount += mMaxResultCount;
            getNewsList();

        }, mRvNews);
        mNewsAdapter.setOnItemClickListener((adapter, view, position) -> {
            LiveListAllInfo.ItemsBean infosBean = mNewsAdapter.getData().get(position);
            Intent intent = new Intent(getActivity(), PlayBackActivity.class);
            intent.putExtra("liveId", mNewsAdapter.getData().get(position).getId());
            startActivity(intent);
        });
        // Paging comes from the adapter's load-more, not from the refresh layout.
        mRefreshLayout.setEnableLoadmore(false);
        mSkipCount = 0;
        mStateView.showLoading();
        getNewsList();
    }


    private void getNewsList() {

        execute(getApi().getLiveList(mSkipCount, mMaxResultCount), new Callback<LiveListAllInfo>() {
            @Override
            protected void onSuccess(LiveListAllInfo response) {

                // A null body leaves the list and its paging state unchanged.
                if (response != null) {
                    onGetNewsListSuccess(response.getItems());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isRefresh) {

                    mStateView.showRetry();
                    mRefreshLayout.finishRefresh();
                    isRefresh = false;

                } else {
                    // Undoes the forward step so the next load-more asks for the same page; e.g. a
                    // failed request at 20 goes back to 10, and load-more adds 10 again.
                    mSkipCount -= mMaxResultCount;
                    mNewsAdapter.loadMoreFail();
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                mRefreshLayout.finishRefresh();
                // The empty view is created once and kept for later requests.
                if (mNewsAdapter.getEmptyView() == null) {

                    EmptyView emptyView = new EmptyView(mActivity, "暂无直播", R.drawable.bg_nodata);
                    mNewsAdapter.setEmptyView(emptyView);
                }
            }
        });
    }


    public void onGetNewsListSuccess(List<LiveListAllInfo.ItemsBean> newsList) {

        mStateView.showContent();
        // Offset 0 replaces the data, so a refresh drops earlier pages.
        if (mSkipCount == 0) {
            mNewsAdapter.setNewData(newsList);
        } else {
            mNewsAdapter.addData(newsList);
        }

        // A page shorter than mMaxResultCount means there is no more data.
        if (newsList.size() < mMaxResultCount) {

            mNewsAdapter.loadMoreEnd();
        } else {

            mNewsAdapter.loadMoreComplete();
        }
    }
}
