/*
 * Holds a single code string that is fixed at construction and cannot be changed.
 */
package com.sellerix.selrelor.model;

/**
 * 微信授权回来的 code
 */
public class WxLoginBus {
    private String code;

    public WxLoginBus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
