package com.dralato.release.util;

import android.content.Context;

import com.dralato.release.platform.BasePlatform;

public class SDKUtils {
    /**
     * 框架的应用id（meta-data YG_APPID，格式 YG_APPID:id）
     */
    public static String getAppId(Context context) {
        return BasePlatform.getValue(context, "YG_APPID").split(":")[1];
    }
}
