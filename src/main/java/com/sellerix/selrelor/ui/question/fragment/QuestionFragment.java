/*
 * Builds the question tab: a vertical list of recent questions, whose header holds a four-column
 * grid of hot categories and several shortcut buttons, all wired up in initView. Loading is gated.
 * initView and setUserVisibleHint both call loadData, which fetches categories and recent
 * questions only when the fragment is both visible and has its view created. It then clears the
 * view flag so that this fetch happens once, and later pull-to-refresh reloads only the question
 * list. Likes are sent to the server from a list item, and an UpdateLikeEvent from elsewhere
 * updates the like state of matching items.
 */
package com.sellerix.selrelor.ui.question.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.question.QuestionAnswerInfo;
import com.sellerix.selrelor.model.question.QuestionTypeInfo;
import com.sellerix.selrelor.ui.login.LoginActivity;
import com.sellerix.selrelor.ui.question.FastQuestionActivity;
import com.sellerix.selrelor.ui.question.MyExpertsActivity;
import com.sellerix.selrelor.ui.question.QuestionCategoryActivity;
import com.sellerix.selrelor.ui.question.QuestionDetailActivity;
import com.sellerix.selrelor.ui.question.QuestionListActivity;
import com.sellerix.selrelor.ui.question.adapter.QuestionAnswer1Adapter;
import com.sellerix.selrelor.ui.question.adapter.QuestionClassifyAdapter;
import com.sellerix.selrelor.ui.search.SearchActivity;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionFragment extends BaseNoMvpFragment implements View.OnClickListener {

    @BindView(R.id.rv_question)
    RecyclerView mRvQuestion;

    /**
     * Not bound by ButterKnife because it lives in the inflated header view; initView looks it up
     * there.
     */
    RecyclerView mRvQuestionClassify;

    private QuestionClassifyAdapter mClassifyAdapter;
    private QuestionAnswer1Adapter mQuestionAnswerAdapter;
    @BindView(R.id.rl_search)
    LinearLayout mRlSearch;
    @BindView(R.id.ll_head)
    LinearLayout ll_head;
    @BindView(R.id.ll_my_experts)
    LinearLayout ll_my_experts;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Last value passed to setUserVisibleHint; loadData needs it true before it fetches anything.
     */
    private boolean isVisibleTo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        ll_head.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getNewQuestion());
        // Only pull-to-refresh is used, because getNewQuestion shows a single batch and ends
        // load-more right away.
        mRefreshLayout.setEnableLoadmore(false);
        mQuestionAnswerAdapter = new QuestionAnswer1Adapter();
        mRvQuestion.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mQuestionAnswerAdapter.bindToRecyclerView(mRvQuestion);
        // The header carries the fast question, expert search and "more" buttons plus the category
        // grid, so it must be inflated before those listeners are attached below.
        View view = View.inflate(getActivity(), R.layout.view_question_head, null);
        mQuestionAnswerAdapter.addHeaderView(view);
        view.findViewById(R.id.rl_fast_question).setOnClickListener(this);
        view.findViewById(R.id.rl_search_experts).setOnClickListener(this);
        view.findViewById(R.id.ll_hot_type_more).setOnClickListener(this);
        view.findViewById(R.id.ll_question_more).setOnClickListener(this);
        ll_my_experts.setOnClickListener(this);
        mRlSearch.setOnClickListener(this);
        mRvQuestionClassify = view.findViewById(R.id.rv_question_classify);
        mRvQuestionClassify.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mClassifyAdapter = new QuestionClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRvQuestionClassify);
        mClassifyAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The tapped category's id and name go to QuestionListActivity as the qaCategoryId and
            // qaCategoryName extras.
            int categoryId = mClassifyAdapter.getData().get(position).getId();
            Intent intent = new Intent(getActivity(), QuestionListActivity.class);
            intent.putExtra("qaCategoryId", categoryId);
            intent.putExtra("qaCategoryName", mClassifyAdapter.getData().get(position).getCategoryName());
            startActivity(intent);
        });

        mQuestionAnswerAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (view1.getId() == R.id.ll_like) {
                // Liking needs a logged-in user; a userId of 0 opens LoginActivity instead and
                // stops here.
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                likeNewsInfo(position);
            }
            if (view1.getId() == R.id.ll_comment) {
                // Type 4 here matches the likeType 4 sent in likeNewsInfo and the newsType 4
                // accepted in onUpdateLike.
                PageHandler.startDeatail(getActivity(), 4, mQuestionAnswerAdapter.getData().get(position).getId(), true);
            }
        });
        mQuestionAnswerAdapter.setOnItemClickListener((adapter, view1, position) -> {
            Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
            intent.putExtra("commonId", mQuestionAnswerAdapter.getData().get(position).getId());
            startActivity(intent);
        });

        loadData();
    }

    /**
     * The visibility is stored before calling loadData so that a later call from initView also
     * sees it; whichever call finds both flags true does the fetch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleTo = isVisibleToUser;
        if (isVisibleToUser) {
            loadData();
        }
    }

    private void loadData() {
        if (isVisibleTo && isViewCreated) {
            getHotType();
            getNewQuestion();
            // Clearing the flag makes this a one-time load, so switching back to the tab does not
            // fetch again.
            isViewCreated = false;
        }
    }


    private void getHotType() {
        execute(getApi().getHotQaCategories(), new Callback<ArrayList<QuestionTypeInfo>>() {
            @Override
            protected void onSuccess(ArrayList<QuestionTypeInfo> questionTypeInfos) {
                mClassifyAdapter.setNewData(questionTypeInfos);
            }

            @Override
            public void onError(Throwable e) {
                // Stops the refresh spinner when the category request fails.
                mRefreshLayout.finishRefresh();
                super.onError(e);
            }
        });
    }

    private void getNewQuestion() {
        execute(getApi().getNewRecentlyIssues(), new Callback<ArrayList<QuestionAnswerInfo>>() {
            @Override
            protected void onSuccess(ArrayList<QuestionAnswerInfo> questionAnswerInfos) {
                // Replaces the whole list and marks loading as finished, since this endpoint
                // returns one batch with no paging.
                mRefreshLayout.finishRefresh();
                mQuestionAnswerAdapter.setNewData(questionAnswerInfos);
                mQuestionAnswerAdapter.loadMoreEnd();
            }

            @Override
            public void onError(Throwable e) {
                mRefreshLayout.finishRefresh();
                super.onError(e);
            }
        });

    }

    /**
     * Runs on the main thread because it changes adapter data. Events whose newsType is not 4 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLike(UpdateLikeEvent event) {
        if (event.newsType != 4) {
            return;
        }
        if (mQuestionAnswerAdapter != null && mQuestionAnswerAdapter.getData().size() != 0) {
            int size = mQuestionAnswerAdapter.getData().size();
            // Every item whose id matches takes the liked flag and count from the event, and the
            // list is redrawn once after the loop.
            for (int i = 0; i < size; i++) {
                if (mQuestionAnswerAdapter.getData().get(i).getId() == event.commonId) {
                    mQuestionAnswerAdapter.getData().get(i).setLiked(event.isLike);
                    mQuestionAnswerAdapter.getData().get(i).setPraiseCount(event.amount);
                }
            }
            mQuestionAnswerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_experts:
                // My experts, fast question and expert search require login; search and the two
                // "more" links do not.
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                startActivity(MyExpertsActivity.class);
                break;
            case R.id.rl_search:
                startActivity(SearchActivity.class);
                break;
            case R.id.ll_hot_type_more:
                startActivity(QuestionCategoryActivity.class);
                break;
            case R.id.ll_question_more:
                startActivity(QuestionListActivity.class);
                break;
            case R.id.rl_fast_question:
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                Intent intent = new Intent(getActivity(), FastQuestionActivity.class);
                // The issueType extra is the only difference between the fast question and expert
                // search buttons: 1 here, 2 below.
                intent.putExtra("issueType", 1);
                startActivity(intent);
                break;
            case R.id.rl_search_experts:
                if (userId == 0) {
                    startActivity(LoginActivity.class);
                    return;
                }
                intent = new Intent(getActivity(), FastQuestionActivity.class);
                intent.putExtra("issueType", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the same like request whether the item is liked or not, and flips local state only
     * after the server succeeds. Example: a liked item with 5 praises becomes unliked with 4; an
     * unliked one with 5 becomes liked with 6.
     */
    private void likeNewsInfo(int position) {
        QuestionAnswerInfo answerInfo = mQuestionAnswerAdapter.getData().get(position);
        JsonObject object = new JsonObject();
        object.addProperty("likeType", 4);//点赞类型
        object.addProperty("commonId", answerInfo.getId());//根据点赞类型传对应类型Id
        execute(getApi().commentLike(createParams(object)), new Callback<Object>(this) {
            @Override
            protected void onSuccess(Object o) {
                // answerInfo was captured before the request, so the toggle applies to that
                // object.
                if (answerInfo.isLiked()) {
                    answerInfo.setLiked(false);
                    answerInfo.setPraiseCount(answerInfo.getPraiseCount() - 1);
                } else {
                    answerInfo.setLiked(true);
                    answerInfo.setPraiseCount(answerInfo.getPraiseCount() + 1);
                }
                mQuestionAnswerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

}
