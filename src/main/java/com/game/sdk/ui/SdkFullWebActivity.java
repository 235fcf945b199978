package com.game.sdk.ui;

import android.os.Bundle;

import com.game.sdk.floatwindow.FloatWebActivity;

/**
 * 全屏 H5 页面（地址由 Intent 的 url 给出）
 */
public class SdkFullWebActivity extends FloatWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 返回键按标题判断是否实名认证页
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", "");
        }
        super.onCreate(savedInstanceState);
    }
}
