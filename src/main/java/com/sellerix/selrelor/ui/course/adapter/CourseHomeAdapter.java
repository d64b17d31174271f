/*
 * Renders one course category per row: the category name, a nested two-column grid of its courses,
 * and a "more" link. The link appears only when the category has at least four courses and opens
 * the full list for that category id.
 */
package com.sellerix.selrelor.ui.course.adapter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.course.CourseHomeInfo;
import com.sellerix.selrelor.ui.course.CourseListActivity;
import com.sellerix.selrelor.ui.view.SpaceItemDecoration;

public class CourseHomeAdapter extends BaseQuickAdapter<CourseHomeInfo, BaseViewHolder> {
    public CourseHomeAdapter() {
        super(R.layout.item_course_home);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseHomeInfo item) {
        holder.setText(R.id.tv_data, item.mItemsBean.getName());
        // A new inner adapter is created on every bind and bound to the row's RecyclerView,
        // replacing the previous one.
        CourseListAdapter typeAdapter = new CourseListAdapter();
        RecyclerView rv_data = holder.getView(R.id.rv_data);
        // Recycled rows keep their RecyclerView and its decorations, so spacing is added only once
        // instead of stacking on each bind.
        if (rv_data.getItemDecorationCount() == 0) {
            int space = (int) mContext.getResources().getDimension(R.dimen.px10);
            rv_data.addItemDecoration(new SpaceItemDecoration(space));
        }
        // Disabling nested scrolling lets the outer list handle scrolling for the inner grid.
        rv_data.setNestedScrollingEnabled(false);
        rv_data.setLayoutManager(new GridLayoutManager(mContext, 2));
        typeAdapter.bindToRecyclerView(rv_data);
        typeAdapter.setNewData(item.items);
        // Example: 3 courses hide the link and 4 or more show it.
        if (item.items.size()<4){
            holder.setGone(R.id.ll_coure_more, false);
        }else {
            holder.setGone(R.id.ll_coure_more, true);
        }
        holder.setOnClickListener(R.id.ll_coure_more, v -> {
            Intent intent = new Intent(mContext, CourseListActivity.class);
            intent.putExtra("typeId", item.mItemsBean.getId());
            mContext.startActivity(intent);
        });
    }
}
