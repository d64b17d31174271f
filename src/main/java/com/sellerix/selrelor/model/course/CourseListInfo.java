/*
 * Holds a page of course summaries. Each item carries a subset of the detail fields: id, name,
 * cover, float price and market price, payType, like and view counts, and a type code. It has no
 * paid flag or video list, so those need the detail model.
 */
package com.sellerix.selrelor.model.course;

import java.util.List;

public class CourseListInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String name;
        private String cover;
        private float price;
        private float marketPrice;
        private int payType;
        private int baseLikeNums;
        private int pageViews;
        private int type;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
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

        public int getBaseLikeNums() {
            return baseLikeNums;
        }

        public int getPageViews() {
            return pageViews;
        }

        public int getType() {
            return type;
        }
    }
}
