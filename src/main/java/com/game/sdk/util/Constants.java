package com.game.sdk.util;

/**
 * SDK 常量：配置文件名、键名与网页地址
 */
public class Constants {
    /** 配置文件 */
    public static final String CONFIG = "bzsdk_config";
    /** 手机号、一键、盒子授权登录的自动登录信息 */
    public static final String AUTO_LOGIN_INFO = "bzsdk_auto_login_info";
    /** 小号登录后的用户信息 */
    public static final String REAL_NAME_INFO = "bzsdk_real_name_info";
    /** 是否首次安装（同意隐私协议后写入） */
    public static final String NEWVERSION_ISFIRST_INSTALL = "newversion_isfirst_install";
    /** 切换后的接口地址 */
    public static final String SYSTEM_IP = "system_ip";

    /** H5 页面地址；切换了接口地址时与接口同一地址（TTWSDKManager） */
    public static String H5_PROTOCOL = "https://";
    public static String H5_DOMAIN = "h5.7723.example/";

    public static final String URL_USER_AGREMENT = "pages/agreement/user";
    public static final String URL_PRIVACY_AGREMENT = "pages/agreement/privacy";
    public static final String JIWAN_URL_USER_AGREMENT = "pages/agreement/jiwan_user";
    public static final String JIWAN_URL_PRIVACY_AGREMENT = "pages/agreement/jiwan_privacy";
    public static final String SW_URL_USER_AGREMENT = "https://sw.7723.example/agreement/user.html";
    public static final String SW_URL_PRIVACY_AGREMENT = "https://sw.7723.example/agreement/privacy.html";
    public static final String URL_Float_Kefu = "pages/kefu/index";

    /** 上次选择的支付方式（名称）和它在列表中的位置 */
    public static final String PAY_MODEL = "pay_model";
    public static final String PAY_POSITION = "pay_position";
    /** 下单参数：是否用折扣、是否用奇豆，折扣id，折后金额（元、分、奇币） */
    public static final String IS_OPEN_DISCOUNT = "is_open_discount";
    public static final String IS_OPEN_BEANS = "is_open_beans";
    public static final String DISCOUNT_ID = "discount_id";
    public static final String DISCOUNT_AMOUT = "discount_amout";
    public static final String DISCOUNT_AMOUT_FEN = "discount_amout_fen";
    public static final String DISCOUNT_AMOUT_TTB = "discount_amout_ttb";
    /** 奇币充值、领券中心 */
    public static final String URL_Chong_Zhi = "pages/recharge/index";
    public static final String URL_GAME_VOUCHER = "pages/voucher/index";
    public static final String SW_URL_GAME_VOUCHER = "https://sw.7723.example/voucher/index.html";
    /** 悬浮球打开的用户中心 */
    public static final String URL_Float_User = "pages/user/index";
    /** 7723 盒子下载页 */
    public static final String URL_Download_7723 = "pages/download/7723";
}
