/*
 * Gson model on three levels: a list of items, each holding a list of image ads with an image, a
 * title and link fields.
 */
package com.sellerix.selrelor.model;

import java.util.List;

/**
 * 轮播图 / 导航 (Banner/GetBanners, Nav/GetNavs)
 */
public class BannerBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<ImageAdsBean> imageAds;

        /**
         * Null when an item has no imageAds key, so check it before iterating.
         */
        public List<ImageAdsBean> getImageAds() {
            return imageAds;
        }

        public static class ImageAdsBean {
            private String imageUrl;
            private String title;
            private int linkType;
            /**
             * A long here, while the ad models keep linkId as a String.
             */
            private long linkId;
            private String linkUrl;
            private String linkTitle;

            public String getImageUrl() {
                return imageUrl;
            }

            public String getTitle() {
                return title;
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

            public String getLinkTitle() {
                return linkTitle;
            }
        }
    }
}
