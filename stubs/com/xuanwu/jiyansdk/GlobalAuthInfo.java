/*
 * Plain stand-in for the Jiyan SDK's init state: the carrier of the SIM (see AuthHelper); no telecom access code.
 */
package com.xuanwu.jiyansdk;

import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

public class GlobalAuthInfo {
    public static String getInitOpType() {
        return OperatorType.getString(NetworkInfo.getOperatorType());
    }

    public static String getAuthCode() {
        return "";
    }
}
