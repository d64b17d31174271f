/*
 * Lists the user's purchased courses in pages of 10, addressed by the skip count mSkipCount.
 * initView sets up the list and loads the first page. Pull-to-refresh resets the count to 0 and
 * replaces the rows, while load-more adds 10 and appends. A failed load-more steps the count back
 * so the same page is asked for again.
 */
package com.sellerix.selrelor.ui.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.model.course.CourseListInfo;
import com.sellerix.selrelor.ui.mine.adapter.CourseBuyListAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyBuyCourseActivity extends BaseNoMvpActivity {

    RecyclerView rv_course;
    SmartRefreshLayout refreshLayout;
    TopBar topBar;

    private CourseBuyListAdapter mCourseBuyListAdapter;

    /**
     * Number of courses to skip, moved in steps of 10 to match the page size requested in
     * getBuyList.
     */
    private int mSkipCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_buy_course;
    }

    @Override
    protected void initParam() {

    }

    @Override
    public void initView() {
        topBar.setTitle("已购课程");
        StatusBarUtil.setLightMode(this);
        rv_course.setLayoutManager(new LinearLayoutManager(this));
        mCourseBuyListAdapter = new CourseBuyListAdapter();
        mCourseBuyListAdapter.bindToRecyclerView(rv_course);
        mCourseBuyListAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += 10;
            getBuyList();
        }, rv_course);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            mSkipCount = 0;
            getBuyList();
        });
        getBuyList();
    }


    private void getBuyList() {
        // Requests 10 courses after skipping mSkipCount; for example, the third page asks for skip
        // 20 and count 10.
        execute(getApi().getMyCourses(mSkipCount, 10), new com.sellerix.selrelor.http.Callback<CourseListInfo>(this) {
            @Override
            protected void onSuccess(CourseListInfo courseListInfo) {
               if (null != courseListInfo){
                   if (mSkipCount == 0) {
                       mCourseBuyListAdapter.setNewData(courseListInfo.getItems());
                   } else {
                       mCourseBuyListAdapter.addData(courseListInfo.getItems());
                   }
                   // Fewer than 10 items means the last page; unlike loadMoreEnd(true), this call
                   // leaves the end-of-list footer showing.
                   if (courseListInfo.getItems().size() < 10) {
                       mCourseBuyListAdapter.loadMoreEnd();
                   }else {
                       mCourseBuyListAdapter.loadMoreComplete();
                   }
               }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only load-more failures are rolled back, for example 20 back to 10, so a retry
                // repeats that page; a failed first load keeps 0.
                if (mSkipCount > 0) {
                    mSkipCount -= 10;
                    mCourseBuyListAdapter.loadMoreFail();
                }
            }
            @Override
            public void onComplete() {
                super.onComplete();
                refreshLayout.finishRefresh();
                // Set after every request; the adapter shows it only when it holds no rows.
                mCourseBuyListAdapter.setEmptyView(new EmptyView(MyBuyCourseActivity.this, null, false));
            }
        });
    }
}
