/*
 * Shows recommended users: a header with four small lists, each filled by one request for up to
 * three users, sits above a main list that pages ten users at a time as the user scrolls. initView
 * builds the header, binds all five adapters and starts all five requests. The main list's paging
 * position is mSkipCount; load-more advances it and a failed request moves it back. Every "more"
 * link in the header opens SearchUserByTypeActivity.
 */
package com.sellerix.selrelor.ui.search;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.ui.search.adapter.SearchUserAdapter;
import com.sellerix.selrelor.utils.StatusBarUtil;

import butterknife.BindView;
import butterknife.OnClick;

public class SearchUserActivity extends BaseNoMvpActivity implements View.OnClickListener {


    @BindView(R.id.ll_head)
    LinearLayout mLlHead;
    @BindView(R.id.rv_data)
    RecyclerView mRvData;
    /**
     * The four header lists; which type fills each one is fixed in getRecUser(int).
     */
    private RecyclerView rv_rec;
    private SearchUserAdapter mSearchUserAdapter4;
    private RecyclerView rv_user1;
    private SearchUserAdapter mSearchUserAdapter1;
    private RecyclerView rv_user2;
    private SearchUserAdapter mSearchUserAdapter2;
    private RecyclerView rv_user3;
    private SearchUserAdapter mSearchUserAdapter3;
    private SearchUserAdapter mSearchUserAdapter;
    /**
     * Offset of the next main-list page; it moves only in steps of 10 and starts at 0.
     */
    private int mSkipCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        StatusBarUtil.setLightMode(this);
        View view = View.inflate(this, R.layout.view_head_search_user, null);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        view.findViewById(R.id.tv_more1).setOnClickListener(this);
        view.findViewById(R.id.tv_more2).setOnClickListener(this);
        view.findViewById(R.id.tv_more3).setOnClickListener(this);
        view.findViewById(R.id.tv_more4).setOnClickListener(this);

        rv_rec = view.findViewById(R.id.rv_rec);
        rv_rec.setLayoutManager(new LinearLayoutManager(this));
        mSearchUserAdapter4 = new SearchUserAdapter();
        mSearchUserAdapter4.bindToRecyclerView(rv_rec);

        rv_user1 = view.findViewById(R.id.rv_user1);
        rv_user1.setLayoutManager(new LinearLayoutManager(this));
        mSearchUserAdapter1 = new SearchUserAdapter();
        mSearchUserAdapter1.bindToRecyclerView(rv_user1);

        rv_user2 = view.findViewById(R.id.rv_user2);
        rv_user2.setLayoutManager(new LinearLayoutManager(this));
        mSearchUserAdapter2 = new SearchUserAdapter();
        mSearchUserAdapter2.bindToRecyclerView(rv_user2);

        rv_user3 = view.findViewById(R.id.rv_user3);
        rv_user3.setLayoutManager(new LinearLayoutManager(this));
        mSearchUserAdapter3 = new SearchUserAdapter();
        mSearchUserAdapter3.bindToRecyclerView(rv_user3);

        mRvData.setLayoutManager(new LinearLayoutManager(this));
        mSearchUserAdapter = new SearchUserAdapter();
        // The header, holding the four small lists, scrolls with the main list as its first row.
        mSearchUserAdapter.addHeaderView(view);
        mSearchUserAdapter.bindToRecyclerView(mRvData);

        // Advances the offset before fetching, so after two load-mores the request uses skip 20;
        // onError undoes this step.
        mSearchUserAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += 10;
            getRecUser();
        }, mRvData);


        // The four header requests and the first main page run independently and may finish in any
        // order.
        getRecUser(0);
        getRecUser(1);
        getRecUser(6);
        getRecUser(3);
        getRecUser();
    }

    /**
     * Fetches up to three users of one type starting at offset 0. Type 0 fills
     * mSearchUserAdapter4, 6 fills mSearchUserAdapter1, 1 fills mSearchUserAdapter2 and 3 fills
     * mSearchUserAdapter3; a reply for any other type is discarded.
     */
    private void getRecUser(int type) {
        execute(getApi().getRecommendUsers(type, 0, 3), new Callback<RecommendUserInfo>() {
            @Override
            protected void onSuccess(RecommendUserInfo recommendUserInfo) {
                if (recommendUserInfo != null) {
                    if (type == 0) {
                        mSearchUserAdapter4.setNewData(recommendUserInfo.getItems());
                    } else if (type == 6) {
                        mSearchUserAdapter1.setNewData(recommendUserInfo.getItems());
                    } else if (type == 1) {
                        mSearchUserAdapter2.setNewData(recommendUserInfo.getItems());
                    } else if (type == 3) {
                        mSearchUserAdapter3.setNewData(recommendUserInfo.getItems());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Loads one main-list page of up to ten users at mSkipCount, with no type argument.
     */
    private void getRecUser() {
        execute(getApi().getRecommendUsers(mSkipCount, 10), new Callback<RecommendUserInfo>() {
            @Override
            protected void onSuccess(RecommendUserInfo recommendUserInfo) {
                if (recommendUserInfo != null) {
                    // Offset 0 replaces the list; any later page is appended.
                    if (mSkipCount == 0) {
                        mSearchUserAdapter.setNewData(recommendUserInfo.getItems());
                    } else {
                        mSearchUserAdapter.addData(recommendUserInfo.getItems());
                    }
                    // A short page means there is nothing more: a reply of 7 ends paging, while a
                    // reply of 10 allows another load.
                    if (recommendUserInfo.getItems().size() < 10) {
                        mSearchUserAdapter.loadMoreEnd();
                    } else {
                        mSearchUserAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Moves the offset back so a retry asks for the same page; the guard keeps it from
                // going below 0.
                if (mSkipCount > 0) {
                    mSkipCount -= 10;
                }
                mSearchUserAdapter.loadMoreFail();
            }
        });
    }

    /**
     * The back button closes the screen; the search box opens SearchActivity with searchType 4.
     */
    @OnClick({R.id.iv_back, R.id.ll_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("searchType", 4);
                startActivity(intent);
                break;
        }
    }

    /**
     * All five header links open the same screen and pass no information about which list was
     * tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
            case R.id.tv_more1:
            case R.id.tv_more2:
            case R.id.tv_more3:
            case R.id.tv_more4:
                startActivity(SearchUserByTypeActivity.class);
                break;
        }
    }
}
