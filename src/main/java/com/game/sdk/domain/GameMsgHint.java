package com.game.sdk.domain;

/**
 * 游戏消息：是否开启盒子快捷登录、客服联系方式、是否隐藏咨询、是否有未读消息；
 * 初始化时的公告（标题、正文、图片）和最新版本（版本号、版本名、下载地址、更新内容）
 */
public class GameMsgHint {
    private String is_open;
    private String service_qq;
    private String service_tel;
    private int hide_zxzx;
    private String is_more_msg;
    private String notice_title;
    private String notice;
    private String notice_img;
    private int version;
    private String version_name;
    private String down_url;
    private String[] update_msg;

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

    public String getNotice_title() {
        return notice_title;
    }

    public String getNotice() {
        return notice;
    }

    public String getNotice_img() {
        return notice_img;
    }

    public int getVersion() {
        return version;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getDown_url() {
        return down_url;
    }

    public String[] getUpdate_msg() {
        return update_msg;
    }
}
