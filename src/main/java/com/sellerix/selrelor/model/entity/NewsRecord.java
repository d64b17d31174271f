/*
 * Stored as a LitePal row made of a channel code, a JSON string and a long time, with only the
 * JSON readable from outside.
 */
package com.sellerix.selrelor.model.entity;

import org.litepal.crud.DataSupport;

/**
 * 频道新闻缓存: 一个频道一条, json 为新闻列表
 */
public class NewsRecord extends DataSupport {
    private int channelCode;
    private String json;
    private long time;

    /**
     * LitePal uses a no-argument constructor when it builds records read back from storage.
     */
    public NewsRecord() {
    }

    public NewsRecord(int channelCode, String json, long time) {
        this.channelCode = channelCode;
        this.json = json;
        this.time = time;
    }

    public String getJson() {
        return json;
    }
}
