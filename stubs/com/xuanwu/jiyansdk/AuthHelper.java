/*
 * Plain stand-in for the Jiyan carrier one-click sign-in SDK (not served; a sign-in service is not rebuilt).
 * This host has no SIM card and no carrier, so one-click sign-in reports that it can't be done.
 */
package com.xuanwu.jiyansdk;

import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

public class AuthHelper {
    public static String getSDKVersion() {
        return "1.0.0";
    }

    public static void oneClickLogin(CompletionCallback callback) {
        callback.handler(null, new JiYanException("no carrier network"));
    }
}
