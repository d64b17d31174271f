/*
 * Holds read-only share card content: title, description, link and image URL. It has no setters
 * and no constructor arguments, so the fields can only be filled reflectively.
 */
package com.sellerix.selrelor.model;

public class ShareFriendBean {
    private String title;
    private String desc;
    private String link;
    private String imgUrl;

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
}
