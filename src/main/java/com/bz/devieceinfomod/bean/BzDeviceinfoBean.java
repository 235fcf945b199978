package com.bz.devieceinfomod.bean;

/**
 * 设备登记的应答：bz id 与其过期时间（秒）
 */
public class BzDeviceinfoBean {
    private String bz_did;
    private long expire_time;

    public String getBz_did() {
        return bz_did;
    }

    public long getExpire_time() {
        return expire_time;
    }
}
