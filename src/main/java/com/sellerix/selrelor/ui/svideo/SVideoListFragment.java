/*
 * Two-column grid of short videos with pull-to-refresh and load-more, paged by a skip count and a
 * time stamp kept in shared preferences. getNewsList serves both paths. The isRefresh flag decides
 * whether results are prepended with a tip or appended through the adapter's load-more. It also
 * decides whether a failure shows the retry page or rolls the skip count back. Tapping an item
 * opens SVideoDetailActivity in mode 1, and UpdateLikeEvents of type 8 coming back update the
 * matching items.
 */
package com.sellerix.selrelor.ui.svideo;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.nukc.stateview.StateView;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.SubjectColorInfo;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.search.SearchActivity;
import com.sellerix.selrelor.ui.svideo.adapter.SVideoListAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TipView;
import com.sellerix.selrelor.ui.view.dialog.PublishDialog;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SVideoListFragment extends BaseNoMvpFragment {
    @BindView(R.id.rv_news)
    RecyclerView mRvNews;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.ll_head)
    LinearLayout mLlHead;

    protected SVideoListAdapter mNewsAdapter;
    /**
     * True while the pending request came from the first load, a pull-to-refresh or a retry; it
     * selects the success and failure paths.
     */
    private boolean isRefresh;
    /**
     * Offset sent with each request. It advances by mMaxResultCount before a load and is undone if
     * a load-more fails.
     */
    private int mSkipCount = 0;
    private int mMaxResultCount = 10;
    private boolean isNoData = true;

    @BindView(R.id.tip_view)
    TipView mTipView;
    @BindView(R.id.rl_content)
    RelativeLayout mRlContent;
    private PublishDialog mPublishDialog;
    protected RxPermissions mRxPermissions;

    /**
     * Time stamp sent with every request, stored under MiniVideoTime so it outlives the fragment.
     */
    private long minTime;

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);

        mPublishDialog = new PublishDialog(getActivity());
        mRxPermissions = new RxPermissions(this);
        mStateView = StateView.inject(mRlContent);
        mStateView.setLoadingResource(R.layout.page_loading);
        mStateView.setRetryResource(R.layout.page_net_error);
        mNewsAdapter = new SVideoListAdapter();

        minTime = SPUtil.getLong(mActivity,"MiniVideoTime");
        // A stored 0 means there is no time stamp yet, so the current time is saved and used.
        if (minTime == 0) {
            minTime = System.currentTimeMillis();
            SPUtil.put(getActivity(), "MiniVideoTime", minTime);
        }

        mNewsAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), SVideoDetailActivity.class);
            // The adapter's current list, the tapped position and the skip count let the detail
            // screen page on from where this grid stopped.
            intent.putExtra("mNewsInfos", (Serializable) mNewsAdapter.getData());
            intent.putExtra("curPos", position);
            intent.putExtra("mSkipCount", mSkipCount);
            intent.putExtra("type", 1);
            startActivity(intent);
        });

        mRvNews.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            // A refresh also moves the offset forward and restarts the time stamp before fetching.
            // Example: skip 0 becomes 10, with minTime set to the current time.
            mSkipCount += mMaxResultCount;
            //记录时间戳 下拉刷新 重新获取
            minTime = System.currentTimeMillis();
            SPUtil.put(getActivity(), "MiniVideoTime", minTime);
            getNewsList();
        });
        // Retry keeps the current offset and time stamp and is handled as a refresh.
        mStateView.setOnRetryClickListener(() -> {
            isRefresh = true;
            getNewsList();
        });
        // 加载更多
        mNewsAdapter.bindToRecyclerView(mRvNews);
        mNewsAdapter.setOnLoadMoreListener(() -> {
            //上拉加载
            mSkipCount += mMaxResultCount;
            getNewsList();
        }, mRvNews);
        // Load-more is driven by the adapter, not by the refresh layout.
        mRefreshLayout.setEnableLoadmore(false);
        // The first load runs as a refresh behind the loading page.
        mStateView.showLoading();
        isRefresh = true;
        getNewsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshColor(SubjectColorInfo info) {
        if (info.isBackgroundGray()) {
            mLlHead.setBackgroundResource(R.color.color_gray);
        }
    }

    /**
     * 获取视频列表
     */
    private void getNewsList() {

        execute(getApi().getAllInfos(minTime,8, mSkipCount, mMaxResultCount), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                if (newsAllInfo != null) {
                    onGetNewsListSuccess(newsAllInfo.getItems());
                } else {
                    // A null body counts as a failure and is handled the same way as onError.
                    if (isRefresh) {
                        mStateView.showRetry();
                        mRefreshLayout.finishRefresh();
                        isRefresh = false;
                    } else {
                        mSkipCount -= mMaxResultCount;
                        mNewsAdapter.loadMoreFail();
                    }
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
                    mSkipCount -= mMaxResultCount;
                    mNewsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

                // The empty view is attached once, after the first request finishes, and is reused
                // afterwards.
                if (mNewsAdapter.getEmptyView() == null) {
                    EmptyView emptyView = new EmptyView(mActivity, "暂无视频", R.drawable.bg_nodata);
                    mNewsAdapter.setEmptyView(emptyView);
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLike(UpdateLikeEvent updateLikeEvent) {
        // Only events of news type 8 concern this list.
        if (updateLikeEvent.newsType != 8) {
            return;
        } else {
            if (mNewsAdapter == null || mNewsAdapter.getData().size() == 0) {
                return;
            }
            // Every item with the event's id is updated, and the grid then redraws once.
            for (int i = 0, size = mNewsAdapter.getData().size(); i < size; i++) {
                if (mNewsAdapter.getData().get(i).getId() == updateLikeEvent.commonId) {
                    mNewsAdapter.getData().get(i).setLiked(updateLikeEvent.isLike);
                    mNewsAdapter.getData().get(i).setPraiseCount(updateLikeEvent.amount);
                    if (mNewsAdapter.getData().get(i).getAuthorInfo() != null) {
                        mNewsAdapter.getData().get(i).getAuthorInfo().setFollowing(updateLikeEvent.isFcou);
                    }
                    mNewsAdapter.getData().get(i).setSharesCount(updateLikeEvent.shareCount);
                    mNewsAdapter.getData().get(i).setPageViews(updateLikeEvent.lookAmount);
                }
            }
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取视频列表成功
     */
    public void onGetNewsListSuccess(List<NewsInfo> list) {
        mStateView.showContent();
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
            isRefresh = false;
            // The tip shows how many items came back, or a no-update message for an empty batch.
            String tip = list.size() == 0 ? "暂无更新内容" : "强农给您推荐了" + list.size() + "条更新";
            mTipView.show(tip);
            // Refreshed items go to the top of the existing list.
            mNewsAdapter.getData().addAll(0, list);
            mNewsAdapter.notifyDataSetChanged();

            //当刷新比最大加载条数要少 代表没法请求下一次了，重置skipCount和minTime
            if (list.size() < mMaxResultCount) {
                mSkipCount = 0;
                // In this branch the new minTime stays in memory only; the load-more branch below
                // also writes it to preferences.
                minTime = System.currentTimeMillis();
            }
        } else {
            mNewsAdapter.addData(list);
            // A short batch ends paging: the offset and time stamp restart and the footer shows no
            // more data. Example: 4 items against a batch of 10 end it, while 10 items keep
            // load-more enabled.
            if (list.size() < mMaxResultCount) {

                mSkipCount = 0;
                minTime = System.currentTimeMillis();
                SPUtil.put(getActivity(), "MiniVideoTime", minTime);

                isNoData = false;
                mNewsAdapter.loadMoreEnd();
            } else {
                isNoData = true;
                mNewsAdapter.loadMoreComplete();
            }
        }
    }


    @OnClick({R.id.ll_publish, R.id.rl_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                // Search opens SearchActivity with no extras; publish shows the dialog created in
                // initView.
                startActivity(SearchActivity.class);
                break;
            case R.id.ll_publish:
                mPublishDialog.show();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_svideo_list;
    }

}
