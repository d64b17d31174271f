/*
 * Binds a course category tile with its picture and name; tapping it opens the course list
 * filtered by that category's id.
 */
package com.sellerix.selrelor.ui.course.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.course.CourseTypeInfo;
import com.sellerix.selrelor.ui.course.CourseListActivity;
import com.sellerix.selrelor.utils.GlideUtils;

public class CourseTypeAdapter extends BaseQuickAdapter<CourseTypeInfo.ItemsBean, BaseViewHolder> {

    public CourseTypeAdapter() {
        super(R.layout.item_course_type);
    }

    @Override
    public void convert(BaseViewHolder holder, CourseTypeInfo.ItemsBean itemsBean) {
        // The placeholder image shows while loading or when the picture cannot be loaded.
        GlideUtils.load(mContext,itemsBean.getPictureUrl(),holder.getView(R.id.iv_gridItem), R.mipmap.ic_place_64_64);
        holder.setText(R.id.tv_itemName, itemsBean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //课程列表
                Intent intent = new Intent(mContext, CourseListActivity.class);
                intent.putExtra("typeId", itemsBean.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
