/*
 * Wraps the hot search words as a plain list of strings. There is no setter, so it is filled only
 * by deserialization or reflection.
 */
package com.sellerix.selrelor.model.search;

import java.util.List;

/**
 * 热搜词 (Search/GetHotwords)
 */
public class HotKeyInfo {
    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
