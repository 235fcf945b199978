/*
 * Plain stand-in for the Jiyan SDK's init state: no carrier was found at init, so no code and no operator.
 */
package com.xuanwu.jiyansdk;

public class GlobalAuthInfo {
    public static String getInitOpType() {
        return "unknown";
    }

    public static String getAuthCode() {
        return "";
    }
}
