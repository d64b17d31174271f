/*
 * Holds a page of a user's activity feed. Each item is one flat record with the fields of every
 * entry kind, and the int itemType tells the kinds apart. Fields that were never filled keep their
 * Java defaults: null for objects, 0 for numbers, false for flags. Author data appears twice, once
 * as item-level nickName and headimgurl and once as authorInfo, and the two are not reconciled.
 */
package com.sellerix.selrelor.model;

import com.sellerix.selrelor.model.news.NewsInfo;
import java.util.List;

/**
 * 用户动态 (UserTrends/GetUserTrends)
 */
public class UserTrendsAsyncBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * id and itemId are distinct longs; mixing them up compiles without error, so check which
         * one a call needs.
         */
        private long id;
        private long itemId;
        private int itemType;
        private long userId;
        private String title;
        private String content;
        private List<String> coverImages;
        private String videoPath;
        private boolean top;
        /**
         * auditStatus and status are separate ints, and neither is interpreted here.
         */
        private int auditStatus;
        private int status;
        private boolean liked;
        private int praiseCount;
        private int commentCount;
        private int pageViews;
        private String beforeTime;
        private String nickName;
        private String headimgurl;
        private boolean questioner;
        private String replyContent;
        private int expertReplyCount;
        private NewsInfo.AuthorInfoBean authorInfo;

        public long getId() {
            return id;
        }

        public long getItemId() {
            return itemId;
        }

        public int getItemType() {
            return itemType;
        }

        public long getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<String> getCoverImages() {
            return coverImages;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public boolean isTop() {
            return top;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public int getStatus() {
            return status;
        }

        public boolean isLiked() {
            return liked;
        }

        /**
         * liked and praiseCount are the only mutable fields and nothing derives one from the
         * other. A like must update both: liked false with praiseCount 5 becomes liked true with
         * praiseCount 6.
         */
        public void setLiked(boolean liked) {
            this.liked = liked;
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

        public int getPageViews() {
            return pageViews;
        }

        public String getBeforeTime() {
            return beforeTime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public boolean isQuestioner() {
            return questioner;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public int getExpertReplyCount() {
            return expertReplyCount;
        }

        public NewsInfo.AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }
    }
}
