/*
 * Holds push data for a broadcaster: room id, review state, push URL and author. It is
 * Serializable, and so is its AuthorInfoBean, so the whole object can go through Java
 * serialization.
 */
package com.sellerix.selrelor.model.live;

import com.sellerix.selrelor.model.news.NewsInfo;
import java.io.Serializable;

/**
 * 推流信息 (LiveInfo/GainLivePush); auditState 1 为审核通过
 */
public class LivePushInfo implements Serializable {
    private int id;
    private int auditState;
    private String pushUrl;
    private NewsInfo.AuthorInfoBean authorInfo;

    public int getId() {
        return id;
    }

    public int getAuditState() {
        return auditState;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public NewsInfo.AuthorInfoBean getAuthorInfo() {
        return authorInfo;
    }
}
