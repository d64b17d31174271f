/*
 * Gson model for a list of feed ads, each with a name, an image, a start time and link fields.
 */
package com.sellerix.selrelor.model;

import java.util.List;

/**
 * 信息流广告列表 (Advert/GetAdvertList)
 */
public class AdAllInfo {
    /**
     * Gson leaves this null when the response has no items key, so check it before iterating.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private String imageUrl;
        private long beginTime;
        private int linkType;
        /**
         * A String here, while BannerBean's image ads keep linkId as a long.
         */
        private String linkId;
        private String linkUrl;
        private int linkAppType;

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLinkId() {
            return linkId;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getLinkAppType() {
            return linkAppType;
        }
    }
}
