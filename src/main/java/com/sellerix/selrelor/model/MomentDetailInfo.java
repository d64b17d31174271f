/*
 * Holds one moment's detail: text, cover image URLs, a relative time string, counters, the
 * viewer's like and favorite flags, a review state and the author. Only praiseCount, liked and
 * favorited have setters, so those are the values a caller can change on an existing object.
 * Everything else stays as it was filled.
 */
package com.sellerix.selrelor.model;

import com.sellerix.selrelor.model.news.NewsInfo;
import java.util.List;

/**
 * 动态详情 (Moment/GetMoment); state 1 为审核通过
 */
public class MomentDetailInfo {
    private long id;
    private String content;
    private List<String> coverImages;
    private String beforeTime;
    private int pageViews;
    private int praiseCount;
    private int commentCount;
    private boolean liked;
    private boolean favorited;
    private int state;
    /**
     * Uses the NewsInfo author type, so any code that accepts a NewsInfo.AuthorInfoBean can take
     * this author as is.
     */
    private NewsInfo.AuthorInfoBean authorInfo;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public List<String> getCoverImages() {
        return coverImages;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public int getPageViews() {
        return pageViews;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public int getState() {
        return state;
    }

    public NewsInfo.AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }
}
