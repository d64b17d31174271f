/*
 * Gson model holding two ad slots that share one bean type. Each slot has an image, a begin/end
 * window, display rules and link fields.
 */
package com.sellerix.selrelor.model;

import java.io.Serializable;

/**
 * 开机广告 startPage 与首页弹窗 indexPopup (Advert/GetAdvert); 时间为秒
 */
public class AdInfo {
    /**
     * Either slot is null when the response leaves it out.
     */
    private StartPageBean startPage;
    private StartPageBean indexPopup;

    public StartPageBean getStartPage() {
        return startPage;
    }

    public StartPageBean getIndexPopup() {
        return indexPopup;
    }

    /**
     * Serializable so that an ad can be passed as a single Intent or Bundle extra.
     */
    public static class StartPageBean implements Serializable {
        private String imageUrl;
        private long beginTime;
        /**
         * These times are in seconds, so compare them with System.currentTimeMillis() / 1000, not
         * with raw milliseconds.
         */
        private long endTime;
        private int showRules;
        private String rulesValue;
        private int linkType;
        private String linkId;
        private String linkUrl;
        private int linkAppType;

        public String getImageUrl() {
            return imageUrl;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getShowRules() {
            return showRules;
        }

        public String getRulesValue() {
            return rulesValue;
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
