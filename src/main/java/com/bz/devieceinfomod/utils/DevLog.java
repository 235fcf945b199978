package com.bz.devieceinfomod.utils;

import android.util.Log;

/**
 * 设备模块的日志：logE 同 SDK 的 DevLog，另有 i、e
 */
public class DevLog extends com.game.sdk.util.DevLog {
    private static final String TAG = "BzDevice";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
