/*
 * Holds a list of regions, each a code and a name, with the code kept as a String.
 */
package com.sellerix.selrelor.model;

import java.util.List;

public class ProvinceBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
