package com.bz.devieceinfomod.bean;

/**
 * 打点的事件类型，按名称上报（event_type）
 */
public enum EventEnum {
    ACTIVE, REGISTER, LOGIN, PAY
}
