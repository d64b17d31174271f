/*
 * Holds the full detail of one course: descriptive text, cover, price and market price, pay type,
 * a paid flag for the viewer, counters, a type code and the course's videos. Each video has an id,
 * a name, a URL and previewSecond. All fields are read-only.
 */
package com.sellerix.selrelor.model.course;

import java.util.List;

/**
 * 课程详情 (Course/GetCourse); payType 1 现金, 2 积分, 3 免费
 */
public class CourseDetailInfo {
    private int id;
    private String name;
    private String desc;
    private String detail;
    private String cover;
    /**
     * Prices are floats, so values are binary approximations; format them with a fixed number of
     * decimals for display.
     */
    private float price;
    private float marketPrice;
    private int payType;
    /**
     * paid has no setter, so after a purchase this object keeps its old value and a fresh instance
     * is needed to see the change.
     */
    private boolean paid;
    private int pageViews;
    private int baseLikeNums;
    private int type;
    private List<VideosBean> videos;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDetail() {
        return detail;
    }

    public String getCover() {
        return cover;
    }

    public float getPrice() {
        return price;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isPaid() {
        return paid;
    }

    public int getPageViews() {
        return pageViews;
    }

    public int getBaseLikeNums() {
        return baseLikeNums;
    }

    public int getType() {
        return type;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public static class VideosBean {
        private int id;
        private String name;
        private String url;
        /**
         * previewSecond is returned as is, and nothing here checks it against the video length.
         */
        private int previewSecond;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getPreviewSecond() {
            return previewSecond;
        }
    }
}
