/*
 * Shows a vertical feed that starts with the item passed in as "newsInfo", followed by items from
 * getAllInfos1 (first argument 6), fetched 20 at a time. Each page is filtered so the starting
 * item is not listed twice. Pull-to-refresh and load-more share getDynamicList through mSkipCount,
 * which the error path rolls back after a failed load-more. Likes toggle the item's state only
 * after the server confirms. The close button opens an options popup whose block, dislike and
 * report actions each remove that one item from the list once the request succeeds. Tapping a row
 * opens QuestionDetailActivity with the item's id as commonId.
 */
package com.sellerix.selrelor.ui.news;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.news.adapter.RecommendNewsAdapter;
import com.sellerix.selrelor.ui.question.QuestionDetailActivity;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.dialog.FeedBackDialog;
import com.sellerix.selrelor.ui.view.dialog.NewsOpDialog;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DynamicListActivity extends BaseNoMvpActivity {

    @BindView(R.id.top_bar)
    TopBar mTopBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_question)
    RecyclerView mRvQuestion;
    /**
     * Skip offset for getAllInfos1: 0 on first load and refresh, plus 20 for each load-more, minus
     * 20 after a failed load-more.
     */
    private int mSkipCount = 0;
    private RecommendNewsAdapter mRecommendNewsAdapter;
    /**
     * The item placed at the head of the first page; it must be non-null, because every page reads
     * its id for filtering.
     */
    private NewsInfo mNewsInfo;

    @Override
    protected void initParam() {
        mNewsInfo = (NewsInfo) getIntent().getSerializableExtra("newsInfo");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_list;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        mRecommendNewsAdapter = new RecommendNewsAdapter(this);
        mRvQuestion.setLayoutManager(new LinearLayoutManager(this));
        mRecommendNewsAdapter.bindToRecyclerView(mRvQuestion);
        // This listener is replaced by the one set below, which also handles the like button.
        mRecommendNewsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ll_like:
                    if (userId == 0) {
                        startActivity(LoginActivity.class);
                        return;
                    }
                    likeNewsInfo(position);
                    break;
            }
        });

        // Refresh reloads offset 0, which replaces the data and re-inserts the head item.
        mRefreshLayout.setOnRefreshListener(refreshlayout -> {
            mSkipCount = 0;
            getDynamicList();
        });
        mRecommendNewsAdapter.setOnLoadMoreListener(() -> {
            // Advanced before the request; a failed load-more moves the offset back.
            mSkipCount += 20;
            getDynamicList();
        }, mRvQuestion);
        mRecommendNewsAdapter.isDynList = true;
        mRecommendNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is captured here so the popup's actions work on this object even if
                // positions change before a choice is made; removal later is by object, not by
                // position.
                final NewsInfo newsInfo = mRecommendNewsAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_like:
                        // A userId of 0 sends the user to login instead of sending the like.
                        if (userId == 0) {
                            startActivity(LoginActivity.class);
                            return;
                        }
                        likeNewsInfo(position);
                        break;
                    case R.id.iv_close:
                        // location[1] is the close button's top edge in window coordinates, passed
                        // to NewsOpDialog along with the item.
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        final NewsOpDialog newOpDialog = new NewsOpDialog(DynamicListActivity.this, location[1], newsInfo);
                        newOpDialog.setListener(view1 -> {
                            switch (view1.getId()) {
                                case R.id.ll_black:
                                    disLikeUser(newsInfo);
                                    newOpDialog.dismiss();
                                    break;
                                case R.id.rl_dislike:
                                    disLikeInfo(newsInfo);
                                    newOpDialog.dismiss();
                                    break;
                                case R.id.rl_feedback:
                                    final FeedBackDialog feedBackDialog = new FeedBackDialog(DynamicListActivity.this);
                                    // The tapped reason view's own text becomes the report
                                    // content; both dialogs close as soon as the request is sent,
                                    // before it completes.
                                    feedBackDialog.setListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            TextView textView = (TextView) v;
                                            createFeedback(newsInfo, textView.getText().toString());
                                            newOpDialog.dismiss();
                                            feedBackDialog.dismiss();
                                        }
                                    });
                                    feedBackDialog.show();
                                    break;
                            }
                        });
                        newOpDialog.show();
                        break;
                }
            }
        });
        // Rows, including the head item, open QuestionDetailActivity with the item's id as
        // commonId.
        mRecommendNewsAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(DynamicListActivity.this, QuestionDetailActivity.class);
            intent.putExtra("commonId", mRecommendNewsAdapter.getData().get(position).getId());
            startActivity(intent);
        });
        getDynamicList();
    }

    private void getDynamicList() {
        // 6 is the first argument of getAllInfos1 and 20 is the page size; mSkipCount is read
        // again when the callbacks run.
        execute(getApi().getAllInfos1(6, mSkipCount, 20), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                if (newsAllInfo != null) {
                    List<NewsInfo> newsInfos = new ArrayList<>();
                    //去掉重复帖子
                    for (int i = 0; i < newsAllInfo.getItems().size(); i++) {
                        if (newsAllInfo.getItems().get(i).getId()!=mNewsInfo.getId()){
                            newsInfos.add(newsAllInfo.getItems().get(i));
                        }
                    }
                    // On the first page the head item goes to index 0, so 19 kept items plus the
                    // head show 20 rows; load-more pages are appended without the head.
                    if (mSkipCount == 0) {
                        mRefreshLayout.finishRefresh();
                        newsInfos.add(0, mNewsInfo);
                        mRecommendNewsAdapter.setNewData(newsInfos);
                    } else {
                        mRecommendNewsAdapter.addData(newsInfos);
                    }
                    // The end test uses the raw page size, not the filtered count, so a full page
                    // of 20 that had the head removed still allows another load.
                    if (newsAllInfo.getItems().size()<20){
                        mRecommendNewsAdapter.loadMoreEnd();
                    }else{
                        mRecommendNewsAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed refresh only stops the spinner; a failed load-more steps the offset
                // back, for example 40 to 20, and shows the adapter's load-more failure state.
                if (mSkipCount == 0) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mSkipCount -= 20;
                    mRecommendNewsAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Set once, after the first completed request, and shown whenever the list is
                // empty.
                if (mRecommendNewsAdapter.getEmptyView() == null) {
                    mRecommendNewsAdapter.setEmptyView(new EmptyView(DynamicListActivity.this, "暂无该类问题", R.drawable.bg_nodata));
                }
            }
        });
    }

    /**
     * Sends likeType 4 with the item id and flips the local state only after success: an item
     * liked with 5 praises becomes unliked with 4, and the reverse adds one; then the whole list
     * is redrawn.
     */
    private void likeNewsInfo(final int position) {
        final NewsInfo answerInfo = mRecommendNewsAdapter.getData().get(position);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("likeType", 4);
        jsonObject.addProperty("commonId", answerInfo.getId());
        execute(getApi().commentLike(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object bean) {
                if (answerInfo.isLiked()) {
                    answerInfo.setLiked(false);
                    answerInfo.setPraiseCount(answerInfo.getPraiseCount() - 1);
                } else {
                    answerInfo.setLiked(true);
                    answerInfo.setPraiseCount(answerInfo.getPraiseCount() + 1);
                }
                mRecommendNewsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Sends the item's id and type and, on success, removes that object from the adapter's list
     * and redraws every row.
     */
    private void disLikeInfo(final NewsInfo newsInfo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("resourceId", newsInfo.getId());
        jsonObject.addProperty("resourceType", newsInfo.getType());
        execute(getApi().disLikeInfo(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object bean) {
                //刷新
                mRecommendNewsAdapter.getData().remove(newsInfo);
                mRecommendNewsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Sends the author's id; on success only this one item is removed, and other loaded items by
     * the same author stay until the list reloads.
     */
    private void disLikeUser(final NewsInfo newsInfo) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", newsInfo.getAuthorInfo().getAuthorId());
        execute(getApi().disLikeUser(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object bean) {
                //刷新
                mRecommendNewsAdapter.getData().remove(newsInfo);
                mRecommendNewsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Files a report with reportType 1, the item's id and type and the chosen reason text, then
     * removes the item on success.
     */
    private void createFeedback(final NewsInfo newsInfo, String reason) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("reportType", 1);
        jsonObject.addProperty("resourceId", newsInfo.getId());
        jsonObject.addProperty("resourceType", newsInfo.getType());
        jsonObject.addProperty("content", reason);
        execute(getApi().createFeedback(createParams(jsonObject)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object bean) {
                //刷新
                mRecommendNewsAdapter.getData().remove(newsInfo);
                mRecommendNewsAdapter.notifyDataSetChanged();
            }
        });
    }
}
