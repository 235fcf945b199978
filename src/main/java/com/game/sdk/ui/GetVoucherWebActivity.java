package com.game.sdk.ui;

import com.game.sdk.floatwindow.FloatWebActivity;

/**
 * 领券中心（地址和标题由 Intent 的 url、title 给出）
 */
public class GetVoucherWebActivity extends FloatWebActivity {
}
