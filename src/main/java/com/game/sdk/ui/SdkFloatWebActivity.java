package com.game.sdk.ui;

import com.game.sdk.floatwindow.FloatWebActivity;

/**
 * 悬浮球打开的用户中心页面
 */
public class SdkFloatWebActivity extends FloatWebActivity {
    /** 游戏的链接，登录时清空 */
    public static String url;
}
