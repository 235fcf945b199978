package com.game.sdk.domain;

/**
 * 小号信息
 */
public class GameSmallAccount {
    private String gid; // 小号id
    private String nickname; // 小号昵称
    private String avatar; // 头像
    private String sign; // 小号登录签名
    private long logintime; // 小号登录时间
    private String login_time; // 上次使用时间
    private String introduce; // 小号说明

    public String getGid() {
        return gid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public long getLogintime() {
        return logintime;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getIntroduce() {
        return introduce;
    }
}
