package com.dralato.release.model;

/**
 * 登录成功后交给游戏的用户
 */
public class UserInfoModel {
    public String id;
    public String userName;
    public String udtoken;
    public String sessionId;

    @Override
    public String toString() {
        return "UserInfoModel [id=" + id + ", userName=" + userName + ", udtoken=" + udtoken
                + ", sessionId=" + sessionId + "]";
    }
}
