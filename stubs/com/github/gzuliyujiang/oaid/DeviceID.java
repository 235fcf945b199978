/*
 * Plain stand-in for the Android_CN_OAID device id service (not served; a device service is not rebuilt).
 * This host has no vendor OAID provider.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static boolean supportedOAID(Context context) {
        return false;
    }
}
