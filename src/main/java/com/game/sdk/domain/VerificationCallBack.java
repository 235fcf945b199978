package com.game.sdk.domain;

/**
 * 注册图形验证结果
 */
public interface VerificationCallBack {
    void suer(String data);

    void fail(String msg);

    void close();
}
