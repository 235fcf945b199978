package com.game.sdk.domain;

/**
 * 游戏消息：是否开启盒子快捷登录、客服联系方式、是否隐藏咨询、是否有未读消息
 */
public class GameMsgHint {
    private String is_open;
    private String service_qq;
    private String service_tel;
    private int hide_zxzx;
    private String is_more_msg;

    public String getIs_open() {
        return is_open;
    }

    public String getService_qq() {
        return service_qq;
    }

    public String getService_tel() {
        return service_tel;
    }

    public int getHide_zxzx() {
        return hide_zxzx;
    }

    public String getIs_more_msg() {
        return is_more_msg;
    }
}
