package com.bz.devieceinfomod.http.utils;

/**
 * 接口：地址为 Constant.BASE_URL 加接口名
 */
public enum ServiceInterface {
    /** 设备登记，换取 bz id */
    sys_cid,
    /** 打点 */
    sys_ec
}
