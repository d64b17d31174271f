/*
 * Holds entries of a notice feed, each with content, a cover image and a link described by
 * linkType, linkId and linkUrl.
 */
package com.sellerix.selrelor.model.live;

import java.util.List;

/**
 * 图文直播 (LiveInfo/GetNotificationList); linkType 0 为 H5
 */
public class LiveNoticeInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String content;
        private String coverImage;
        /**
         * All three link fields are kept side by side, and nothing here makes sure only the one
         * matching linkType is filled.
         */
        private int linkType;
        private long linkId;
        private String linkUrl;

        public String getContent() {
            return content;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public int getLinkType() {
            return linkType;
        }

        public long getLinkId() {
            return linkId;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
