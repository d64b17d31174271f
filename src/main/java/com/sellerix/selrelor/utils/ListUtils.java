/*
 * Null-safe emptiness check: a null list and a list of size zero both count as empty.
 */
package com.sellerix.selrelor.utils;

import java.util.List;

public class ListUtils {
    /**
     * 判断List是否为空
     * @param list
     * @return
     */
    public static boolean isEmpty(List list){
        if (list == null) {
            return true;
        } else
            return list.size() == 0;
    }

}
