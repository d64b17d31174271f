/*
 * Gson model shared by the history and favorite lists. historyType and favoriteType sit side by
 * side in one item, and whichever key a response lacks stays 0. Each item carries the content
 * name, description, cover images, media type, author, like state and counters. It also has the
 * edit flag, which only the client sets.
 */
package com.sellerix.selrelor.model;

import com.sellerix.selrelor.model.news.NewsInfo;
import java.util.List;

/**
 * 浏览记录 / 收藏 (History/GetHistoryList, Favorite/GetFavoriteList); edit 为本地编辑选中状态
 */
public class HistoryListBean {
    /**
     * Null when the response has no items key.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int historyType;
        private int favoriteType;
        private long commonId;
        private String commonName;
        private String describe;
        /**
         * Spelled coverImages here but coverImgs in CommentListBean and LikeListBean. Gson maps
         * each model by its own field name.
         */
        private List<String> coverImages;
        private int mediaType;
        private NewsInfo.AuthorInfoBean authorInfo;
        /**
         * Named liked here but isLikeNum in the comment and like models, so the JSON key must be
         * liked.
         */
        private boolean liked;
        private int praiseCount;
        private int commentCount;
        private int expertReplyCount;
        private int pageViews;
        private String beforeTime;
        private boolean invalid;
        /**
         * Absent from responses, so it starts false on every load.
         */
        private boolean edit;

        public int getHistoryType() {
            return historyType;
        }

        public int getFavoriteType() {
            return favoriteType;
        }

        public long getCommonId() {
            return commonId;
        }

        public String getCommonName() {
            return commonName;
        }

        public String getDescribe() {
            return describe;
        }

        public List<String> getCoverImages() {
            return coverImages;
        }

        public int getMediaType() {
            return mediaType;
        }

        public NewsInfo.AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }

        public boolean isLiked() {
            return liked;
        }

        /**
         * liked and praiseCount have setters so that a like can be updated in place.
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
