package com.game.sdk.domain;

/**
 * 登录成功回调给游戏的信息
 */
public class LogincallBack {
    public String username; // 小号id
    public String sign; // 登录签名
    public long logintime; // 登录时间
    public String birthday; // 实名生日
    public boolean isAuthenticated; // 是否已实名
}
