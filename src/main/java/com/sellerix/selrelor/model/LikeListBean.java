/*
 * Gson model for the user's liked items. Each item has the same fields as a CommentListBean item
 * apart from id and content: what was liked, the refer fields, cover images, author, like state
 * and counters. It also has the edit flag, which only the client sets.
 */
package com.sellerix.selrelor.model;

import com.sellerix.selrelor.model.news.NewsInfo;
import java.util.List;

/**
 * 我的点赞 (Like/MyLike); edit 为本地编辑选中状态
 */
public class LikeListBean {
    /**
     * Null when the response has no items key.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int likeType;
        private long commonId;
        private int referType;
        private long referId;
        private String commonContent;
        private List<String> coverImgs;
        private int mediaType;
        private NewsInfo.AuthorInfoBean authorInfo;
        /**
         * Gson reads the JSON key isLikeNum, and the accessors are isIsLikeNum and setIsLikeNum.
         */
        private boolean isLikeNum;
        private int praiseCount;
        private int commentCount;
        private int expertReplyCount;
        private int pageViews;
        private String beforeTime;
        private boolean invalid;
        /**
         * Never present in the response, so it stays false until setEdit changes it.
         */
        private boolean edit;

        public int getLikeType() {
            return likeType;
        }

        public long getCommonId() {
            return commonId;
        }

        public int getReferType() {
            return referType;
        }

        public long getReferId() {
            return referId;
        }

        public String getCommonContent() {
            return commonContent;
        }

        public List<String> getCoverImgs() {
            return coverImgs;
        }

        public int getMediaType() {
            return mediaType;
        }

        public NewsInfo.AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }

        public boolean isIsLikeNum() {
            return isLikeNum;
        }

        /**
         * Together with setPraiseCount, this lets an item reflect a like changed on the client
         * without reloading.
         */
        public void setIsLikeNum(boolean isLikeNum) {
            this.isLikeNum = isLikeNum;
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

        public int getExpertReplyCount() {
            return expertReplyCount;
        }

        public int getPageViews() {
            return pageViews;
        }

        public String getBeforeTime() {
            return beforeTime;
        }

        public boolean isInvalid() {
            return invalid;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }
    }
}
