package com.bz.devieceinfomod.http;

public class Constant {
    /**
     * 是否是测试环境
     */
    public static boolean isTest = false;

    // 通信域名(包含二级目录)
     public static String TEST_BASE_URL = "https://sdk-api.dev.example/";

     public static String NORMAL_BASE_URL = "https://sdk-api.example/";
    public static String BASE_URL =  isTest ? TEST_BASE_URL : NORMAL_BASE_URL;

    public static void setIsTest(boolean isTest){
        Constant.isTest = isTest;
        BASE_URL =  isTest ? TEST_BASE_URL : NORMAL_BASE_URL;

    }

}
