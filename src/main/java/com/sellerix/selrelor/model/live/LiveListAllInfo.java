/*
 * Holds a page of live rooms. Each item has an id, a name, a cover string, a state, a playback
 * flag, an online count and an author.
 */
package com.sellerix.selrelor.model.live;

import com.sellerix.selrelor.model.news.NewsInfo;
import java.util.List;

/**
 * 直播列表 (LiveInfo/GetLiveList)
 */
public class LiveListAllInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String name;
        /**
         * Here coverImages is a single String, while NewsInfo and the moment model hold a List of
         * URLs, so don't treat it as a list.
         */
        private String coverImages;
        private int state;
        private boolean isPlayback;
        private int onlineCount;
        private NewsInfo.AuthorInfoBean authorInfo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverImages() {
            return coverImages;
        }

        public int getState() {
            return state;
        }

        /**
         * The getter is named isIsPlayback because the field itself is named isPlayback.
         */
        public boolean isIsPlayback() {
            return isPlayback;
        }

        public int getOnlineCount() {
            return onlineCount;
        }

        public NewsInfo.AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }
    }
}
