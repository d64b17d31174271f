/*
 * Holds a list of course categories, each with an int id, a name and a picture URL, all read-only.
 */
package com.sellerix.selrelor.model.course;

import java.util.List;

/**
 * 课程分类 (CourseCategory/GetCourseCategories)
 */
public class CourseTypeInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String name;
        private String pictureUrl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }
    }
}
