/*
 * Carries a login result: user id, access token, a shouldBind flag and registeId.
 */
package com.sellerix.selrelor.model.login;

/**
 * 登录结果, 也作登录/退出事件 (userId 0 为退出)
 */
public class LoginInfo {
    private long userId;
    private String accessToken;
    private boolean shouldBind;
    private String registeId;

    /**
     * Sets only userId, so accessToken and registeId stay null and shouldBind stays false.
     */
    public LoginInfo(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isShouldBind() {
        return shouldBind;
    }

    public String getRegisteId() {
        return registeId;
    }
}
