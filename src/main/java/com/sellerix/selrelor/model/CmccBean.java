/*
 * Gson model holding a single access token string.
 */
package com.sellerix.selrelor.model;

public class CmccBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
