package com.game.sdk.ui;

/**
 * 横屏的全屏 H5 页面，运行在闪玩虚拟环境中时使用
 */
public class SdkFullWebActivity_L extends SdkFullWebActivity {
}
