/*
 * Collects device, OS and app identifiers into public static fields, sets up the shared HTTP
 * client, and then passes to BzDeviceModel to report them. initPhoneParams is the entry point. It
 * fills the fields in order, resolves the OAID before computing appDid so that getAppDid can fall
 * back to it, and schedules the send 200 ms later. Other code reads these static fields as shared
 * state, so they hold null or "" until initPhoneParams has run. getBzId and removeBzId manage a
 * cached id whose expiry is kept in the "BZTIME" preferences.
 */
package com.bz.devieceinfomod.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import bz.sdk.okhttp.OkHttpUtils;
import bz.sdk.okhttp3.Interceptor;
import bz.sdk.okhttp3.OkHttpClient;
import bz.sdk.okhttp3.Request;
import bz.sdk.okhttp3.Response;

import com.bz.devieceinfomod.BzDeviceModel;
import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.http.Constant;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class PhoneParamsUtil {


    /**
     * Last-resort value from getAppDid when no Android ID, device id or OAID is available.
     */
    public static final String DEFAULT_PHONE_ID = "GT-9500";

    private PhoneParamsUtil() {
    }
    //phone params
    public static String LOCALUUIDTEXTNAME = "/storage/emulated/0/com.bzdeviceo.uuid.txt";

    public static String LOCALBZIDTEXTNAME = "/storage/emulated/0/com.bzdeviceo.bzid.txt";

    /** 操作系统 */
    public static String PHONE_OS_TYPE;
    /** 机器码 用以相同设备 */
    public static String PHONE_ANDROID_ID="";
    /** 开放匿名标识符 */
    public static String PHONE_OAID="";

    public static String bzDid="";

    public static String MAC;

    public static String localBzDid="";

    public static String localUUID ="";

    public static String PHONE_DISPLAY;
    public static String PHONE_HARDWARE;
    public static String PHONE_BRAND;
    public static String PHONE_MODEL;
    public static String PHONE_MANUFACTURER;
    public static String PHONE_RELEASE;
    public static String PHONE_HOST;
    public static String PHONE_TAGS;



    /** 硬件序列号 */
    public static String PHONE_SERIAL;


    /**
     * 整个sdk所用到的bzSdk版本号
     */
    public static int sdkVersion = 2;

    public static String PHONE_DIP;

    /**
     * 设备id
     */
    public static String appDid;
    public static String appId;
    public static String APP_CHANNEL;
    public static String APP_CODENAME;
    public static int APP_CODE;


    public static String PHONE_BOARD;
    public static String PHONE_USER;


    public static String PHONE_CAID;



    public static String PHONE_BLUETOOTH_MAC_ADDRESS;


    public static String PHONE_PPI;
    public static String PHONE_DPI;
    public static String PHONE_MEMTOTAL;
    public static String PHONE_DISKTOTAL;
    public static int PHONE_CPU_NUMBER;
    public static String PHONE_CPU_MODEL;
    public static String PHONE_CPU_ABI;
    public static String PHONE_IMEI;
    public static String PHONE_IMSI;
    public static String PHONE_DEVICE_TYPE;




    public interface onOaidCallback {
        /**
         * 获取成功
         */
        void onSuccess();

        /**
         * 获取失败
         */
        void onFail();
    }

    /**
     * Any exception in the outer steps is logged and passed to listener.fail, and nothing is sent
     * in that case. listener may be null.
     */
    public static void initPhoneParams(Context context, String appid, String appchannel, BzSdkInitListener listener) {
        try {
            DeviceConfig.createCustomUUID(context);
            // Installs the HTTP client before the send scheduled below can make a request.
            initOkhttp();

            appId=appid;
            APP_CHANNEL=appchannel;
            initAppParams(context);
            DeviceConfig.initPhoneDisplay(context);
            DeviceConfig.initPhoneDiskTotal(context);

            PHONE_HOST=Build.HOST;
            PHONE_TAGS=Build.TAGS;
            PHONE_DEVICE_TYPE=DeviceConfig.getDeviceType(context)+"";
            PHONE_HARDWARE=Build.HARDWARE;
            PHONE_BLUETOOTH_MAC_ADDRESS= DeviceConfig.getBluetoothMacAddress();


            PHONE_USER=Build.USER;


            PHONE_CAID= DeviceConfig.getAdvertisingId(context);


            PHONE_MEMTOTAL=DeviceConfig.getTotalMemory(context)+"";
            PHONE_CPU_NUMBER=Runtime.getRuntime().availableProcessors();
            PHONE_IMSI = DeviceConfig.getImsi(context);
            PHONE_ANDROID_ID = DeviceConfig.getAndroidId(context);
            PHONE_CPU_ABI = DeviceConfig.getCpuAbis();
            PHONE_BOARD = android.os.Build.BOARD;
            PHONE_SERIAL =android.os.Build.SERIAL;
            PHONE_DISPLAY=android.os.Build.DISPLAY;
            PHONE_BRAND=android.os.Build.BRAND;
            PHONE_MODEL=android.os.Build.MODEL;
            PHONE_MANUFACTURER= android.os.Build.MANUFACTURER;
            MAC= DeviceConfig.getMac(context);
            if (DeviceConfig.isHarmonyOs()) {
                PHONE_OS_TYPE = "1";
                PHONE_RELEASE = DeviceConfig.getHarmonyVersion();
            } else {
                PHONE_OS_TYPE = "0";
                PHONE_RELEASE = Build.VERSION.RELEASE;
            }
            context.getPackageManager();
            context.getPackageName();
            PHONE_IMEI = DeviceConfig.getDeviceImei(context);
            BzDeviceModel model=new BzDeviceModel();

            try {
                // The cast needs context to be an Activity. Otherwise the exception is swallowed
                // here, PHONE_OAID stays "", and initialization continues.
                DeviceIdentifier.register(((Activity) context).getApplication());
                if (DeviceID.supportedOAID(context)) {
                    PHONE_OAID = DeviceIdentifier.getOAID(context);
                }
            }catch (Exception e){

            }
            appDid = getAppDid(context);//取得OAID后再定did，取不到设备号时用OAID
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread. The send then runs 200 ms later on
            // that same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    model.sendParams(context, listener);
                }
            }, 200);
        } catch (Exception e) {
            Log.e("Jpor", e.getMessage(), e);
            if(listener!=null) {
                listener.fail(e.getMessage());
            }
            e.printStackTrace();
        }

    }

    /**
     * Reads versionCode and versionName of the calling app. On failure both keep their previous
     * values, which are 0 and null if never set.
     */
    public static void initAppParams(Context context) {
        try {
            int verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            String verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            APP_CODE = verCode;
            APP_CODENAME = verName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the source by permission and SDK level. With READ_PHONE_STATE on Android 9 or later,
     * or without that permission, it uses the Android ID. With the permission below Android 9, it
     * uses DeviceConfig.getDeviceId. If the result is empty, it tries the Android ID again, then
     * PHONE_OAID, then DEFAULT_PHONE_ID, so the returned value is never empty.
     */
    public static String getAppDid(Context context) {

        String did = "";

        boolean hasPhoneStatePermission = (context.getPackageManager().checkPermission(
                "android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        if (hasPhoneStatePermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                did = DeviceConfig.getAndroidId(context);
            } else {
                did = DeviceConfig.getDeviceId(context);
            }

        } else {
            did = DeviceConfig.getAndroidId(context);
        }
        // Covers the case below Android 9 where getDeviceId returned nothing.
        if (TextUtils.isEmpty(did)){
            did= DeviceConfig.getAndroidId(context);
        }
        if (TextUtils.isEmpty(did)) {
            if (TextUtils.isEmpty(PHONE_OAID)) {
                did = DEFAULT_PHONE_ID;
            } else {
                did = PHONE_OAID;
            }
        }
        return did;
    }


    /**
     * Replaces the client used by OkHttpUtils. Every request has its User-Agent header swapped for
     * a fixed value, and connecting and reading each time out after 15 s.
     */
    private static void initOkhttp() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request requestWithUserAgent = originalRequest.newBuilder()
                                .removeHeader("User-Agent")
                                .addHeader("User-Agent", "okhttp/1.0.0")
                                .build();
                        return chain.proceed(requestWithUserAgent);
                    }
                })
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .proxy(Constant.isTest?null:Proxy.NO_PROXY)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }


    /**
     * Creates a new BzDeviceModel for each call.
     */
    public static void onEvent(Context context, EventEnum e, String content, BzSdkInitListener listener) {
        new BzDeviceModel().onEvent(context,e,content,listener);
    }




    /**
     * Returns the cached id only while the stored expiry is still in the future and the stored id
     * is non-empty; otherwise it returns "". The expiry is compared in seconds against the current
     * time. For example, with expireTime 1000, a current time of 999 s returns the id and 1000 s
     * returns "". A missing expiry defaults to 0, so nothing is returned.
     */
    public static String getBzId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("BZTIME", Context.MODE_PRIVATE);
        long expireTime = sp.getLong(BzDeviceModel.expireTime, 0);
        String oldtid = DeviceConfig.readLocalBzid(context);
        String bztid="";
        if(System.currentTimeMillis()/1000<expireTime) {
            String tid = sp.getString(BzDeviceModel.bzidtag, "");
            if(!TextUtils.isEmpty(tid)) {
                bztid=tid;
                // Also publishes the id through bzDid, and writes it to local storage only when no
                // local copy was read.
                bzDid = bztid;
                if (TextUtils.isEmpty(oldtid)) {
                    DeviceConfig.saveLocalBzid(context, bzDid);
                }
                return bztid;
            }
        }
        return bztid;
    }

    /**
     * Sets the expiry to 0 and the id to "", so getBzId returns "" afterwards. The two writes are
     * applied as separate edits.
     */
    public static void removeBzId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("BZTIME", Context.MODE_PRIVATE);
        sp.edit().putLong(BzDeviceModel.expireTime, 0).apply();
        sp.edit().putString(BzDeviceModel.bzidtag,"").apply();
    }

}
