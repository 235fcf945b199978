package com.dralato.release.model;

/**
 * 游戏支付信息，金额单位为分
 */
public class GamePayInfo {
    private String money;
    private String productName;

    public GamePayInfo(String money, String productName) {
        this.money = money;
        this.productName = productName;
    }

    public String getMoney() {
        return money;
    }

    public String getProductName() {
        return productName;
    }
}
