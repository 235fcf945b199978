package com.game.sdk.bzlogin;

/**
 * 盒子授权登录失败信息：与 SDK 的登录失败信息是同一回事
 */
public class LoginErrorMsg extends com.game.sdk.domain.LoginErrorMsg {
    public LoginErrorMsg(int code, String msg) {
        super(code, msg);
    }
}
