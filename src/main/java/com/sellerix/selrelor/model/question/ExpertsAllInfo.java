/*
 * Wraps a list of ExpertsInfo entries under items. There is no setter, so only deserialization or
 * reflection fills it.
 */
package com.sellerix.selrelor.model.question;

import java.util.List;

public class ExpertsAllInfo {
    private List<ExpertsInfo> items;

    public List<ExpertsInfo> getItems() {
        return items;
    }
}
