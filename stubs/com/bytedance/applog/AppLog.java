/*
 * Plain stand-in for ByteDance's AppLog analytics SDK (not served; an analytics service is not rebuilt):
 * events and page views go to the Android log.
 */
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, event + " " + params);
    }

    public static void trackPage(Object page, JSONObject params) {
        Log.i(TAG, page.getClass().getSimpleName() + " " + params);
    }
}
