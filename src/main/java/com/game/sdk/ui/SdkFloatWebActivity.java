package com.game.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.Constants;

/**
 * 悬浮球打开的用户中心页面
 */
public class SdkFloatWebActivity extends FloatWebActivity {
    /** 游戏的链接，登录时清空 */
    public static String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(url)) {
            url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + Constants.URL_Float_User;
        }
        getIntent().putExtra("url", url);
        getIntent().putExtra("title", "用户中心");
        super.onCreate(savedInstanceState);
    }
}
