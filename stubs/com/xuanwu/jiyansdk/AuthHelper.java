/*
 * Plain stand-in for the Jiyan carrier one-click sign-in SDK (not served; a sign-in service is not rebuilt).
 * It plays the carrier's part from the device itself: the SIM's carrier and number are what TelephonyManager
 * reports (a run or a test sets them on the device). One-click sign-in hands back a token naming that number,
 * "<carrier>:<number>", which the stand-in server's postMemberOp turns into the number's account.
 */
package com.xuanwu.jiyansdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

public class AuthHelper {
    private static Context context;

    /** SDK init: keeps the application, whose SIM the calls without a Context read. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context context() {
        return context;
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }

    /** The SIM's number, "" without a carrier or a number. */
    public static String getPhoneNumber() {
        if (NetworkInfo.getOperatorType() == 0) {
            return "";
        }
        String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        return number == null ? "" : number;
    }

    public static void oneClickLogin(CompletionCallback callback) {
        String number = getPhoneNumber();
        if (number.isEmpty()) {
            callback.handler(null, new JiYanException("no carrier network"));
        } else {
            callback.handler(OperatorType.getString(NetworkInfo.getOperatorType()) + ":" + number, null);
        }
    }
}
