package com.game.sdk.util.okhttputils;

/**
 * 应答的结果码与说明，20000 为成功
 */
public class ResultBean {
    private int code;
    private String sub_msg;

    public int getCode() {
        return code;
    }

    public String getSub_msg() {
        return sub_msg;
    }
}
