/*
 * Pairs one CourseTypeInfo.ItemsBean with a list of CourseListInfo.ItemsBean entries. The
 * constructor stores both exactly as they are passed in.
 */
package com.sellerix.selrelor.model.course;

import java.util.List;

public class CourseHomeInfo {
    public CourseTypeInfo.ItemsBean mItemsBean;
    public List<CourseListInfo.ItemsBean> items;

    public CourseHomeInfo(CourseTypeInfo.ItemsBean mItemsBean, List<CourseListInfo.ItemsBean> items) {
        this.mItemsBean = mItemsBean;
        this.items = items;
    }
}
