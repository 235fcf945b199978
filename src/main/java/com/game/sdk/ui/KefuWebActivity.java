package com.game.sdk.ui;

import com.game.sdk.floatwindow.FloatWebActivity;

/**
 * 客服中心页面（地址和标题由 Intent 的 url、title 给出）
 */
public class KefuWebActivity extends FloatWebActivity {
}
