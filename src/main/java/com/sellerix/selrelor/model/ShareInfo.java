/*
 * Carries the same four share fields as ShareFriendBean plus pageUrl. The two are unrelated types,
 * so one cannot be passed where the other is expected.
 */
package com.sellerix.selrelor.model;

public class ShareInfo {
    private String title;
    private String desc;
    private String link;
    private String imgUrl;
    private String pageUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
