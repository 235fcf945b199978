/*
 * Stand-in for the Jiyan SDK's error.
 */
package com.xuanwu.jiyansdk.utils;

public class JiYanException extends Exception {
    public JiYanException(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
