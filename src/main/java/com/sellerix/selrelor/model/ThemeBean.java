/*
 * Holds a page of topic search results. Each item has an int id, a title, a cover URL, a comment
 * count and a view count, and none of them can be changed after filling.
 */
package com.sellerix.selrelor.model;

import java.util.List;

/**
 * 话题搜索 (ThemeH5/ThemeMatchList)
 */
public class ThemeBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String title;
        private String converUrl;
        private int commentCount;
        private int pageViews;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getConverUrl() {
            return converUrl;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getPageViews() {
            return pageViews;
        }
    }
}
