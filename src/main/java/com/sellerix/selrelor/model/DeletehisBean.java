/*
 * Holds a common id and a history type as two plain int fields with getters and setters. Both
 * default to 0.
 */
package com.sellerix.selrelor.model;

public class DeletehisBean {
    private int commonId;
    private int historyType;

    public int getCommonId() {
        return commonId;
    }

    public void setCommonId(int commonId) {
        this.commonId = commonId;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }
}
