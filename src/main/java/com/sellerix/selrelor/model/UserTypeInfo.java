/*
 * Holds a list of user identity types, each an int id with a display name, all read-only.
 */
package com.sellerix.selrelor.model;

import java.util.List;

/**
 * 用户身份类型 (UserRelation/GetIdentityTypes)
 */
public class UserTypeInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
