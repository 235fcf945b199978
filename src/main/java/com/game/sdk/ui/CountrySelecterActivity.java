package com.game.sdk.ui;

import android.app.Activity;

/**
 * 国家和地区区号选择（随手机号登录一起完成）
 */
public class CountrySelecterActivity extends Activity {
}
