package com.bz.devieceinfomod.utils;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测：模拟器的构建信息与 qemu 属性
 */
public class VerifyDevice {
    public static boolean verify(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || "1".equals(DeviceConfig.getProp("ro.kernel.qemu", ""));
    }
}
