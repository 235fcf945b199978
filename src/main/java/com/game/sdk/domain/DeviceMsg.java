package com.game.sdk.domain;

/**
 * 设备信息
 */
public class DeviceMsg {
    public String deviceinfo; // 设备型号
    public String imeil; // 设备号
    public String userua; // 浏览器标识
}
