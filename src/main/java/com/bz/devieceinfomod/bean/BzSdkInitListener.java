package com.bz.devieceinfomod.bean;

/**
 * 初始化、打点的回调：成功时给出 bz id（打点为提示语），失败时给出原因
 */
public interface BzSdkInitListener {
    void Success(String msg);

    void fail(String msg);
}
