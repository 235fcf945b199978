package com.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.bz.devieceinfomod.BzDeviceManager;
import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameMsgHint;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.AnnouncementDialog;
import com.game.sdk.ui.AppUpdateDialog;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.TixingDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DevLog;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.Gson;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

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
    /** 游戏时长上报间隔 */
    private static final long SCREEN_TIME_INTERVAL = 5 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 上次上报游戏时长的时间 */
    private long screenTimeStart;
    private TixingDialog tixingDialog;
    private final Runnable screenTimeReport = new Runnable() {
        @Override
        public void run() {
            postUserScreenTime(0);
        }
    };
    /** 与 TTWAppService 的绑定，悬浮球由它创建 */
    private static ServiceConnection floatConnection;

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
            Constants.H5_PROTOCOL = "http://";
            Constants.H5_DOMAIN = ip + "/";
        }
        DeviceMsg dm = new DeviceMsg();
        dm.deviceinfo = "android" + Build.VERSION.RELEASE;
        dm.imeil = Util.getDeviceId(context);
        dm.userua = Util.getUserUa(context);
        TTWAppService.dm = dm;
        AuthHelper.init(context);
        TTWAppService.startService(context);
        getIndexCal(context);
        // 设备模块：以游戏的 appid、渠道号登记设备，取得 bz id
        BzDeviceManager.initSdk(context, TTWAppService.appid, TTWAppService.agentid, new BzSdkInitListener() {
            @Override
            public void Success(String bzId) {
                TTWAppService.bzId = bzId;
            }

            @Override
            public void fail(String msg) {
                DevLog.logE("BzDeviceManager", msg);
            }
        });
    }

    /**
     * 读取服务器的公告和最新版本：有公告（且未选不再显示）时弹出公告，有新版本时弹出更新
     */
    private void getIndexCal(final Context context) {
        OkhttpRequestUtil.get(context, ServiceInterface.getIndexCal, new HashMap<String, Object>(),
                new TCallback<GameMsgHint>(context, GameMsgHint.class) {
                    @Override
                    public void onSuccess(GameMsgHint msg, int id) {
                        TTWAppService.notice = msg.getNotice();
                        int style = context.getResources().getIdentifier("BzsdkCustomDialog", "style",
                                context.getPackageName());
                        if (!TextUtils.isEmpty(msg.getNotice())
                                && !msg.getNotice().equals(Util.getString(context, "notice", ""))) {
                            showAnnouncement(context, msg, style);
                        }
                        if (msg.getVersion() > Util.getAppVersion(context, context.getPackageName())) {
                            AppUpdateDialog updateDialog = new AppUpdateDialog(context, style);
                            updateDialog.setAppUpdateData(msg.getDown_url(), Util.getCurrentApplicationName(context),
                                    msg.getVersion_name(), msg.getUpdate_msg());
                            updateDialog.show();
                        }
                    }

                    @Override
                    public void onFaild(int code, String error) {
                    }
                });
    }

    private void showAnnouncement(final Context context, GameMsgHint msg, int style) {
        final AnnouncementDialog dialog = new AnnouncementDialog(context, style);
        dialog.setTitle(msg.getNotice_title());
        dialog.setTextStr(msg.getNotice());
        dialog.setAnnounceImage(context, msg.getNotice_img());
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.checkShowAgain()) {
                    Util.putString(context, "notice", TTWAppService.notice);
                }
                dialog.dismiss();
            }
        };
        dialog.setCloseClickListener(close);
        dialog.setBtnConfirmClickListener(close);
        dialog.show();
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
                screenTimeStart = SystemClock.elapsedRealtime();
                handler.removeCallbacks(screenTimeReport);
                handler.postDelayed(screenTimeReport, SCREEN_TIME_INTERVAL);
                if (show) {
                    createFloatView(activity);
                }
            }
        };
        // 一键登录需要运营商网络
        TTWAppService.hasSimCard = NetworkInfo.getOperatorType(activity) != 0;
        TTWAppService.currentPhone = AuthHelper.getPhoneNumber();
        TTWAppService.register = "";
        activity.startActivity(new Intent(activity, SDKLoginActivity.class));
    }

    /**
     * 打开充值中心：先取支付方式（存进 pay_config），金额为整数元
     */
    public void showPay(final Activity activity, final String roleid, final String roleName, final String money,
            final String serverid, final String serverName, final String productname, final String productdesc,
            final String attach, OnPaymentListener listener) {
        if (!UserManager.getInstance(activity).checkLogin()) {
            Util.toastText(activity, "账号已掉线,请重新登录!");
            return;
        }
        ChargeActivity.paymentListener = listener;
        TTWAppService.isContinuePay = "1";
        TTWAppService.orderid = "";
        TTWAppService.callbackUrl = "";
        TTWAppService.voucherMoney = 0;
        TTWAppService.voucherCode = "";
        TTWAppService.voucherLimitMoney = 0;
        TTWAppService.voucherIsSplit = "";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", TTWAppService.getGameId(activity));
        OkhttpRequestUtil.get(activity, ServiceInterface.getPayConfig, params,
                new TCallback<GamePayResult>(activity, GamePayResult.class) {
                    @Override
                    public void onSuccess(GamePayResult result, int id) {
                        activity.getSharedPreferences("pay_config", Context.MODE_PRIVATE).edit()
                                .putString("pay_config", new Gson().toJson(result.getList())).commit();
                        Intent intent = new Intent(activity, ChargeActivity.class);
                        intent.putExtra("roleid", roleid);
                        intent.putExtra("roleName", roleName);
                        intent.putExtra("money", Integer.parseInt(money));
                        intent.putExtra("serverid", serverid);
                        intent.putExtra("serverName", serverName);
                        intent.putExtra("productname", productname);
                        intent.putExtra("productdesc", productdesc);
                        intent.putExtra("attach", attach);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFaild(int code, String msg) {
                        Util.toastText(activity, msg);
                    }
                });
    }

    /**
     * 绑定 TTWAppService，在游戏界面上创建悬浮球
     */
    private static void createFloatView(final Activity activity) {
        if (ttwAppService != null) {
            ttwAppService.createFloatView(activity);
            return;
        }
        floatConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ttwAppService = ((TTWAppService.FloatViewBinder) service).getsService();
                ttwAppService.createFloatView(activity);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                ttwAppService = null;
            }
        };
        activity.getApplicationContext().bindService(new Intent(activity, TTWAppService.class), floatConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 注销：服务器上退出登录，清除当前用户并移除悬浮球，再回调
     */
    public void logoutUser(final OnLogoutListener listener) {
        if (!UserManager.getInstance(mContext).checkLogin()) {
            loggedOut(listener);
            return;
        }
        UserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", userInfo.username);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(mContext));
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getGameUserLogout, params,
                new TCallback<GameUserResult>(mContext, GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult result, int id) {
                        loggedOut(listener);
                    }

                    @Override
                    public void onFaild(int code, String msg) {
                        loggedOut(listener);
                    }
                });
    }

    private void loggedOut(OnLogoutListener listener) {
        UserManager.getInstance(mContext).setUserInfo(null);
        if (ttwAppService != null) {
            ttwAppService.removeView();
        }
        listener.logoutEvent();
    }

    /**
     * 返回键退出游戏：先询问，确定后回收 SDK 再回调
     */
    public void onKeyDownEvent(final OnLogoutListener listener) {
        new AlertDialog.Builder(mContext)
                .setMessage("确定要退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recycle(listener);
                    }
                }).show();
    }

    /**
     * 游戏销毁：移除悬浮球、停止 TTWAppService，再回调
     */
    public void recycle(OnLogoutListener listener) {
        publicExitApp();
        listener.logoutEvent();
    }

    /* 以下三个方法由 JavaScript 接口在 JavaBridge 线程调用，悬浮窗操作转到主线程 */

    public void showFloatView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ttwAppService != null) {
                    ttwAppService.showFloatView();
                }
            }
        });
    }

    public void hideFloatAllView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ttwAppService != null) {
                    ttwAppService.hideFloatView();
                }
            }
        });
    }

    public void removeFloatAllView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ttwAppService != null) {
                    ttwAppService.removeView();
                }
            }
        });
    }

    /**
     * 上报距上次上报的游戏时长；服务器要求实名时弹出温馨提醒，实名后关闭。登录期间每5分钟上报一次
     */
    public void postUserScreenTime(int type) {
        handler.removeCallbacks(screenTimeReport);
        if (!UserManager.getInstance(mContext).checkLogin()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        Map<String, Object> params = Util.userParams(mContext);
        params.put("type", type);
        params.put("time", (now - screenTimeStart) / 1000);
        screenTimeStart = now;
        OkhttpRequestUtil.post(mContext, ServiceInterface.postUserScreenTime, params,
                new TCallback<GameRealName>(mContext, GameRealName.class) {
                    @Override
                    public void onSuccess(GameRealName data, int id) {
                        if ("1".equals(data.getIs_auth())) {
                            showTixing(data);
                        } else if (tixingDialog != null) {
                            tixingDialog.dismiss();
                            tixingDialog = null;
                        }
                        handler.postDelayed(screenTimeReport, SCREEN_TIME_INTERVAL);
                    }

                    @Override
                    public void onFaild(int code, String error) {
                        handler.postDelayed(screenTimeReport, SCREEN_TIME_INTERVAL);
                    }
                });
    }

    /**
     * 温馨提醒：可跳过时（flag 3）可继续游戏，否则（flag 4）须实名认证
     */
    private void showTixing(GameRealName data) {
        if (tixingDialog != null && tixingDialog.isShowing()) {
            return;
        }
        TTWAppService.RealNameUrl = data.getWeb();
        String flag = "1".equals(data.getIs_skip()) ? "3" : "4";
        int style = mContext.getResources().getIdentifier("BzsdkCustomDialog", "style", mContext.getPackageName());
        tixingDialog = new TixingDialog(mContext, flag, data.getIs_skip(), TTWAppService.RealNameUrl, style);
        tixingDialog.setTextStr(data.getAuth_text());
        if ("3".equals(flag)) {
            tixingDialog.setBtnContinueClickCloseListener();
        } else {
            tixingDialog.setBtnContinueGone();
        }
        tixingDialog.show();
    }

    /**
     * 退出应用前停止 SDK 服务
     */
    public static void publicExitApp() {
        if (ttwAppService != null) {
            ttwAppService.removeView();
            ttwAppService.getApplicationContext().unbindService(floatConnection);
            ttwAppService = null;
        }
        if (mContext != null) {
            TTWAppService.stopService(mContext);
        }
    }
}
