/*
 * Carries a list of user entries. Each ItemsBean exposes read-only profile data plus a mutable
 * following flag, so a follow change can be applied to the entry in place.
 */
package com.sellerix.selrelor.model.news;

import java.util.List;

/**
 * 推荐 / 搜索用户 (UserRelation/GetRecommendUsers, Search/SearchUser)
 */
public class RecommendUserInfo {
    /**
     * This class has no setter or constructor for this field, so it is filled only by
     * deserialization or reflection.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private long userId;
        private String nickName;
        private String headimgurl;
        private String titleName;
        private String company;
        private int fansCount;
        private boolean following;
        private boolean followMe;
        private int userIdentity;

        /** 推荐用户条里的"更多"条目 */
        public boolean isMore;

        /**
         * This is the only explicit constructor and it sets only isMore. An entry built this way
         * keeps a zero id and counts, false flags and null strings.
         */
        public ItemsBean(boolean isMore) {
            this.isMore = isMore;
        }

        public long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getCompany() {
            return company;
        }

        public int getFansCount() {
            return fansCount;
        }

        public boolean isFollowing() {
            return following;
        }

        /**
         * This is the only settable profile field, so a follow or unfollow can update this entry
         * without rebuilding the list.
         */
        public void setFollowing(boolean following) {
            this.following = following;
        }

        public boolean isFollowMe() {
            return followMe;
        }

        public int getUserIdentity() {
            return userIdentity;
        }
    }
}
