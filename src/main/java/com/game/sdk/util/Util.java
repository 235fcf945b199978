package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowInsets;
import android.widget.Toast;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameMsgHint;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.GetVoucherWebActivity;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

public class Util {
    /** 渠道：bz 为7723，sw 为闪玩，common 为通用渠道 */
    private static final String CHANNEL = "bz";
    /** Util.getString/putString 的配置文件，与 Constants.CONFIG 分开 */
    private static final String SETTINGS = "bzsdk_settings";
    private static final String GAMEID_INFO = "bzsdk_gameid_info";
    private static final String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public interface PremissCallBack {
        void cancle();

        void sure();
    }

    public static boolean isSwChannel() {
        return "sw".equals(CHANNEL);
    }

    public static boolean isCommonChannel() {
        return "common".equals(CHANNEL);
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 从 application 的 meta-data（TTW_GAMEID、TTW_APPID、TTW_AGENTID）读取游戏、应用和渠道id，
     * TTW_BTGAME 为 BT 游戏（可添加小号）
     */
    public static void getGameAndAppId(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                TTWAppService.gameid = metaData.containsKey("TTW_GAMEID") ? String.valueOf(metaData.get("TTW_GAMEID")) : "";
                TTWAppService.appid = metaData.containsKey("TTW_APPID") ? String.valueOf(metaData.get("TTW_APPID")) : "";
                TTWAppService.agentid = metaData.containsKey("TTW_AGENTID") ? String.valueOf(metaData.get("TTW_AGENTID")) : "";
                TTWSDKManager.isBTgame = metaData.getBoolean("TTW_BTGAME");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /** 保存游戏、应用和渠道id，读不到 meta-data 时使用 */
    public static void saveLocalGameidInfo(Context context) {
        if (TextUtils.isEmpty(TTWAppService.gameid)) {
            return;
        }
        context.getSharedPreferences(GAMEID_INFO, Context.MODE_PRIVATE).edit()
                .putString("gameid", TTWAppService.gameid)
                .putString("appid", TTWAppService.appid)
                .putString("agentid", TTWAppService.agentid).apply();
    }

    public static void getLocalGameidInfo(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(GAMEID_INFO, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(TTWAppService.gameid)) {
            TTWAppService.gameid = sp.getString("gameid", "");
        }
        if (TextUtils.isEmpty(TTWAppService.appid)) {
            TTWAppService.appid = sp.getString("appid", "");
        }
        if (TextUtils.isEmpty(TTWAppService.agentid)) {
            TTWAppService.agentid = sp.getString("agentid", "");
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserUa(Context context) {
        return System.getProperty("http.agent");
    }

    public static String getCurrentApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean checkPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 已安装应用的版本号，未安装为0 */
    public static int getAppVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 本应用签名的 MD5 */
    public static String getAppSignMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 运行在列表中的宿主应用里时为2，否则为1 */
    public static int checkOperatingEnvironment(Context context, List<String> packages) {
        for (String packageName : packages) {
            if (checkPackage(context, packageName)) {
                return 2;
            }
        }
        return 1;
    }

    public static boolean isNetWorkConneted(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 是否在用移动数据 */
    public static boolean is4G(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isScreenPORTRAIT(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean hasNotchInScreen(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static boolean isChineseChar(String str) {
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /** 可在任意线程调用（JavaScript 接口运行在 JavaBridge 线程） */
    public static void toastText(final Context context, final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toastText(context, msg);
                }
            });
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 打开 H5 页面，url 为相对 H5 域名的地址 */
    public static void toFloatWebActivity(Context context, String title, String url) {
        toWebActivity(context, FloatWebActivity.class, title, url);
    }

    private static void toWebActivity(Context context, Class<?> activity, String title, String url) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + url);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String encryptText(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decryptText(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** 服务器下发的 Base64 地址 */
    public static String decode(String text) {
        return TextUtils.isEmpty(text) ? "" : decryptText(text);
    }

    /** 读取外部存储根目录下的文件，内容经 encryptText 加密 */
    public static String loadDataFromFile(Context context, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
        if (!file.isFile()) {
            return "";
        }
        try {
            return decryptText(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }

    public static void saveDataToFile(Context context, String data, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
        try {
            Files.write(file.toPath(), encryptText(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 本机保存的账号列表（JSON） */
    public static String getLocalSqliteUser(Context context) {
        return loadDataFromFile(context, "upsdk.db");
    }

    public static void checkPermission(Activity activity) {
        checkPermission(activity, null);
    }

    /**
     * 读写本机账号需要的存储权限：Android 11 起到设置页开启“所有文件访问”，之前按请求码1申请
     */
    public static void checkPermission(final Activity activity, final PremissCallBack callBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage("需要开启文件访问权限，以读取本机保存的账号")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callBack != null) {
                                callBack.cancle();
                            }
                        }
                    })
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TTWSDKManager.isOpenPremissionSetting = true;
                            activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName())));
                            if (callBack != null) {
                                callBack.sure();
                            }
                        }
                    }).show();
        } else if (activity.checkSelfPermission(PERMISSIONS_STORAGE[1]) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(PERMISSIONS_STORAGE, 1);
        }
    }

    /**
     * 登录后读取游戏消息：客服联系方式、是否隐藏咨询、是否有未读消息
     */
    public static void getGameMsg(Context context) {
        OkhttpRequestUtil.get(context, ServiceInterface.getGameMsg, userParams(context),
                new TCallback<GameMsgHint>(context, GameMsgHint.class) {
                    @Override
                    public void onSuccess(GameMsgHint msg, int id) {
                        TTWAppService.service_qq = msg.getService_qq();
                        TTWAppService.service_tel = msg.getService_tel();
                        TTWAppService.hide_zxzx = msg.getHide_zxzx();
                        TTWAppService.isMoreMsg = msg.getIs_more_msg();
                    }

                    @Override
                    public void onFaild(int code, String error) {
                    }
                });
    }

    /**
     * 打开悬浮窗后上报消息已读
     */
    public static void postGameHws(Context context, int type) {
        Map<String, Object> params = userParams(context);
        params.put("type", type);
        OkhttpRequestUtil.post(context, ServiceInterface.postGameHws, params,
                new TCallback<GameMsgHint>(context, GameMsgHint.class) {
                    @Override
                    public void onSuccess(GameMsgHint msg, int id) {
                    }

                    @Override
                    public void onFaild(int code, String error) {
                    }
                });
    }

    public static Map<String, Object> userParams(Context context) {
        UserInfo userInfo = UserManager.getInstance(context).getUserInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userInfo.uid);
        params.put("token", userInfo.loginToken);
        return params;
    }

    /** 两数相乘（金额乘折扣、元换算成分或奇币），保留两位小数 */
    public static float getDiscountMoney(float money, float ratio) {
        return new BigDecimal(Float.toString(money)).multiply(new BigDecimal(Float.toString(ratio)))
                .setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /** 两数相减（原价减折后价、金额减奇豆），保留两位小数 */
    public static float getDiscountMoney_Subtract(float money, float minus) {
        return new BigDecimal(Float.toString(money)).subtract(new BigDecimal(Float.toString(minus)))
                .setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /** 打开领券中心，url 为相对 H5 域名的地址 */
    public static void toGetVoucherWebActivity(Context context, String title, String url) {
        toWebActivity(context, GetVoucherWebActivity.class, title, url);
    }

    /** 取接口服务器的时间（应答头 Date），存为 netTime（yyyyMMddHHmmss） */
    public static void getNetTime(final Context context) {
        OkHttpUtils.get().url(OkhttpRequestUtil.getUrl(ServiceInterface.getIndexCal)).build().execute(new Callback<Date>() {
            @Override
            public Date parseNetworkResponse(Response response, int id) {
                return response.headers().getDate("Date");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Date date, int id) {
                if (date != null) {
                    putString(context, "netTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date));
                }
            }
        });
    }
}
