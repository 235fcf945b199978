package com.game.sdk.domain;

/**
 * 实名认证信息
 */
public class GameRealName {
    private String is_auth; // 1:需要实名认证
    private String is_skip; // 1:可跳过
    private String web; // 实名认证页面
    private String auth_text; // 实名认证提示
    private String birthday; // 实名生日

    public String getIs_auth() {
        return is_auth;
    }

    public String getIs_skip() {
        return is_skip;
    }

    public String getWeb() {
        return web;
    }

    public String getAuth_text() {
        return auth_text;
    }

    public String getBirthday() {
        return birthday;
    }
}
