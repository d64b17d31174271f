/*
 * Holds a page of topic search results, where each item is an int id, a name and infoCount, all
 * read-only.
 */
package com.sellerix.selrelor.model;

import java.util.List;

/**
 * 专题搜索 (Search/SearchTopic)
 */
public class TopicBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String name;
        private int infoCount;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getInfoCount() {
            return infoCount;
        }
    }
}
