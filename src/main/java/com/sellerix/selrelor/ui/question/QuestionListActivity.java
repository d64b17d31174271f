/*
 * Lists questions in pages of 20, either for one category or for all, using mSkipCount as the
 * offset of the next page. The load-more listener advances the offset before each request. The
 * callback replaces the list when the offset is 0 and appends otherwise, and a failed request
 * rolls the offset back so the same page is requested again. Tapping a row opens
 * QuestionDetailActivity, and the like control toggles the like through commentLike and updates
 * that row in place.
 */
package com.sellerix.selrelor.ui.question;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.question.QuestionAnswerAllInfo;
import com.sellerix.selrelor.model.question.QuestionAnswerInfo;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.question.adapter.QuestionAnswerAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.StatusBarUtil;

import butterknife.BindView;

/**
 * 问题列表: 带 extra "qaCategoryId"/"qaCategoryName" 时为该分类的问题, 否则为全部问题; 每页 20 条.
 */
public class QuestionListActivity extends BaseNoMvpActivity {

    @BindView(R.id.top_bar)
    TopBar mTopBar;
    @BindView(R.id.rv_question)
    RecyclerView mRvQuestion;

    private QuestionAnswerAdapter mAdapter;
    /**
     * 0 means no category was passed, and getQuestions then requests the unfiltered page.
     */
    private int qaCategoryId;
    /**
     * Offset of the page being requested. It always moves in steps of 20.
     */
    private int mSkipCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_list;
    }

    @Override
    protected void initParam() {
        qaCategoryId = getIntent().getIntExtra("qaCategoryId", 0);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);
        String name = getIntent().getStringExtra("qaCategoryName");
        mTopBar.setTitle(name == null ? "全部问题" : name);
        mAdapter = new QuestionAnswerAdapter();
        mRvQuestion.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRvQuestion);
        mAdapter.setOnLoadMoreListener(() -> {
            // The offset is raised before the request, for example from 0 to 20 for the second
            // page; onError lowers it again.
            mSkipCount += 20;
            getQuestions();
        }, mRvQuestion);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, QuestionDetailActivity.class);
            intent.putExtra("commonId", mAdapter.getData().get(position).getId());
            startActivity(intent);
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_like) {
                // A userId of 0 sends the user to LoginActivity instead of sending a like.
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                like(mAdapter.getData().get(position));
            }
            // Both id checks run in turn, but a clicked view can match at most one of them.
            if (view.getId() == R.id.ll_comment) {
                PageHandler.startDeatail(this, 4, mAdapter.getData().get(position).getId(), true);
            }
        });
        getQuestions();
    }

    private void getQuestions() {
        // The overload is chosen by qaCategoryId. Both forms ask for 20 items starting at
        // mSkipCount.
        execute(qaCategoryId == 0 ? getApi().getIssuePage(mSkipCount, 20) : getApi().getIssuePage(qaCategoryId, mSkipCount, 20),
                new Callback<QuestionAnswerAllInfo>(this) {
                    @Override
                    protected void onSuccess(QuestionAnswerAllInfo data) {
                        // Offset 0 marks the first page: the list is replaced and the empty view
                        // is set, so an empty first page shows the no-questions text.
                        if (mSkipCount == 0) {
                            mAdapter.setNewData(data.getItems());
                            mAdapter.setEmptyView(new EmptyView(QuestionListActivity.this, "暂无问题"));
                        } else {
                            mAdapter.addData(data.getItems());
                        }
                        // A page shorter than 20 is taken as the last one. With 45 questions, the
                        // pages return 20, 20 and 5, and the page of 5 ends loading more.
                        if (data.getItems().size() < 20) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rolling back keeps the offset at the last loaded page, so a retry
                        // requests the failed page again. At offset 0 there is nothing to undo.
                        if (mSkipCount > 0) {
                            mSkipCount -= 20;
                        }
                        mAdapter.loadMoreFail();
                    }
                });
    }

    /** 点赞/取消点赞问题 (likeType 4), 成功后改本地状态 */
    private void like(QuestionAnswerInfo info) {
        JsonObject object = new JsonObject();
        object.addProperty("likeType", 4);
        object.addProperty("commonId", info.getId());
        execute(getApi().commentLike(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                // The count and flag change only after the server accepts the request, and both
                // are derived from the current flag. For example, a liked question with 10 praises
                // becomes unliked with 9.
                info.setPraiseCount(info.getPraiseCount() + (info.isLiked() ? -1 : 1));
                info.setLiked(!info.isLiked());
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
