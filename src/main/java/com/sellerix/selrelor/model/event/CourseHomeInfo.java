/*
 * Pairs one CourseTypeInfo.ItemsBean with a list of CourseListInfo.ItemsBean entries. It has the
 * same shape as the class of this name in the course package, but Java treats the two as separate,
 * unrelated types.
 */
package com.sellerix.selrelor.model.event;

import com.sellerix.selrelor.model.course.CourseListInfo;
import com.sellerix.selrelor.model.course.CourseTypeInfo;

import java.util.List;

public class CourseHomeInfo {
    public CourseTypeInfo.ItemsBean mItemsBean;
    public List<CourseListInfo.ItemsBean> items;

    public CourseHomeInfo(CourseTypeInfo.ItemsBean mItemsBean, List<CourseListInfo.ItemsBean> items) {
        this.mItemsBean = mItemsBean;
        this.items = items;
    }
}
