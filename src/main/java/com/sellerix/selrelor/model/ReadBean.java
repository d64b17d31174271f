/*
 * Write-only request body: the id list is set here and never read back.
 */
package com.sellerix.selrelor.model;

import java.util.List;

/**
 * SetNotificationAsRead 的请求体 {"id": [...]}
 */
public class ReadBean {
    private List<String> id;

    public void setId(List<String> id) {
        this.id = id;
    }
}
