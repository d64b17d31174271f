/*
 * Gson model for the latest-version response: version number, notice, force flag, remark text and
 * store link.
 */
package com.sellerix.selrelor.model;

/**
 * 版本检查 (AppVersion/GetLastest)
 */
public class LastestBean {
    private int version;
    private int notice;
    private boolean isForce;
    private String remark;
    private String appStoreUrl;

    public int getVersion() {
        return version;
    }

    public int getNotice() {
        return notice;
    }

    /**
     * The JSON key is isForce; only the getter name repeats the prefix.
     */
    public boolean isIsForce() {
        return isForce;
    }

    public String getRemark() {
        return remark;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }
}
