/*
 * Holds a user id with an access token and a refresh token. All three are read-only after the
 * object is filled.
 */
package com.zennotro.bean;

/**
 * 登录/注册/刷新token返回的用户凭证
 */
public class UserInfo {
    private String id;
    private String accessToken;
    private String refreshToken;

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
