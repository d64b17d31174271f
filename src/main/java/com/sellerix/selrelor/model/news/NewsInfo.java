/*
 * One feed entry type covers every content kind. type, mediaType, styleType and aggsType are int
 * codes that this class does not interpret. Server fields hold text, media, author, counters and
 * the viewer's like and favorite flags, and most counters and flags have setters so an entry can
 * be updated in place. isAd, mItemsBean and mRecUser are client-side additions that mark an entry
 * as an ad slot or attach a recommended-user strip. The class and AuthorInfoBean are both
 * Serializable, so a whole entry can go through Java serialization.
 */
package com.sellerix.selrelor.model.news;

import com.sellerix.selrelor.model.AdAllInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯条目 (文章/视频/动态/小视频等); type 为信息类型, auditStatus 1 为审核通过
 */
public class NewsInfo implements Serializable {
    private long id;
    private int type;
    private String name;
    private String content;
    private List<String> coverImages;
    private String videoPath;
    private long duration;
    private int mediaType;
    private int styleType;
    private int aggsType;
    private boolean top;
    private int auditStatus;
    private long authorId;
    /**
     * Returned by reference, so calling setFollowing on it changes the author for every holder of
     * this entry.
     */
    private AuthorInfoBean authorInfo;
    private String beforeTime;
    private int pageViews;
    private int praiseCount;
    private int commentCount;
    private int sharesCount;
    private boolean liked;
    private boolean favorited;

    /** 信息流中插入的广告条目 (本地) */
    public boolean isAd;
    /**
     * transient keeps this out of Java serialization, so a deserialized copy has mItemsBean null
     * while the non-transient isAd survives. Check mItemsBean for null before treating an entry as
     * an ad.
     */
    public transient AdAllInfo.ItemsBean mItemsBean;
    /** 关注后展开的推荐用户 (本地) */
    public transient ArrayList<RecommendUserInfo.ItemsBean> mRecUser;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getCoverImages() {
        return coverImages;
    }

    public void setCoverImages(List<String> coverImages) {
        this.coverImages = coverImages;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getAggsType() {
        return aggsType;
    }

    public boolean isTop() {
        return top;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public long getAuthorId() {
        return authorId;
    }

    public AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(AuthorInfoBean authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public int getPageViews() {
        return pageViews;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    /**
     * praiseCount and liked have separate setters and neither is derived from the other. After a
     * like, set liked to true and raise praiseCount, for example from 10 to 11.
     */
    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getSharesCount() {
        return sharesCount;
    }

    public void setSharesCount(int sharesCount) {
        this.sharesCount = sharesCount;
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

    /**
     * Must stay Serializable because NewsInfo holds it in a non-transient field; without that,
     * serializing a NewsInfo with an author would throw NotSerializableException.
     */
    public static class AuthorInfoBean implements Serializable {
        /**
         * This authorId is an int, while NewsInfo.authorId is a long, so comparing the two widens
         * the int.
         */
        private int authorId;
        private String name;
        private String headimgurl;
        private boolean following;
        private String titleName;
        private int userIdentity;
        private int followCount;

        /** 推荐用户条是否展开 (本地) */
        public boolean isUnfold;

        public int getAuthorId() {
            return authorId;
        }

        public String getName() {
            return name;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public boolean isFollowing() {
            return following;
        }

        /**
         * following is the only mutable author field. followCount has no setter, so a follow
         * toggle leaves the count as received.
         */
        public void setFollowing(boolean following) {
            this.following = following;
        }

        public String getTitleName() {
            return titleName;
        }

        public int getUserIdentity() {
            return userIdentity;
        }

        public int getFollowCount() {
            return followCount;
        }
    }
}
