/*
 * Shows a paged list of users for the profile id passed in the arguments: fans when type is 0,
 * otherwise the users that profile follows. initView wires pull-to-refresh, row clicks, the follow
 * button and adapter load-more, then fetches the first page. getMyOrHisFans requests 20 rows at
 * mSkipCount and either replaces or appends the adapter data, depending on whether the offset is
 * 0. attendOrCancel toggles a follow on the server and then updates the list to match.
 */
package com.sellerix.selrelor.ui.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.MyOrHisAttentionsBean;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.mine.adapter.FansAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.BindView;

public class FansFragment extends BaseNoMvpFragment {

    /**
     * Offset of the page being requested, moved in steps of 20. A value of 0 means the first page:
     * its result replaces the data and it finishes the refresh spinner.
     */
    private int mSkipCount = 0;
    private FansAdapter mFansAdapter;
    /**
     * 0 selects the fans request and the fans empty view; any other value selects the
     * followed-users request. It also decides how a follow toggle updates the list.
     */
    private int type;
    private long otherUserId;

    @BindView(R.id.rv_fans)
    RecyclerView mRvFans;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /**
     * Stores type and otherUserId in the arguments bundle, which initParam reads back; both
     * default to 0 when absent.
     */
    public static FansFragment newInstance(int type, long otherUserId) {
        FansFragment fragment = new FansFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("otherUserId", otherUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fans;
    }

    @Override
    protected void initParam() {
        type = getArguments().getInt("type", 0);
        otherUserId = getArguments().getLong("otherUserId", 0);
    }

    @Override
    protected void initView() {
        mRvFans.setLayoutManager(new LinearLayoutManager(mActivity));

        // The adapter gets the inherited userId, not otherUserId.
        mFansAdapter = new FansAdapter(type, userId);
        mFansAdapter.bindToRecyclerView(mRvFans);

        // Pull-up loading on the refresh layout is off, because paging runs through the adapter's
        // load-more listener and the layout only refreshes.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(refreshLay -> {
            mSkipCount = 0;
            getMyOrHisFans();
        });
        mFansAdapter.setOnItemClickListener((adapter, view, position) -> {
            MyOrHisAttentionsBean.ItemsBean bean = mFansAdapter.getData().get(position);
            // Rows whose user id is 0 or below open nothing.
            if (bean.getUserId() > 0) {
                Intent intent = new Intent(getActivity(), DynamicActivity.class);
                intent.putExtra("otherUserId", bean.getUserId());
                startActivity(intent);
            }
        });
        mFansAdapter.setOnItemChildClickListener((adapter, view, position) -> attendOrCancel(position));
        // Each load-more advances the offset by one page, so the second request sends skipCount 20
        // and the third sends 40.
        mFansAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += 20;
            getMyOrHisFans();
        }, mRvFans);
        getMyOrHisFans();
    }

    private void getMyOrHisFans() {
        JsonObject param = new JsonObject();
        param.addProperty("userId", otherUserId);
        param.addProperty("sorting", "");
        param.addProperty("skipCount", mSkipCount);
        param.addProperty("maxResultCount", 20);
        // type 0 lists fans, otherwise the users being followed
        execute(type == 0 ? getApi().MyOrHisFans(createParams(param))
                : getApi().MyOrHisAttentions(createParams(param)), new Callback<MyOrHisAttentionsBean>(this) {
            @Override
            protected void onSuccess(MyOrHisAttentionsBean bean) {
                if (bean != null) {
                    if (mSkipCount == 0) {
                        refreshLayout.finishRefresh();
                        mFansAdapter.setNewData(bean.getItems());
                    } else {
                        mFansAdapter.addData(bean.getItems());
                    }

                    // A page with fewer than 20 rows is treated as the last one. For example, 13
                    // rows ends paging, while exactly 20 rows allows one more request, which may
                    // come back empty.
                    if (bean.getItems().size() < 20) {
                        mFansAdapter.loadMoreEnd(true);
                    } else {
                        mFansAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mSkipCount == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    // A failed later page rolls the offset back by 20, so a retry asks for the
                    // same page again.
                    mSkipCount -= 20;
                    mFansAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The empty view is created only once, on the first completed request.
                if (mFansAdapter.getEmptyView() == null) {
                    if (type == 0) {
                        mFansAdapter.setEmptyView(new EmptyView(mActivity, "暂无粉丝", R.mipmap.bg_nofans));
                    } else {
                        mFansAdapter.setEmptyView(new EmptyView(mActivity, "暂无关注他人", R.mipmap.bg_nolike));
                    }
                }
            }
        });
    }

    /**
     * Sends the row's user id to the follow toggle; the response body is not read.
     */
    private void attendOrCancel(final int position) {
        MyOrHisAttentionsBean.ItemsBean itemsBean = mFansAdapter.getItem(position);
        JsonObject param = new JsonObject();
        param.addProperty("id", itemsBean.getUserId());
        execute(getApi().attendOrCancel(createParams(param)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                // In the fans list the row stays, so only its following flag is flipped and the
                // list is redrawn. In the followed list the toggle can change which rows belong,
                // so the list is reloaded from offset 0.
                if (type == 0) {
                    if (itemsBean.isFollowing()) {
                        itemsBean.setFollowing(false);
                    } else {
                        itemsBean.setFollowing(true);
                    }
                    mFansAdapter.notifyDataSetChanged();
                } else {
                    mSkipCount = 0;
                    getMyOrHisFans();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

}
