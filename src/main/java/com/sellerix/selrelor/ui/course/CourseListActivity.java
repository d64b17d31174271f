/*
 * Shows a two-column, paged list of courses for the typeId passed in the intent. Every fetch asks
 * for 12 courses at offset mSkipCount. Pull-to-refresh resets the offset to 0 and replaces the
 * list, while load-more advances it by 12 and appends. onComplete stops the refresh spinner and
 * undoes the advance when a load-more request failed.
 */
package com.sellerix.selrelor.ui.course;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.course.CourseListInfo;
import com.sellerix.selrelor.ui.course.adapter.CourseListAdapter;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.SpaceItemDecoration;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CourseListActivity extends BaseNoMvpActivity {

    private int mSkipCount = 0;   //每次skipCount的数量
    private int typeId;

    TopBar topBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView rv_course;
    private CourseListAdapter courseListAdapter;

    @Override
    protected void initParam() {
        // A missing typeId extra falls back to 0, which is then sent as the course type.
        typeId = getIntent().getIntExtra("typeId", 0);
    }

    @Override
    public void initView() {
        StatusBarUtil.setLightMode(this);
        rv_course.setLayoutManager(new GridLayoutManager(this, 2));
        rv_course.addItemDecoration(new SpaceItemDecoration((int) mContext.getResources().getDimension(R.dimen.px10)));
        courseListAdapter = new CourseListAdapter();
        courseListAdapter.bindToRecyclerView(rv_course);
        courseListAdapter.setOnLoadMoreListener(() -> {
            // The offset is advanced before the request; a failed load steps it back one page.
            mSkipCount += 12;
            getCourseList();
        }, rv_course);

        refreshLayout.setOnRefreshListener(refreshly -> {
            mSkipCount = 0;
            getCourseList();
        });
        getCourseList();

    }

    private void getCourseList() {


        execute(getApi().getCourseList(typeId, mSkipCount, 12), new Callback<CourseListInfo>() {
            // A new Callback is created per request, so this flag records only whether that
            // request reached onSuccess.
            private boolean loaded;

            @Override
            protected void onSuccess(CourseListInfo data) {
                loaded = true;
                if (data != null) {
                    // An offset of 0 means a first load or a refresh, so the items replace the
                    // list; any other offset appends the next page.
                    if (mSkipCount == 0) {
                        courseListAdapter.setNewData(data.getItems());
                    } else
                        courseListAdapter.addData(data.getItems());
                    // A short page, such as 7 items, ends paging with the footer hidden. A page of
                    // exactly 12 allows another request, which may return none and end paging
                    // then.
                    if (data.getItems().size() < 12) {
                        courseListAdapter.loadMoreEnd(true);
                    } else
                        courseListAdapter.loadMoreComplete();
                }


            }


            @Override
            public void onComplete() {
                super.onComplete();
                refreshLayout.finishRefresh();
                // Example: load-more raises the offset from 12 to 24; if that request fails, the
                // offset goes back to 12 and the adapter shows its load-fail footer. A failed
                // refresh at offset 0 only stops the spinner.
                if (!loaded && mSkipCount > 0) {
                    mSkipCount -= 12;
                    courseListAdapter.loadMoreFail();
                }
                courseListAdapter.setEmptyView(new EmptyView(CourseListActivity.this,"暂无课程",R.drawable.bg_nomsg));

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_buy_course;
    }

}
