/*
 * Shows one of four paged lists of the user's items in a RecyclerView and lets the user like,
 * open, batch-delete or clear them. The list kind comes from the opType argument. initView uses it
 * to pick the adapter, and loadData, likeInfo, the delete methods and both EventBus handlers use
 * it to pick the endpoint and the bean type to cast rows to. Paging shares one offset, mSkipCount.
 * Zero means the first page: the adapter's data is replaced and edit mode is turned off. A larger
 * offset appends a page and is rolled back by 20 if that page fails. Edit mode and deletion are
 * driven from outside through DelEditEvent and DelEvent, which act only on the tab whose opType
 * matches the event's poistion.
 */
package com.sellerix.selrelor.ui.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.CommentListBean;
import com.sellerix.selrelor.model.HistoryListBean;
import com.sellerix.selrelor.model.LikeListBean;
import com.sellerix.selrelor.model.event.DelEditEvent;
import com.sellerix.selrelor.model.event.DelEvent;
import com.sellerix.selrelor.ui.mine.adapter.MyCollectAdapter;
import com.sellerix.selrelor.ui.mine.adapter.MyCommentAdapter;
import com.sellerix.selrelor.ui.mine.adapter.MyHistoryAdapter;
import com.sellerix.selrelor.ui.mine.adapter.MyLikeAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;

/**
 * Each instance serves one list kind for its whole life, so every branch on opType in a running
 * fragment always takes the same path.
 */
public class TabCollectFragment extends BaseNoMvpFragment {
    @BindView(R.id.rv_collect)
    RecyclerView rvCollect;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Read once in initParam from the fragment arguments. It is also compared with event.poistion,
     * so events meant for another tab are ignored.
     */
    private  int opType;//0:收藏，1：足迹，2：点赞。3：评论

    /**
     * Its concrete class is chosen by opType in initView. Every cast to MyCollectAdapter,
     * MyHistoryAdapter, MyLikeAdapter or MyCommentAdapter, and every cast of a row to a bean type,
     * depends on that choice.
     */
    private BaseQuickAdapter mBaseQuickAdapter;
    /**
     * Offset of the page being requested, shared by the four loaders and their callbacks. Refresh,
     * successful deletes and clears reset it to 0. Load-more adds 20, and a failed load-more takes
     * the 20 back.
     */
    private int mSkipCount = 0;


    /**
     * The list kind goes into the arguments Bundle rather than a field, so initParam can read it
     * back when the framework recreates the fragment from its arguments.
     */
    public static TabCollectFragment newInstance(int opType) {

        Bundle args = new Bundle();
        args.putInt("opType", opType);

        TabCollectFragment fragment = new TabCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initParam() {
        // With no argument the fragment falls back to kind 0, the MyCollectAdapter list.
        opType = getArguments().getInt("opType",0);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_op;
    }


    @Override
    protected void initView() {
        // The loading state stays up until a first-page request reaches onComplete, which calls
        // showContent.
        mStateView.showLoading();

        rvCollect.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only the values 0 to 3 select an adapter. The row bean cast in every later branch must
        // match the adapter picked here.
        if (opType == 0) {//收藏
            mBaseQuickAdapter = new MyCollectAdapter();
        } else if (opType == 1) {//浏览足迹
            mBaseQuickAdapter = new MyHistoryAdapter();
        } else if (opType == 2) {//点赞
            mBaseQuickAdapter = new MyLikeAdapter();
        } else if (opType == 3) {//评论

            mBaseQuickAdapter = new MyCommentAdapter();
        }


        // Child clicks inside a row. ll_like toggles the like through likeInfo, and ll_comment
        // opens the detail page with an extra true flag. The type passed along differs by list:
        // favoriteType, historyType, likeType or commentType, each paired with commonId.
        mBaseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_like) {
                if (opType == 0) {
                    HistoryListBean.ItemsBean itemsBean = (HistoryListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    likeInfo(itemsBean.getFavoriteType(), itemsBean.getCommonId(), position);
                } else if (opType == 1) {
                    HistoryListBean.ItemsBean itemsBean = (HistoryListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    likeInfo(itemsBean.getHistoryType(), itemsBean.getCommonId(), position);

                } else if (opType == 2) {
                    LikeListBean.ItemsBean itemsBean = (LikeListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    likeInfo(itemsBean.getLikeType(), itemsBean.getCommonId(), position);

                } else if (opType == 3) {
                    CommentListBean.ItemsBean itemsBean = (CommentListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    likeInfo(itemsBean.getCommentType(), itemsBean.getCommonId(), position);


                }
            } else if (view.getId() == R.id.ll_comment) {
                if (opType == 0) {
                    HistoryListBean.ItemsBean itemsBean = (HistoryListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    PageHandler.startDeatail(getActivity(), itemsBean.getFavoriteType(), itemsBean.getCommonId(), true);

                } else if (opType == 1) {
                    HistoryListBean.ItemsBean itemsBean = (HistoryListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    PageHandler.startDeatail(getActivity(), itemsBean.getHistoryType(), itemsBean.getCommonId(), true);


                } else if (opType == 2) {
                    LikeListBean.ItemsBean itemsBean = (LikeListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    PageHandler.startDeatail(getActivity(), itemsBean.getLikeType(), itemsBean.getCommonId(), true);

                } else if (opType == 3) {

                    CommentListBean.ItemsBean itemsBean = (CommentListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    PageHandler.startDeatail(getActivity(), itemsBean.getCommentType(), itemsBean.getCommonId(), true);
                }



            }


        });
        // A tap on the row itself opens the detail page without the extra flag. Rows flagged
        // invalid do nothing.
        mBaseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (opType == 0) {
                HistoryListBean.ItemsBean itemsBean = (HistoryListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                if(itemsBean.isInvalid())return;
                PageHandler.startDeatail(mActivity, itemsBean.getFavoriteType(), itemsBean.getCommonId());

            } else if (opType == 1) {
                HistoryListBean.ItemsBean itemsBean = (HistoryListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                // History rows are also skipped when commonId is 0, so no detail page is opened
                // without a target id.
                if(itemsBean.isInvalid() || itemsBean.getCommonId() == 0)return;
                PageHandler.startDeatail(mActivity, itemsBean.getHistoryType(), itemsBean.getCommonId());


            } else if (opType == 2) {
                LikeListBean.ItemsBean itemsBean = (LikeListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                if(itemsBean.isInvalid())return;
                // Like and comment rows open the item they point at through referType and referId,
                // not through commonId as the favorite and history rows do.
                PageHandler.startDeatail(mActivity, itemsBean.getReferType(), itemsBean.getReferId());

            } else if (opType == 3) {

                CommentListBean.ItemsBean itemsBean = (CommentListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                if(itemsBean.isInvalid())return;
                PageHandler.startDeatail(mActivity, itemsBean.getReferType(), itemsBean.getReferId());
            }
        });


        // Pull-to-refresh starts again from offset 0. The loader then replaces the whole list and
        // leaves edit mode.
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            mSkipCount = 0;
            loadData();
        });

        // The adapter is attached to rvCollect before the load-more listener is registered against
        // that same RecyclerView.
        mBaseQuickAdapter.bindToRecyclerView(rvCollect);
        mBaseQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging is offset based: each load-more request advances the offset by one page
                // of 20, so the third page asks for skipCount 40. The offset is advanced before
                // the request and is rolled back if that request fails.
                mSkipCount += 20;
                loadData();
            }
        }, rvCollect);


        // The first request runs with mSkipCount still 0, so it takes the replace-and-show-content
        // path.
        loadData();
    }

    //点赞
    private void likeInfo(int likeType, long commonId, int position) {
        // Sends one like toggle for the row at position. Only after the server reports success is
        // the row's local liked flag flipped and its praise count changed by one, so nothing
        // changes on screen if the call fails.
        JsonObject json = new JsonObject();
        json.addProperty("likeType", likeType);
        json.addProperty("commonId", commonId);

        execute(getApi().commentLike(createParams(json)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                // Example: a row that is liked with a praise count of 5 becomes not liked with 4.
                // Tapping again makes it liked with 5.
                if (opType == 0) {
                    HistoryListBean.ItemsBean itemsBean = (HistoryListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    if (itemsBean.isLiked()) {
                        itemsBean.setLiked(false);
                        itemsBean.setPraiseCount(itemsBean.getPraiseCount() - 1);
                    } else {
                        itemsBean.setLiked(true);
                        itemsBean.setPraiseCount(itemsBean.getPraiseCount() + 1);
                    }


                } else if (opType == 1) {
                    HistoryListBean.ItemsBean itemsBean = (HistoryListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    if (itemsBean.isLiked()) {
                        itemsBean.setLiked(false);
                        itemsBean.setPraiseCount(itemsBean.getPraiseCount() - 1);
                    } else {
                        itemsBean.setLiked(true);
                        itemsBean.setPraiseCount(itemsBean.getPraiseCount() + 1);
                    }


                } else if (opType == 2) {
                    LikeListBean.ItemsBean itemsBean = (LikeListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    // Like and comment beans keep their liked state in isIsLikeNum, while favorite
                    // and history beans use isLiked.
                    if (itemsBean.isIsLikeNum()) {
                        itemsBean.setIsLikeNum(false);
                        itemsBean.setPraiseCount(itemsBean.getPraiseCount() - 1);
                    } else {
                        itemsBean.setIsLikeNum(true);
                        itemsBean.setPraiseCount(itemsBean.getPraiseCount() + 1);
                    }

                } else if (opType == 3) {
                    CommentListBean.ItemsBean itemsBean = (CommentListBean.ItemsBean) mBaseQuickAdapter.getData().get(position);
                    if (itemsBean.isIsLikeNum()) {
                        itemsBean.setIsLikeNum(false);
                        itemsBean.setPraiseCount(itemsBean.getPraiseCount() - 1);
                    } else {
                        itemsBean.setIsLikeNum(true);
                        itemsBean.setPraiseCount(itemsBean.getPraiseCount() + 1);
                    }

                }


                // The whole list is redrawn, not just the row at position.
                mBaseQuickAdapter.notifyDataSetChanged();


            }

            @Override
            public void onError(Throwable e) {
                // A failure leaves the row unchanged and only runs the base error handling.
                super.onError(e);

            }
        });
    }

    /**
     * Turns edit mode on or off for this tab's adapter; runs on the main thread because it touches
     * the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delEditStaus(DelEditEvent event) {
        if (opType == event.poistion) {
            if (opType == 0) {
                MyCollectAdapter myCollectAdapter = (MyCollectAdapter) mBaseQuickAdapter;
                myCollectAdapter.isEdit = event.isEdit;
                // When edit mode is turned off, every row's edit mark is cleared. Otherwise rows
                // marked earlier would still be picked up by the next delete.
                if (!event.isEdit) {
                    int size = myCollectAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        myCollectAdapter.getData().get(i).setEdit(false);

                    }
                }
            } else if (opType == 1) {
                MyHistoryAdapter myHistoryAdapter = (MyHistoryAdapter) mBaseQuickAdapter;
                myHistoryAdapter.isEdit = event.isEdit;
                if (!event.isEdit) {
                    int size = myHistoryAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        myHistoryAdapter.getData().get(i).setEdit(false);

                    }
                }
            } else if (opType == 2) {
                MyLikeAdapter myLikeAdapter = (MyLikeAdapter) mBaseQuickAdapter;
                myLikeAdapter.isEdit = event.isEdit;
                if (!event.isEdit) {
                    int size = myLikeAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        myLikeAdapter.getData().get(i).setEdit(false);

                    }
                }
            } else if (opType == 3) {
                MyCommentAdapter myCommentAdapter = (MyCommentAdapter) mBaseQuickAdapter;
                myCommentAdapter.isEdit = event.isEdit;
                if (!event.isEdit) {
                    int size = myCommentAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        myCommentAdapter.getData().get(i).setEdit(false);

                    }
                }
            }
            // One redraw covers both the adapter's edit flag and any rows whose marks were
            // cleared.
            mBaseQuickAdapter.notifyDataSetChanged();

        }


    }

    /**
     * Handles bulk actions for the matching tab: type 0 deletes the rows marked in edit mode, and
     * type 1 clears the whole list on the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delEvent(DelEvent event) {
        if (opType == event.poistion) {

            // Each delete method gathers its own marked rows and shows a toast without sending a
            // request when none are marked.
            if (event.type == 0) {
                if (opType == 0) {//收藏
                    //操作收藏
                    deleteCollect();
                } else if (opType == 1) {//浏览足迹
                    //历史足迹删除
                    deleteHistory();
                } else if (opType == 2) {//点赞
                    //点赞列表删除
                    deleteLike();
                } else if (opType == 3) {//评论
                    //评论列表删除
                    deleteComment();
                }
            }
            // A type other than 0 or 1 does nothing here.
            if (event.type == 1) {
                clearData();
            }

        }
    }


    /**
     * Sends the request for the page at mSkipCount to this tab's endpoint. The callback decides
     * whether to replace or append by checking whether mSkipCount is 0.
     */
    private void loadData() {
        if (opType == 0) {//收藏
            getCollectList();
        } else if (opType == 1) {//浏览足迹
            getHistoryList();
        } else if (opType == 2) {//点赞列表
            getLikeList();
        } else if (opType == 3) {//评论列表
            getCommentList();
        }
    }

    /**
     * Loads one page of history with the offset and a page size of 20 passed as separate API
     * arguments, plus an empty third argument.
     */
    private void getHistoryList() {
        execute(getApi().GetHistoryList(mSkipCount, 20, ""), new Callback<HistoryListBean>() {
            @Override
            protected void onSuccess(HistoryListBean data) {
                if (data != null) {
                    // Offset 0 means a first load or a refresh. The rows are replaced, the refresh
                    // spinner stops and the adapter leaves edit mode.
                    if (mSkipCount == 0) {
                        refreshLayout.finishRefresh();
                        ((MyHistoryAdapter) mBaseQuickAdapter).isEdit = false;
                        mBaseQuickAdapter.setNewData(data.getItems());
                    } else {
                        // A later page is added after the rows already shown.
                        mBaseQuickAdapter.addData(data.getItems());
                    }
                    // A short page means the end of the list. Example: 20 rows keeps load-more
                    // active, while 13 rows hides the load-more footer. If the last page holds
                    // exactly 20 rows, one more request returns 0 rows and ends it then.
                    if (data.getItems().size() < 20) {
                        mBaseQuickAdapter.loadMoreEnd(true);
                    } else {
                        mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a failed load-more is undone. Example: a failed request at offset 40 sets
                // mSkipCount back to 20 and marks the load as failed, so the next load-more asks
                // for 40 again. A failed first page keeps offset 0.
                if (mSkipCount > 0) {
                    mSkipCount -= 20;
                    mBaseQuickAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // For first-page loads this replaces the loading state from initView with the
                // content and stops the refresh spinner.
                if (mSkipCount == 0) {
                    mStateView.showContent();
                    refreshLayout.finishRefresh();
                }
                // The empty view is built only once. After that the adapter shows it whenever the
                // list has no rows.
                if (mBaseQuickAdapter.getEmptyView() == null) {
                    mBaseQuickAdapter.setEmptyView(new EmptyView(mActivity, "暂无足迹",R.drawable.bg_nodata));
                }


            }
        });
    }


    /**
     * Same paging flow as getHistoryList, but the offset, page size 20 and an empty sorting field
     * are sent as a JSON body built with createParams.
     */
    private void getLikeList() {
        JsonObject json = new JsonObject();
        json.addProperty("sorting", "");
        json.addProperty("skipCount", mSkipCount);
        json.addProperty("maxResultCount", 20);


        execute(getApi().MyLikeList(createParams(json)), new Callback<LikeListBean>() {
            @Override
            protected void onSuccess(LikeListBean data) {
                if (data != null) {
                    if (mSkipCount == 0) {
                        refreshLayout.finishRefresh();
                        ((MyLikeAdapter) mBaseQuickAdapter).isEdit = false;
                        // Replacing the data also turns off this adapter's edit mode, so a refresh
                        // never keeps a half-made selection.
                        mBaseQuickAdapter.setNewData(data.getItems());


                    } else {
                        mBaseQuickAdapter.addData(data.getItems());
                    }
                    if (data.getItems().size() < 20) {
                        mBaseQuickAdapter.loadMoreEnd(true);
                    } else {
                        mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // As in the other loaders, only a failed load-more puts the offset back by one
                // page of 20.
                super.onError(e);
                if (mSkipCount > 0) {
                    mSkipCount -= 20;
                    mBaseQuickAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (mSkipCount == 0) {
                    mStateView.showContent();
                    refreshLayout.finishRefresh();
                }

                if (mBaseQuickAdapter.getEmptyView() == null) {
                    mBaseQuickAdapter.setEmptyView(new EmptyView(mActivity, "暂无点赞", R.drawable.bg_nodata));
                }

            }
        });
    }

    /**
     * Favorites are fetched with the same positional arguments as history, and their rows are
     * HistoryListBean items, so the casts for kind 0 use that bean type.
     */
    private void getCollectList() {
        execute(getApi().GetFavoriteList(mSkipCount, 20, ""), new Callback<HistoryListBean>() {
            @Override
            protected void onSuccess(HistoryListBean data) {
                if (null != data) {
                    if (mSkipCount == 0) {
                        refreshLayout.finishRefresh();
                        ((MyCollectAdapter) mBaseQuickAdapter).isEdit = false;
                        mBaseQuickAdapter.setNewData(data.getItems());
                    } else {
                        mBaseQuickAdapter.addData(data.getItems());
                    }
                    // The end-of-list check uses the same 20-row page size as the request.
                    if (data.getItems().size() < 20) {
                        mBaseQuickAdapter.loadMoreEnd(true);
                    } else {
                        mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mSkipCount > 0) {
                    mSkipCount -= 20;
                    mBaseQuickAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (mSkipCount == 0) {
                    mStateView.showContent();
                    refreshLayout.finishRefresh();
                }
                if (mBaseQuickAdapter.getEmptyView() == null) {
                    mBaseQuickAdapter.setEmptyView(new EmptyView(mActivity, "暂无收藏", R.drawable.bg_nodata));
                }



            }
        });
    }

    /**
     * Comments are paged with the same JSON body as likes: empty sorting, skipCount and
     * maxResultCount 20.
     */
    private void getCommentList() {
        JsonObject json = new JsonObject();
        json.addProperty("sorting", "");
        json.addProperty("skipCount", mSkipCount);
        json.addProperty("maxResultCount", 20);


        execute(getApi().CommentList(createParams(json)), new Callback<CommentListBean>() {
            @Override
            protected void onSuccess(CommentListBean data) {
                if (null != data) {
                    if (mSkipCount == 0) {
                        refreshLayout.finishRefresh();
                        ((MyCommentAdapter) mBaseQuickAdapter).isEdit = false;
                        mBaseQuickAdapter.setNewData(data.getItems());


                    } else {
                        mBaseQuickAdapter.addData(data.getItems());
                    }
                    if (data.getItems().size() < 20) {
                        mBaseQuickAdapter.loadMoreEnd(true);
                    } else {
                        mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mSkipCount > 0) {
                    mSkipCount -= 20;
                    mBaseQuickAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (mSkipCount == 0) {
                    mStateView.showContent();
                    refreshLayout.finishRefresh();
                }
                if (mBaseQuickAdapter.getEmptyView() == null) {
                    // The comment list uses its own empty-state image, unlike the other three
                    // lists.
                    mBaseQuickAdapter.setEmptyView(new EmptyView(mActivity, "暂无评价",R.drawable.bg_no_comment));
                }


            }
        });
    }

    //点赞
    private void deleteLike() {
        // Builds one JSON object with commonId and likeType for each row marked in edit mode, and
        // sends them as a bare array.
        JsonArray like = new JsonArray();
        MyLikeAdapter myLikeAdapter = (MyLikeAdapter) mBaseQuickAdapter;

        for (int i = 0; i < myLikeAdapter.getData().size(); i++) {
            if (myLikeAdapter.getData().get(i).isEdit()) {
                JsonObject json = new JsonObject();
                json.addProperty("commonId", myLikeAdapter.getData().get(i).getCommonId());
                json.addProperty("likeType", myLikeAdapter.getData().get(i).getLikeType());
                like.add(json);
            }
        }
        // No request is sent when nothing is marked. The toast asks the user to select rows first.
        if (like.size() == 0) {
            ToastUtils.toast("请选择");
            return;
        }
        execute(getApi().DeleteLike(createParams(like)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                // After a delete the list reloads from the first page instead of removing rows
                // locally. That reload also turns off edit mode.
                mSkipCount = 0;
                loadData();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //评论
    private void deleteComment() {
        // Comments are deleted by their own id alone, unlike the other lists, which send commonId
        // with a type.
        JsonArray comment = new JsonArray();
        MyCommentAdapter myCommentAdapter = (MyCommentAdapter) mBaseQuickAdapter;

        for (int i = 0; i < myCommentAdapter.getData().size(); i++) {
            if (myCommentAdapter.getData().get(i).isEdit()) {
                comment.add(myCommentAdapter.getData().get(i).getId());
            }
        }
        if (comment.size() == 0) {
            ToastUtils.toast("请选择");
            return;
        }
        // The id array is wrapped in an object under "id" rather than sent as a bare array.
        JsonObject json = new JsonObject();
        json.add("id", comment);
        execute(getApi().DeleteComment(createParams(json)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                // Reloading from offset 0 replaces the list with what the server now returns.
                mSkipCount = 0;
                loadData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //足迹
    private void deleteHistory() {
        // Builds one JSON object with commonId and historyType for each row marked in edit mode
        // and sends them in one batch request.
        JsonArray history = new JsonArray();
        MyHistoryAdapter myHistoryAdapter = (MyHistoryAdapter) mBaseQuickAdapter;
        for (int i = 0; i < myHistoryAdapter.getData().size(); i++) {
            if (myHistoryAdapter.getData().get(i).isEdit()) {
                JsonObject json = new JsonObject();
                json.addProperty("commonId", myHistoryAdapter.getData().get(i).getCommonId());
                json.addProperty("historyType", myHistoryAdapter.getData().get(i).getHistoryType());
                history.add(json);
            }
        }
        // An empty selection stops before any request is made.
        if (history.size() == 0) {
            ToastUtils.toast("请选择");
            return;
        }
        execute(getApi().BatchDeleteHistory(createParams(history)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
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
     * Builds one JSON object with commonId and favoriteType for each marked favorite and sends
     * them in one batch request.
     */
    private void deleteCollect() {
        JsonArray collect = new JsonArray();
        MyCollectAdapter myCollectAdapter = (MyCollectAdapter) mBaseQuickAdapter;

        for (int i = 0; i < myCollectAdapter.getData().size(); i++) {
            if (myCollectAdapter.getData().get(i).isEdit()) {
                JsonObject json = new JsonObject();
                json.addProperty("commonId", myCollectAdapter.getData().get(i).getCommonId());
                json.addProperty("favoriteType", myCollectAdapter.getData().get(i).getFavoriteType());
                collect.add(json);
            }
        }
        if (collect.size() == 0) {
            ToastUtils.toast("请选择");
            return;
        }


        execute(getApi().BatchDeleteFavorite(createParams(collect)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                // A successful batch delete reloads from the first page, so the offset and the
                // edit state start fresh.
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
     * Clears every item of this tab's kind on the server through a parameterless endpoint, without
     * looking at which rows are marked. Any opType other than 0, 1 or 2 falls through to
     * ClearComment.
     */
    private void clearData() {
        //0:收藏，1:浏览足迹，2:点赞，其余:评论
        execute(opType == 0 ? getApi().ClearFavorite()
                : opType == 1 ? getApi().ClearHistory() : opType == 2 ? getApi().ClearLike() : getApi().ClearComment(),
                new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object data) {
                // On success the list reloads from offset 0 and shows whatever the server still
                // returns. When that is nothing, the adapter shows the empty view.
                mSkipCount = 0;
                loadData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });


    }
}
