package com.game.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.Constants;

/**
 * 下载页面（标题和地址由 Intent 的 title、url 给出，地址为空时是 7723 盒子的下载页）
 */
public class DownloadActivity extends FloatWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            getIntent().putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + Constants.URL_Download_7723);
        }
        super.onCreate(savedInstanceState);
    }
}
