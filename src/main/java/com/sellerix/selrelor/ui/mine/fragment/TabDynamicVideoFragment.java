/*
 * Shows one user's trend items as a three-column grid of video covers. They are fetched from
 * GetUserTrendsAsync twenty at a time, using the user id and index passed to newInstance.
 * Pull-to-refresh resets mSkipCount to 0 and replaces the adapter data, while load-more adds 20
 * and appends. getOwnDynamic's callbacks decide whether more pages exist and roll the offset back
 * after a failed load-more. Tapping a cell copies every loaded item into NewsInfo and opens
 * SVideoDetailActivity at that position. A bottom options dialog offers edit, pin and delete: pin
 * reloads the list after the server confirms, and delete removes the row.
 */
package com.sellerix.selrelor.ui.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.UserTrendsAsyncBean;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.mine.adapter.DynamicSVideoAdapter;
import com.sellerix.selrelor.ui.publish.PublishDynamicActivity;
import com.sellerix.selrelor.ui.svideo.SVideoDetailActivity;
import com.sellerix.selrelor.ui.view.EmptyView2;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：tab动态页面列表
 */
public class TabDynamicVideoFragment extends BaseNoMvpFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;

    /**
     * Paging offset sent as the skip count; it stays a non-negative multiple of 20, because it is
     * only set to 0, raised by 20, or lowered by 20 when it is above 0.
     */
    private int mSkipCount;
    private DynamicSVideoAdapter mDynamicAdapter;
    /**
     * Argument key for index; the user id is stored under the literal key "otherUserId" instead.
     */
    private static String INDEX_BUNDLE = "index";
    /**
     * Passed unchanged as the second argument of GetUserTrendsAsync.
     */
    private int index;
    private long otherUserId;
    /**
     * Holds only the most recent page returned, since each success reassigns it; the adapter's
     * data is the full loaded list.
     */
    private List<UserTrendsAsyncBean.ItemsBean> userTrendsList = new ArrayList<>();

    /**
     * Stores index and userId in the argument bundle that initParam reads back.
     */
    public static TabDynamicVideoFragment newInstance(int index, long userId) {
        TabDynamicVideoFragment newsListFragment = new TabDynamicVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_BUNDLE, index);
        bundle.putLong("otherUserId", userId);
        newsListFragment.setArguments(bundle);
        return newsListFragment;
    }

    @Override
    protected void initParam() {
        // Both values fall back to 0 when their key is missing; the arguments bundle itself is
        // expected to exist, as newInstance sets it.
        otherUserId = getArguments().getLong("otherUserId", 0);
        index = getArguments().getInt(INDEX_BUNDLE, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tabdynamic;
    }

    @Override
    protected void initView() {
        rvCollect.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Refresh restarts from offset 0, so the success handler replaces the data with setNewData
        // instead of appending.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            mSkipCount = 0;
            loadData();
        });
        mDynamicAdapter = new DynamicSVideoAdapter();
        mDynamicAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Every loaded item, not just the tapped one, is copied so the detail screen receives
            // the whole list; curPos indexes into it because it keeps the adapter's order.
            ArrayList<NewsInfo> mNewsInfos = new ArrayList<>();
            for (int i = 0; i < mDynamicAdapter.getData().size(); i++) {
                UserTrendsAsyncBean.ItemsBean bean = mDynamicAdapter.getData().get(i);
                NewsInfo newsInfo = new NewsInfo();
                newsInfo.setAuthorInfo(bean.getAuthorInfo());
                newsInfo.setLiked(bean.isLiked());
                newsInfo.setPraiseCount(bean.getPraiseCount());
                // The id here comes from getItemId, while pin and delete send getId.
                newsInfo.setId(bean.getItemId());
                newsInfo.setCommentCount(bean.getCommentCount());
                newsInfo.setCoverImages(bean.getCoverImages());
                newsInfo.setAuditStatus(bean.getStatus());
                newsInfo.setVideoPath(bean.getVideoPath());
                newsInfo.setContent(bean.getContent());
                mNewsInfos.add(newsInfo);
            }
            Intent intent = new Intent(getActivity(), SVideoDetailActivity.class);
            intent.putExtra("mNewsInfos", mNewsInfos);
            intent.putExtra("curPos", position);
            // This is the offset of the last requested page, not the item count: after two
            // successful load-mores it is 40 even if 52 items are shown.
            intent.putExtra("mSkipCount", mSkipCount);
            intent.putExtra("type", 3);
            startActivity(intent);
        });
        // Attaches the adapter to rvCollect; the load-more listener below is registered against
        // the same view.
        mDynamicAdapter.bindToRecyclerView(rvCollect);
        mDynamicAdapter.setOnLoadMoreListener(() -> {
            // The offset moves before the request is sent; a failed load-more moves it back, so
            // the next attempt asks for the same page.
            mSkipCount += 20;
            loadData();
        }, rvCollect);
        // The loading state stays until a request at offset 0 completes, when onComplete switches
        // to the content view.
        mStateView.showLoading();
        loadData();
    }

    /**
     * Builds a full-width dialog anchored to the bottom of the window, with edit, pin, delete and
     * cancel entries for one item; position is the adapter index that delete uses later.
     */
    private void showEtidDialog(UserTrendsAsyncBean.ItemsBean bean, final int position) {
        final Dialog dlg = new Dialog(getActivity(), R.style.share_dialog);
        View view = View.inflate(getActivity(), R.layout.dialog_dyedit, null);
        dlg.setContentView(view);
        dlg.setCancelable(true);
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高度
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设置宽度
        // The attributes are applied before show() so the dialog opens at full width and content
        // height.
        dlg.getWindow().setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dlg.show();
        TextView tv_edit = view.findViewById(R.id.tv_edit);
        TextView tv_toTop = view.findViewById(R.id.tv_toTop);
        TextView tv_delete = view.findViewById(R.id.tv_delete);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        if (bean.isTop()) {
            tv_toTop.setText("取消置顶");
        } else {
            tv_toTop.setText("置顶");
        }
        // Pinning is offered only when getAuditStatus() is 1; otherwise the pin row is hidden
        // whatever its text says.
        if (bean.getAuditStatus() != 1) {
            tv_toTop.setVisibility(View.GONE);
        }
        // Edit is shown only for item type 6 and opens PublishDynamicActivity in update mode with
        // the item's text, id and cover images.
        if (bean.getItemType() == 6) {
            tv_edit.setVisibility(View.VISIBLE);
        } else {
            tv_edit.setVisibility(View.GONE);
        }
        tv_edit.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PublishDynamicActivity.class);
            intent.putExtra("isUpdate", true);
            intent.putExtra("content", bean.getContent());
            intent.putExtra("id", bean.getItemId());
            // The cast requires getCoverImages() to return an ArrayList; any other List type would
            // throw ClassCastException here.
            intent.putStringArrayListExtra("imgs", (ArrayList<String>) bean.getCoverImages());
            startActivity(intent);
            dlg.dismiss();
        });
        tv_delete.setOnClickListener(v -> {
            dlg.dismiss();
            // Delete asks for confirmation first; only the positive button calls deleteDynamic,
            // which reads the item at position at that moment.
            BaseDialog mAuditDialog = new BaseDialog.Builder(mActivity).setMessage("确定是否删除该条内容").setPositiveButton("确定", (dialog, which) -> {
                dialog.dismiss();
                deleteDynamic(position);
            }).setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            }).create();
            mAuditDialog.show();

        });
        tv_cancel.setOnClickListener(v -> dlg.dismiss());
        tv_toTop.setOnClickListener(v -> {
            goTop(bean);
            dlg.dismiss();
        });
    }

    /**
     * Sends the opposite of the current pin state, then reloads from offset 0.
     */
    private void goTop(UserTrendsAsyncBean.ItemsBean bean) {
        // The item is identified by getId(), and nothing local changes until the server confirms.
        JsonObject jsonObject = new JsonObject();
        if (bean.isTop()) {
            jsonObject.addProperty("isTop", false);
        } else {
            jsonObject.addProperty("isTop", true);
        }
        jsonObject.addProperty("id", bean.getId());
        execute(getApi().UserTrendTop(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object bean) {
                // Resetting to 0 makes getOwnDynamic replace the whole list with setNewData, so
                // the grid is rebuilt from the first page instead of being patched locally.
                mSkipCount = 0;
                loadData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void loadData() {
        getOwnDynamic();
    }

    /**
     * Requests 20 items at mSkipCount for otherUserId and index; the callbacks read mSkipCount
     * when they run, not when the request was sent.
     */
    private void getOwnDynamic() {
        execute(getApi().GetUserTrendsAsync(otherUserId, index, mSkipCount, 20), new Callback<UserTrendsAsyncBean>() {

            @Override
            protected void onSuccess(UserTrendsAsyncBean bean) {
                // A null body leaves both the list and the load-more state untouched.
                if (bean != null) {
                    userTrendsList = bean.getItems();
                    // Offset 0 means a first load or a refresh, so the page replaces the data; any
                    // other offset appends it.
                    if (mSkipCount == 0) {
                        mDynamicAdapter.setNewData(userTrendsList);
                    } else {
                        mDynamicAdapter.addData(userTrendsList);
                    }
                    // A short page marks the end: 13 items returned gives 13 < 20 and calls
                    // loadMoreEnd(true), while exactly 20 keeps load-more active, so a final full
                    // page can cost one extra request that comes back short.
                    if (userTrendsList.size() < 20) {
                        mDynamicAdapter.loadMoreEnd(true);
                    } else {
                        mDynamicAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a failed load-more is rolled back, for example 40 becomes 20 and the
                // adapter shows its load-more failure state; a failed load at offset 0 changes
                // nothing here.
                if (mSkipCount > 0) {
                    mSkipCount -= 20;
                    mDynamicAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The loading view and the refresh spinner are cleared only for offset-0 requests.
                if (mSkipCount == 0) {
                    mStateView.showContent();
                    refreshLayout.finishRefresh();
                }
                // The empty view is created once, on the first request that completes.
                if (mDynamicAdapter.getEmptyView() == null)
                    mDynamicAdapter.setEmptyView(new EmptyView2(mActivity, null, true));
            }
        });
    }

    /**
     * Deletes by the id of the item currently at position and, on success, removes that row
     * locally without reloading.
     */
    private void deleteDynamic(int position) {
        UserTrendsAsyncBean.ItemsBean bean = mDynamicAdapter.getData().get(position);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", bean.getId());
        execute(getApi().DeleteAsync(createParams(jsonObject)), new Callback<Object>() {

            @Override
            protected void onSuccess(Object bean) {
                show("刪除成功！");
                mDynamicAdapter.remove(position);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
