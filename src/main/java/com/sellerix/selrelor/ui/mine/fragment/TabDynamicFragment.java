/*
 * Shows a paged list of one user's trends: all of them when index is 0, otherwise filtered by
 * index. initView wires refresh, row and child clicks, and adapter load-more, shows the loading
 * state, then requests the first page through loadData. A tap on a row's delete icon opens a
 * bottom sheet with edit, pin, delete and cancel options. Pinning reloads from the first page,
 * while deleting removes the row locally. mSkipCount is the paging offset shared by every request
 * and callback, and 0 marks a first-page load.
 */
package com.sellerix.selrelor.ui.mine.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.UserTrendsAsyncBean;
import com.sellerix.selrelor.ui.mine.DynamicActivity;
import com.sellerix.selrelor.ui.mine.adapter.DynamicAdapter;
import com.sellerix.selrelor.ui.publish.PublishDynamicActivity;
import com.sellerix.selrelor.ui.question.AnswerQuestionActivity;
import com.sellerix.selrelor.ui.view.EmptyView2;
import com.sellerix.selrelor.ui.view.dialog.BaseDialog;
import com.sellerix.selrelor.utils.PageHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class TabDynamicFragment extends BaseNoMvpFragment {

    /**
     * Key under which newInstance stores index and initParam reads it back.
     */
    private static String INDEX_BUNDLE = "index";

    private DynamicAdapter mDynamicAdapter;

    private long otherUserId;

    /**
     * Chooses which request getOwnDynamic sends and which empty view is shown. The values 0, 1, 2
     * and 4 have empty views; other values get none.
     */
    private int index;
    private int mSkipCount = 0;
    /**
     * Holds only the most recent page returned and is replaced on each success; the adapter holds
     * the full list.
     */
    private List<UserTrendsAsyncBean.ItemsBean> userTrendsList = new ArrayList<>();

    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    public static TabDynamicFragment newInstance(int index, long otherUserId) {
        TabDynamicFragment fragment = new TabDynamicFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_BUNDLE, index);
        args.putLong("otherUserId", otherUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tabdynamic;
    }

    @Override
    protected void initParam() {
        otherUserId = getArguments().getLong("otherUserId", 0);
        index = getArguments().getInt(INDEX_BUNDLE, 0);
    }

    @Override
    protected void initView() {
        rvCollect.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Resetting the offset to 0 makes the result replace the adapter data and lets onComplete
        // stop the spinner.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mSkipCount = 0;
            loadData();
        });

        mDynamicAdapter = new DynamicAdapter();
        mDynamicAdapter.userId = otherUserId;
        // isOwnSelf is true only when the profile id equals the inherited userId.
        mDynamicAdapter.isOwnSelf = mDynamicAdapter.userId  == userId;
        mDynamicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Child clicks are routed by view id; ids other than these three are ignored.
            if (view.getId() == R.id.iv_delete) {
                showEtidDialog(mDynamicAdapter.getData().get(position), position);
            } else if (view.getId() == R.id.btn_reply) {
                Intent intent = new Intent(getActivity(), AnswerQuestionActivity.class);
                intent.putExtra("questionId", mDynamicAdapter.getData().get(position).getItemId());
                startActivity(intent);
            } else if(view.getId() == R.id.iv_headicon){
                Intent intent = new Intent(getActivity(), DynamicActivity.class);
                intent.putExtra("otherUserId", mDynamicAdapter.getData().get(position).getUserId());
                startActivity(intent);
            }
        });
        mDynamicAdapter.setOnItemClickListener((adapter, view, position) -> {
            UserTrendsAsyncBean.ItemsBean bean = mDynamicAdapter.getData().get(position);
            // A row tap hands the item's type and item id to PageHandler.startDeatail to open its
            // detail screen.
            PageHandler.startDeatail(mActivity, bean.getItemType(), bean.getItemId());
        });

        mDynamicAdapter.bindToRecyclerView(rvCollect);
        // Each load-more advances the offset by 20. For example, the third page is requested with
        // skip 40.
        mDynamicAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += 20;
            loadData();
        }, rvCollect);

        // The loading state stays up until onComplete of a first-page request calls showContent.
        mStateView.showLoading();
        loadData();
    }

    /**
     * Builds a full-width dialog anchored to the bottom for one item. Every option dismisses it.
     */
    private void showEtidDialog(UserTrendsAsyncBean.ItemsBean itemsBean, int position) {
        Dialog dialog = new Dialog(getActivity(), R.style.share_dialog);
        View view = View.inflate(getActivity(), R.layout.dialog_dyedit, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        TextView tv_edit = view.findViewById(R.id.tv_edit);
        TextView tv_toTop = view.findViewById(R.id.tv_toTop);
        TextView tv_delete = view.findViewById(R.id.tv_delete);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        // The pin label shows the action that reverses the item's current isTop state.
        if (itemsBean.isTop()) {
            tv_toTop.setText("取消置顶");
        } else {
            tv_toTop.setText("置顶");
        }
        // The pin option is shown only for items whose audit status is 1.
        if (itemsBean.getAuditStatus() != 1) {
            tv_toTop.setVisibility(View.GONE);
        }
        // Edit is offered only for item type 6. It reopens PublishDynamicActivity in update mode
        // with the item's content, item id and cover images.
        if (itemsBean.getItemType() == 6) {
            tv_edit.setVisibility(View.VISIBLE);
        } else {
            tv_edit.setVisibility(View.GONE);
        }
        tv_edit.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PublishDynamicActivity.class);
            intent.putExtra("isUpdate", true);
            intent.putExtra("content", itemsBean.getContent());
            intent.putExtra("id", itemsBean.getItemId());
            // The cast requires getCoverImages to return an ArrayList at runtime, since
            // putStringArrayListExtra takes that type.
            intent.putStringArrayListExtra("imgs", (ArrayList<String>) itemsBean.getCoverImages());
            startActivity(intent);
            dialog.dismiss();
        });
        // The sheet closes first, and a second dialog asks for confirmation before any request is
        // sent.
        tv_delete.setOnClickListener(v -> {
            dialog.dismiss();
            new BaseDialog
                    .Builder(mActivity)
                    .setMessage("确定是否删除该条内容")
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        // The item chosen when the dialog opened is deleted, so a reload in
                        // between cannot point it at a different row.
                        deleteDynamic(itemsBean);
                    })
                    .setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss())
                    .create()
                    .show();
        });
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_toTop.setOnClickListener(v -> {
            goTop(itemsBean);
            dialog.dismiss();
        });
    }

    /**
     * Sends the opposite of the item's isTop flag, keyed by getId rather than getItemId. On
     * success it reloads from offset 0, so the list picks up the order the server returns after
     * pinning.
     */
    private void goTop(UserTrendsAsyncBean.ItemsBean itemsBean) {
        JsonObject param = new JsonObject();
        if (itemsBean.isTop()) {
            param.addProperty("isTop", false);
        } else {
            param.addProperty("isTop", true);
        }
        param.addProperty("id", itemsBean.getId());
        execute(getApi().UserTrendTop(createParams(param)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                mSkipCount = 0;
                loadData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Both refresh and load-more go through here. The current mSkipCount decides which page is
     * fetched.
     */
    private void loadData() {
        getOwnDynamic();
    }

    /**
     * Requests 20 items starting at mSkipCount, using the filtered overload whenever index is not
     * 0.
     */
    private void getOwnDynamic() {
        // index 0 loads all trends, other values filter by type
        execute(index == 0 ? getApi().GetUserTrendsAsync(otherUserId, mSkipCount, 20)
                : getApi().GetUserTrendsAsync(otherUserId, index, mSkipCount, 20),
                new Callback<UserTrendsAsyncBean>() {
            @Override
            protected void onSuccess(UserTrendsAsyncBean userTrendsAsyncBean) {
                if (userTrendsAsyncBean != null) {
                    LogUtils.e(userTrendsAsyncBean);
                    userTrendsList = userTrendsAsyncBean.getItems();
                    if (mSkipCount == 0) {
                        mDynamicAdapter.setNewData(userTrendsList);
                    } else {
                        mDynamicAdapter.addData(userTrendsList);
                    }

                    // A page with fewer than 20 items ends paging. For example, 20 items then 5
                    // items stops after the second page.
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
                // A failed first page keeps the offset at 0. A failed later page rolls the offset
                // back by 20, so a retry refetches that page.
                if (mSkipCount > 0) {
                    mSkipCount -= 20;
                    mDynamicAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Only a first-page request clears the loading state and the refresh spinner;
                // load-more requests leave both alone.
                if (mSkipCount == 0) {
                    mStateView.showContent();
                    refreshLayout.finishRefresh();
                }

                // The empty view is created once and then reused for later empty results.
                if (mDynamicAdapter.getEmptyView() == null) {
                    if (index == 0) {
                        mDynamicAdapter.setEmptyView(new EmptyView2(mActivity, "暂无动态", R.drawable.bg_nody));
                    } else if (index == 1) {
                        mDynamicAdapter.setEmptyView(new EmptyView2(mActivity, "暂无文章", R.drawable.bg_nonews));
                    } else if (index == 2) {
                        mDynamicAdapter.setEmptyView(new EmptyView2(mActivity, "暂无视频", R.drawable.bg_novideo));
                    } else if (index == 4) {
                        mDynamicAdapter.setEmptyView(new EmptyView2(mActivity, "暂无问答", R.drawable.bg_noques));
                    }
                }
            }
        });
    }

    /**
     * Deletes by getId, the same id the success loop compares against, and shows a toast on
     * success.
     */
    private void deleteDynamic(final UserTrendsAsyncBean.ItemsBean itemsBean) {
        JsonObject param = new JsonObject();
        param.addProperty("id", itemsBean.getId());
        execute(getApi().DeleteAsync(createParams(param)), new Callback<Object>() {
            @Override
            protected void onSuccess(Object o) {
                show("刪除成功！");
                // The row is found again by its id and removed locally, with no reload from the
                // server.
                for (int i = 0; i < mDynamicAdapter.getData().size(); i++) {
                    if (mDynamicAdapter.getData().get(i).getId() == itemsBean.getId()) {
                        mDynamicAdapter.remove(i);
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
