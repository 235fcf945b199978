package com.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.NetworkInfo;

/**
 * 7723 SDK 的入口
 */
public class TTWSDKManager {
    public static Context mContext;
    public static TTWSDKManager instance;
    public static TTWAppService ttwAppService;
    public static OnLoginListener loginListener;
    public static OnLogoutListener onLogoutlistener;
    /** 从权限设置页返回 */
    public static boolean isOpenPremissionSetting;
    /** BT 游戏可添加小号 */
    public static boolean isBTgame;
    /** 显示用户名快速注册 */
    public static boolean showFastRegister = true;
    /** 实名认证是否可跳过 */
    public static String is_skip;

    /**
     * 登录成功后显示悬浮球
     */
    public interface OnLoginFloatShowListener {
        void loginSuccessFloatEvent(boolean show);
    }

    public static TTWSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new TTWSDKManager(context);
        }
        return instance;
    }

    private TTWSDKManager(Context context) {
        mContext = context;
        Util.getGameAndAppId(context);
        String ip = Util.getString(context, Constants.SYSTEM_IP, "");
        if (!TextUtils.isEmpty(ip)) {
            TTWAppService.ip = ip;
        }
        DeviceMsg dm = new DeviceMsg();
        dm.deviceinfo = "android" + Build.VERSION.RELEASE;
        dm.imeil = Util.getDeviceId(context);
        dm.userua = Util.getUserUa(context);
        TTWAppService.dm = dm;
        AuthHelper.init(context);
        TTWAppService.startService(context);
    }

    /**
     * 登记切换账号（注销）的回调，由悬浮窗中的切换账号触发
     */
    public void logout(OnLogoutListener listener) {
        onLogoutlistener = listener;
    }

    /**
     * 打开登录界面
     */
    public void showLogin(Activity activity, boolean isShowFloat, OnLoginListener listener) {
        loginListener = listener;
        SDKLoginActivity.loginListener = listener;
        SDKLoginActivity.onLoginFloatShowListener = new OnLoginFloatShowListener() {
            @Override
            public void loginSuccessFloatEvent(boolean show) {
                TTWAppService.isLoginSuccess = true;
            }
        };
        // 一键登录需要运营商网络
        TTWAppService.hasSimCard = NetworkInfo.getOperatorType(activity) != 0;
        TTWAppService.currentPhone = AuthHelper.getPhoneNumber();
        TTWAppService.register = "";
        activity.startActivity(new Intent(activity, SDKLoginActivity.class));
    }

    public void showPay(Activity activity, String roleid, String roleName, String money, String serverid,
            String serverName, String productname, String productdesc, String attach, OnPaymentListener listener) {
        throw new UnsupportedOperationException("pay is not joined yet");
    }

    public void logoutUser(OnLogoutListener listener) {
        throw new UnsupportedOperationException("logout is not joined yet");
    }

    public void onKeyDownEvent(OnLogoutListener listener) {
        throw new UnsupportedOperationException("exit is not joined yet");
    }

    public void recycle(OnLogoutListener listener) {
        throw new UnsupportedOperationException("recycle is not joined yet");
    }

    public void showFloatView() {
        throw new UnsupportedOperationException("float ball is not joined yet");
    }

    public void hideFloatAllView() {
        throw new UnsupportedOperationException("float ball is not joined yet");
    }

    public void removeFloatAllView() {
        throw new UnsupportedOperationException("float ball is not joined yet");
    }

    public void postUserScreenTime(int type) {
        throw new UnsupportedOperationException("screen time is not joined yet");
    }

    /**
     * 退出应用前停止 SDK 服务
     */
    public static void publicExitApp() {
        if (ttwAppService != null) {
            ttwAppService.removeView();
        }
        if (mContext != null) {
            TTWAppService.stopService(mContext);
        }
    }
}
