/*
 * Holds a page of news items plus newItemsCount, a separate number that need not equal
 * items.size().
 */
package com.sellerix.selrelor.model.news;

import java.util.List;

public class NewsAllInfo {
    private List<NewsInfo> items;
    private int newItemsCount;

    public List<NewsInfo> getItems() {
        return items;
    }

    public int getNewItemsCount() {
        return newItemsCount;
    }
}
