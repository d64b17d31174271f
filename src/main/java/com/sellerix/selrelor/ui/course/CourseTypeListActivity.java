/*
 * Shows course categories in a four-column grid inside a pull-to-refresh layout. initView sets up
 * the grid and adapter, then loads once, and each pull repeats the same request. The request's
 * completion step ends the refresh animation.
 */
package com.sellerix.selrelor.ui.course;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.course.CourseTypeInfo;
import com.sellerix.selrelor.ui.course.adapter.CourseTypeAdapter;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CourseTypeListActivity extends BaseNoMvpActivity {
    @BindView(R.id.top_bar)
    TopBar mTopBar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_type)
    RecyclerView rv_type;

    /**
     * Created in initView and attached to rv_type; each successful load replaces its whole list.
     */
    protected CourseTypeAdapter mCourseTypeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_type_list;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {

        StatusBarUtil.setLightMode(this);
        // Stops the grid from passing nested scroll events to its parent layouts.
        rv_type.setNestedScrollingEnabled(false);
        rv_type.setLayoutManager(new GridLayoutManager(this, 4));
        mCourseTypeAdapter = new CourseTypeAdapter();
        mCourseTypeAdapter.bindToRecyclerView(rv_type);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getMyExperts());

        getMyExperts();

    }

    private void getMyExperts() {
        // Fetches the category list through the base class's execute helper with a typed callback.
        execute(getApi().getCourseCategory(), new Callback<CourseTypeInfo>() {
            @Override
            protected void onSuccess(CourseTypeInfo courseTypeInfo) {
                // A null response leaves the current grid contents in place.
                if (courseTypeInfo != null){
                    mCourseTypeAdapter.setNewData(courseTypeInfo.getItems());
                }
            }

            @Override
            public void onComplete() {
                // Ending the refresh here rather than in onSuccess stops the spinner even when a
                // null response is skipped.
                super.onComplete();
                mRefreshLayout.finishRefresh();
            }
        });
    }
}
