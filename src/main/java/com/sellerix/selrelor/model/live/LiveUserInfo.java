/*
 * Holds a list of users, each with an int id, a nickname and an avatar URL. Unlike most item types
 * here, ItemsBean has a constructor, so rows can also be built in code, and all fields stay fixed
 * once built.
 */
package com.sellerix.selrelor.model.live;

import java.util.List;

/**
 * 直播间禁言用户 (Chat/GetBannedList)
 */
public class LiveUserInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String nickName;
        private String headimgurl;

        public ItemsBean(int id, String nickName, String headimgurl) {
            this.id = id;
            this.nickName = nickName;
            this.headimgurl = headimgurl;
        }

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
