/*
 * Plain stand-in for the Jiyan SDK's carrier lookup: this host has no carrier (0).
 */
package com.xuanwu.jiyansdk.utils;

import android.content.Context;

public class NetworkInfo {
    public static int getOperatorType() {
        return 0;
    }

    public static int getOperatorType(Context context) {
        return getOperatorType();
    }
}
