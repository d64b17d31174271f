/*
 * Lists users by identity type. A left list holds the types returned by getIdentityTypes, and a
 * right list shows users of the selected type, paged 20 at a time. The first type is selected
 * automatically once the types arrive, and tapping another type resets the offset and reloads. The
 * fields type and mSkipCount hold the current query, shared by the click and load-more handlers
 * and getRecUser.
 */
package com.sellerix.selrelor.ui.search;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.UserTypeInfo;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.ui.search.adapter.SearchUserLeftAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchUserRightAdapter;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;

import butterknife.BindView;

public class SearchUserByTypeActivity extends BaseNoMvpActivity {

    @BindView(R.id.top_bar)
    TopBar mTopBar;
    @BindView(R.id.rv_main_left)
    RecyclerView mRvMainLeft;
    @BindView(R.id.rv_main_right)
    RecyclerView mRvMainRight;
    private SearchUserLeftAdapter mLeftAdapter;
    private SearchUserRightAdapter mRightAdapter;
    /**
     * Id of the selected type, sent as the first argument to getRecommendUsers.
     */
    private int type;
    private int mSkipCount;
    private String name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_user_by_type;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setLightMode(this);

        mTopBar.setRightClick(view -> {
            Intent intent = new Intent(SearchUserByTypeActivity.this, SearchActivity.class);
            intent.putExtra("searchType", 4);
            startActivity(intent);

        });

        mRvMainLeft.setLayoutManager(new LinearLayoutManager(this));
        mLeftAdapter = new SearchUserLeftAdapter();
        mLeftAdapter.bindToRecyclerView(mRvMainLeft);
        mLeftAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Highlights the tapped row, then restarts paging at offset 0 for its type so the
            // right list is replaced rather than appended.
            mLeftAdapter.setSelectPos(position);
            mLeftAdapter.notifyDataSetChanged();
            type = mLeftAdapter.getData().get(position).getId();
            mSkipCount = 0;
            getRecUser();

        });
        mRvMainRight.setLayoutManager(new LinearLayoutManager(this));
        mRightAdapter = new SearchUserRightAdapter();
        // The right adapter receives the current userId directly as a field.
        mRightAdapter.userId = userId;
        mRightAdapter.bindToRecyclerView(mRvMainRight);
        mRightAdapter.setOnLoadMoreListener(() -> {
            // The offset is the number of users already shown, e.g. 40 after two full pages, so a
            // failed load retries the same page without any rollback.
            mSkipCount = mRightAdapter.getData().size();
            getRecUser();
        }, mRvMainRight);
        getQuestionCategory();
    }


    private void getQuestionCategory() {
        execute(getApi().getIdentityTypes(), new Callback<UserTypeInfo>(this) {
            @Override
            protected void onSuccess(UserTypeInfo userTypeInfo) {
                // With no types returned, nothing is selected and the right list stays empty.
                if (userTypeInfo != null && userTypeInfo.getItems().size() > 0) {
                    mLeftAdapter.setNewData(userTypeInfo.getItems());
                    type = userTypeInfo.getItems().get(0).getId();
                    getRecUser();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    private void getRecUser() {
        execute(getApi().getRecommendUsers(type, mSkipCount, 20), new Callback<RecommendUserInfo>() {
            @Override
            protected void onSuccess(RecommendUserInfo recommendUserInfo) {
                if (recommendUserInfo != null) {
                    // Offset 0 replaces the data, otherwise the page is appended; a page with
                    // fewer than 20 users ends paging.
                    if (mSkipCount == 0) {
                        mRightAdapter.setNewData(recommendUserInfo.getItems());
                    } else {
                        mRightAdapter.addData(recommendUserInfo.getItems());
                    }
                    if (recommendUserInfo.getItems().size() < 20) {
                        mRightAdapter.loadMoreEnd();
                    } else {
                        mRightAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRightAdapter.loadMoreFail();
            }
        });
    }


}
