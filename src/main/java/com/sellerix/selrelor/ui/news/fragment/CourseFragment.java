/*
 * Shows a course home screen with a rotating image banner, up to four course categories in a grid,
 * and a list of per-category course groups. initView binds each RecyclerView to its adapter, then
 * requests the banner and the categories; pull-to-refresh repeats both requests. A category
 * success clears the course list, resets the shared counter amount and starts getCourList, which
 * loads one category at a time and chains the next request from each success. The refresh
 * indicator is stopped when the category request completes, while the course chain may still be
 * running.
 */
package com.sellerix.selrelor.ui.news.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpFragment;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.BannerBean;
import com.sellerix.selrelor.model.course.CourseHomeInfo;
import com.sellerix.selrelor.model.course.CourseListInfo;
import com.sellerix.selrelor.model.course.CourseTypeInfo;
import com.sellerix.selrelor.ui.course.CourseTypeListActivity;
import com.sellerix.selrelor.ui.course.adapter.CourseHomeAdapter;
import com.sellerix.selrelor.ui.course.adapter.CourseTypeAdapter;
import com.sellerix.selrelor.utils.GlideImageLoader;
import com.sellerix.selrelor.utils.PageHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class CourseFragment extends BaseNoMvpFragment {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.rv_type)
    RecyclerView rv_type;
    @BindView(R.id.rv_course)
    RecyclerView rv_course;
    @BindView(R.id.ll_coure_more)
    LinearLayout ll_coure_more;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    protected void initParam() {

    }

    @Override
    protected void initView() {
        rv_type.setNestedScrollingEnabled(false);//禁止滑动
        // Four columns fit the at most four categories kept by getCourseType.
        rv_type.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mCourseTypeAdapter = new CourseTypeAdapter();
        mCourseTypeAdapter.bindToRecyclerView(rv_type);
        rv_course.setNestedScrollingEnabled(false);//禁止滑动
        rv_course.setLayoutManager(new LinearLayoutManager(getActivity()));
        mCourseHomeAdapter = new CourseHomeAdapter();
        mCourseHomeAdapter.bindToRecyclerView(rv_course);

        ll_coure_more.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), CourseTypeListActivity.class));
        });
        getBanner();
        getCourseType();

        // A refresh reloads only the banner and the categories; the course groups are rebuilt
        // because a category success restarts the course chain.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getBanner();
            getCourseType();
        });
    }
    protected CourseTypeAdapter mCourseTypeAdapter;
    protected CourseHomeAdapter mCourseHomeAdapter;
    private void getBanner() {
        // Only the image ads of the first returned item are shown, even when several items come
        // back.
        execute(getApi().GetBanners(201), new Callback<BannerBean>() {
            @Override
            protected void onSuccess(BannerBean data) {
                // An empty item list hides the banner view instead of starting it.
                if (data != null&&data.getItems().size()>0) {
                    banner.setImageLoader(new GlideImageLoader());
                    List<String > list=new ArrayList<>();
                    for (int i = 0; i < data.getItems().get(0).getImageAds().size(); i++) {
                        list.add(data.getItems().get(0).getImageAds().get(i).getImageUrl());
                    }
                    banner.setImages(list);
                    banner.setDelayTime(5000);
                    banner.start();
                    // The click handler reads the link type, id, url and title from the same
                    // response by clicked position and passes them to PageHandler.startDeatail.
                    banner.setOnBannerListener(position -> {
                        BannerBean.ItemsBean bean = data.getItems().get(0);
                        int  type=bean.getImageAds().get(position).getLinkType();
                        long id=  bean.getImageAds().get(position).getLinkId();
                        String url=  bean.getImageAds().get(position).getLinkUrl();
                        String title=  bean.getImageAds().get(position).getLinkTitle();
                        PageHandler.startDeatail(getActivity(),
                                type,
                                id,
                                url,
                                title);
                    });
                }else {
                    banner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Holds the kept categories; getCourList uses amount as an index into it to pick the next
     * category.
     */
    private List<CourseTypeInfo.ItemsBean> mItemsBeans=new ArrayList<>();
    private void getCourseType() {
        execute(getApi().getCourseCategory(), new Callback<CourseTypeInfo>() {
            @Override
            protected void onSuccess(CourseTypeInfo data) {
                if (data!=null&&data.getItems().size()>0){
                    int size=data.getItems().size();
                     // Caps the count at four, for example 7 categories become 4 while 3 stay 3.
                     size=size>4?4:size;
                    // subList gives a view of the first size elements of the returned list.
                    mItemsBeans= data.getItems().subList(0,size);
                    mCourseTypeAdapter.setNewData(mItemsBeans);
                    // Clearing the list and resetting amount before the chain starts keeps a
                    // refresh from appending groups after the old ones.
                    mCourseHomeAdapter.setNewData(new ArrayList<CourseHomeInfo>());
                    amount=0;
                    getCourList(mItemsBeans.get(0));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Counts course groups added so far, which is also the index of the next category to load.
     */
    private int amount=0;
    private void getCourList(CourseTypeInfo.ItemsBean  itemsBean) {
        // Asks for this category's courses, passing the category id with the arguments 0 and 4.
        execute(getApi().getCourseList(itemsBean.getId(), 0,4), new Callback<CourseListInfo>() {
            @Override
            protected void onSuccess(CourseListInfo data) {
                // The next category is requested only from here, so an empty result for one
                // category stops the chain and later categories load nothing.
                if (data!=null&&data.getItems().size()>0){
                    mCourseHomeAdapter.addData( new CourseHomeInfo(itemsBean,data.getItems()));
                    amount++;
                    // With four categories, amount runs 1, 2, 3, 4, and the chain stops after the
                    // fourth group because 4 is not less than the size.
                    if (amount<mItemsBeans.size())
                    getCourList(mItemsBeans.get(amount));

                }
            }
        });
    }

}
