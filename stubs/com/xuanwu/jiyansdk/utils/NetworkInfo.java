/*
 * Plain stand-in for the Jiyan SDK's carrier lookup: the SIM's operator code (MCC and MNC) as TelephonyManager
 * reports it, 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none.
 */
package com.xuanwu.jiyansdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.xuanwu.jiyansdk.AuthHelper;

public class NetworkInfo {
    public static int getOperatorType() {
        return AuthHelper.context() == null ? 0 : getOperatorType(AuthHelper.context());
    }

    public static int getOperatorType(Context context) {
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator()) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
