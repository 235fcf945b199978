package com.game.sdk.util;

import android.util.Log;

public class DevLog {
    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
