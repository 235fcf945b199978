/*
 * Plain stand-in for the Android_CN_OAID device id service (not served; a device service is not rebuilt).
 * This host has no vendor OAID provider, so there is no OAID to hand out.
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;

public class DeviceIdentifier {
    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return "";
    }
}
