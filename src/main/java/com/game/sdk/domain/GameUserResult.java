package com.game.sdk.domain;

/**
 * 登录、注册、验证码接口返回
 */
public class GameUserResult {
    private int uid;
    private String username;
    private String mobile;
    private String token;
    private String birthday;
    private String app_uid;
    private String app_username;
    private String app_sign;
    private long app_logintime;
    private String code;
    private int is_open;
    private String msg;
    private String result;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getApp_uid() {
        return app_uid;
    }

    public String getApp_username() {
        return app_username;
    }

    public String getApp_sign() {
        return app_sign;
    }

    public long getApp_logintime() {
        return app_logintime;
    }

    public String getCode() {
        return code;
    }

    public int getIs_open() {
        return is_open;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }
}
