package com.bz.devieceinfomod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bz.devieceinfomod.bean.BzDeviceinfoBean;
import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.http.Constant;
import com.bz.devieceinfomod.http.utils.OkhttpRequestUtil;
import com.bz.devieceinfomod.http.utils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.bz.devieceinfomod.utils.CustomOSUtils;
import com.bz.devieceinfomod.utils.DeviceConfig;
import com.bz.devieceinfomod.utils.PhoneParamsUtil;

import java.util.HashMap;
import java.util.Map;

public class BzDeviceModel {

     public static String bzidtag = "BZIDTAG";
     public static String expireTime = "EXPIRETIME";

    /**
     * 发送设备信息
     */
    public void sendParams(Context context, BzSdkInitListener listener) {
        SharedPreferences sp = context.getSharedPreferences("BZTIME", Context.MODE_PRIVATE);
        String localBzid = DeviceConfig.readLocalBzid(context);

        long longTime = sp.getLong(expireTime, 0);
        long nowSeconds = System.currentTimeMillis() / 1000;
        if(nowSeconds < longTime){ //没过期
            String id = sp.getString(bzidtag, "");
            if(!TextUtils.isEmpty(id)){
                PhoneParamsUtil.bzDid = id;
                if(TextUtils.isEmpty(localBzid)){
                    DeviceConfig.saveLocalBzid(context,PhoneParamsUtil.bzDid);
                }
                if (listener != null) {
                    listener.Success(id);
                }
                return;
            }
        }

        Map<String, Object> map = new HashMap<>();

        map.put("appid", PhoneParamsUtil.appId);
        map.put("did", PhoneParamsUtil.appDid);
        map.put("phone_brand", PhoneParamsUtil.PHONE_BRAND);
        map.put("manufacturer", PhoneParamsUtil.PHONE_MANUFACTURER);
        map.put("phone_model", PhoneParamsUtil.PHONE_MODEL);
        map.put("phone_user", PhoneParamsUtil.PHONE_USER);
        map.put("phone_serial", PhoneParamsUtil.PHONE_SERIAL);
        map.put("phone_imei", PhoneParamsUtil.PHONE_IMEI);
        map.put("phone_mac_addr", PhoneParamsUtil.MAC);
        map.put("phone_blue_tooth_mac_addr", PhoneParamsUtil.PHONE_BLUETOOTH_MAC_ADDRESS);
        map.put("imsi", PhoneParamsUtil.PHONE_IMSI);
        map.put("phone_display", PhoneParamsUtil.PHONE_DISPLAY);
        map.put("phone_board", PhoneParamsUtil.PHONE_BOARD);
        map.put("phone_hardware", PhoneParamsUtil.PHONE_HARDWARE);
        map.put("phone_cpu_abi", PhoneParamsUtil.PHONE_CPU_ABI);
        map.put("phone_oaid", PhoneParamsUtil.PHONE_OAID);
        map.put("phone_androidid", PhoneParamsUtil.PHONE_ANDROID_ID);
        map.put("phone_host", PhoneParamsUtil.PHONE_HOST);
        map.put("phone_tags", PhoneParamsUtil.PHONE_TAGS);
        map.put("rom_version", CustomOSUtils.getPhoneSystem(android.os.Build.BRAND));

        map.put("sdk_version", PhoneParamsUtil.sdkVersion);
        map.put("ppi", PhoneParamsUtil.PHONE_PPI);
        map.put("dpi", PhoneParamsUtil.PHONE_DPI);
        map.put("dip", PhoneParamsUtil.PHONE_DIP);
        map.put("cpu_num", PhoneParamsUtil.PHONE_CPU_NUMBER + "");
        map.put("disk_total", PhoneParamsUtil.PHONE_DISKTOTAL);
        map.put("mem_total", PhoneParamsUtil.PHONE_MEMTOTAL);
        map.put("device_type", PhoneParamsUtil.PHONE_DEVICE_TYPE);
        map.put("os_type", PhoneParamsUtil.PHONE_OS_TYPE);
        map.put("os_version", PhoneParamsUtil.PHONE_RELEASE);
        map.put("vers_code", PhoneParamsUtil.APP_CODE + "");
        map.put("agent_code", PhoneParamsUtil.APP_CHANNEL);
        // api版本
        map.put("os_sdk_version", Build.VERSION.SDK_INT);
        map.put("uuid", PhoneParamsUtil.localUUID);
        map.put("bz_did", PhoneParamsUtil.localBzDid);

        for (String key : map.keySet()) {
            if (Constant.isTest) {
                Log.e("deviceinfo", key + "--->" + map.get(key));
            }
            if (map.get(key) == null) {
                map.put(key, "");
            }

            if (map.get(key).toString().toLowerCase().equals("unknown")) {
                map.put(key, "");
            }
        }

        OkhttpRequestUtil.post(context, ServiceInterface.sys_cid, map, new TCallback<BzDeviceinfoBean>(context, BzDeviceinfoBean.class) {
            @Override
            public void onFaild(int code, String ERROR_MSG) {
                if (listener != null) {
                    listener.fail(ERROR_MSG + "_" + code);
                }
            }

            @Override
            public void onNoData(int code, String ERROR_MSG) {
                if (listener != null) {
                    listener.fail(ERROR_MSG + "_" + code);
                }
            }

            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onSuccess(BzDeviceinfoBean data, int code) {
                PhoneParamsUtil.bzDid = data.getBz_did();
                sp.edit().putLong(expireTime,data.getExpire_time()).apply();
                sp.edit().putString(bzidtag,PhoneParamsUtil.bzDid).apply();
                String localBzid = DeviceConfig.readLocalBzid(context);
                if(TextUtils.isEmpty(localBzid)){
                    DeviceConfig.saveLocalBzid(context,PhoneParamsUtil.bzDid);
                }
                if (listener != null) {
                listener.Success(PhoneParamsUtil.bzDid);
                }
            }
        });
    }

    /**
     * 打点
     */
    public void onEvent(Context context, EventEnum eventEnum, String ev_content, BzSdkInitListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", PhoneParamsUtil.appId);
        map.put("bz_did", PhoneParamsUtil.bzDid);
        map.put("event_type", eventEnum);
        map.put("event_content", ev_content);

        OkhttpRequestUtil.post(context, ServiceInterface.sys_ec, map, new TCallback<BzDeviceinfoBean>(context, BzDeviceinfoBean.class) {
            @Override
            public void onFaild(int code, String ERROR_MSG) {
                if (listener != null) {
                    listener.fail(ERROR_MSG + "_" + code);
                }
            }

            @Override
            public void onNoData(int code, String ERROR_MSG) {
                if (listener != null) {
                    listener.fail(ERROR_MSG + "_" + code);
                }
            }

            @Override
            public void onSuccess(BzDeviceinfoBean data, int code) {
                if (listener != null) {
                    listener.Success("发送成功");
                }
            }
        });
    }


}
