/*
 * Holds one page of comments as a list of CommentInfo, returned as stored.
 */
package com.sellerix.selrelor.model.news;

import java.util.List;

public class CommentAllInfo {
    private List<CommentInfo> items;

    public List<CommentInfo> getItems() {
        return items;
    }
}
