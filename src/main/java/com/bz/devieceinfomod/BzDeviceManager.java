package com.bz.devieceinfomod;

import android.content.Context;

import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.http.Constant;
import com.bz.devieceinfomod.utils.PhoneParamsUtil;

public class BzDeviceManager {

    /**
     * 初始化SDK
     */
    public static void initSdk(Context context, String appId, String appChannel, BzSdkInitListener callback){
        PhoneParamsUtil.initPhoneParams(context,appId,appChannel,callback);
    }

    /**
     * 获取BZSDK的ID
     */
    public static String getBzID(Context context){
        return PhoneParamsUtil.getBzId(context);
    }

    /**
     * 打点
     */
    public static void onEvent(Context context, EventEnum event, String eventContent, BzSdkInitListener callback){
        PhoneParamsUtil.onEvent(context,event,eventContent,callback);
    }

    /**
     * 测试环境开启，传true
     */
    public static void isTest(Context c,boolean isTest){
        Constant.setIsTest(isTest);
        PhoneParamsUtil.removeBzId(c);
    }

}
