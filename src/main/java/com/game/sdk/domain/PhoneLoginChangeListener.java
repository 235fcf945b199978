package com.game.sdk.domain;

/**
 * 切换手机登录方式 1:手机号登录 2:一键登录
 */
public interface PhoneLoginChangeListener {
    void changePhoneLogin(int phoneFlag);
}
