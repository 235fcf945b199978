package com.game.sdk.domain;

/**
 * 支付成功信息
 */
public class PaymentCallbackInfo {
    public float money;
    public String msg;
}
