/*
 * Runs as an Android service that owns the SDK's floating window. Its many public static fields
 * act as process-wide storage for login, device, payment, voucher and colour settings that other
 * classes read and write. startService checks the running-services list before starting, and
 * stopService stops the service using the intent that startService remembered. A bound client gets
 * a FloatViewBinder, whose getsService returns this instance, so the client can call
 * createFloatView and then show, hide or remove the view. getGameId and getAgentidId fill the id
 * fields lazily through Util helpers before returning them.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatView;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TTWAppService extends Service {
	private FloatView floatView;
	
	/**
	 * Holds the same PayConfig type that GamePayResult carries in its list; because the field is
	 * static, every caller in the process sees the same list.
	 */
	public static ArrayList<GamePayResult.PayConfig> channels;
	
	public static String Gid;
	
	//公告正文
	public static String notice;
	public static int clientVersion;
	public static String orderid;
	public static String RealNameUrl;
	public static String loginToken;
	
	//金豆数量
	public static int beans;
	
	/**
	 * 服务配置链接
	 */
	public static String service_qq;
	public static String service_tel;
	

	
	//用户登陆信息
	public static UserInfo userinfo;
	
	//设备信息
	public static DeviceMsg dm;
	
	//appid
	public static String appid;
	
	//gameid
	public static String gameid;
	
	//agentid
	public static String agentid;


	
	//深信服背景颜色
	public static String swColor = "#FEDA43";
	
	//深信服文字背景颜色
	public static String swTextColor = "#FFAE00";
	
	//气泡背景颜色
	public static String bzColor = "#23ba6f";
	//气泡背景Url
	public static String bzId = "";
	
	public static String ip;
	
	//获取私钥验证地址
	public static String callbackUrl;
	
	//客户端登陆充值标志
	public static boolean isClientPay;
	
	//是否隐藏咨询
	public static int hide_zxzx;

	//是否获取用户信息
	public static String isUserMsg;
	//是否获取更多信息
	public static String isMoreMsg;
	//是否获用户设置支付密码
	public static String isHasPsd;
	//判断充值是否能继续充值
	public static String isContinuePay;
	//判断是否获取登陆注册Url
	public static boolean isLoadRegisterVerificationUrl;
	//判断是否自动登陆
	public static boolean isAutoLogin;
	
	/**
	 * SDK版本
	 */
	public static int sdkVersion = 510;
	/**
	 * Kept in step with sdkVersion, so 510 reads as 5.1.0.
	 */
	public static String sdkVersionName = "5.1.0";

	
	/**
	 * 是否是切换账号
	 */
	public static boolean isSwitchAccoutl;
	
	/**
	 * 是否登陆成功
	 */
	public static boolean isLoginSuccess;
	
	/**
	 * 是否查看注册协议
	 */
	public static String register;
	/**
	 * 是否跳过更新
	 */
	public static String is_skip;

	/**
	 * 是否显示浮窗
	 */
	public static boolean isShowFloatView = true;
	
	/**
	 * 是否进行实名认证
	 */
	public static boolean isRealName;

	/**
	 * 是否下载apk
	 */
	public static boolean isDownload;

	//云平台钻石兑换比例
	public static int ttbrate = 10;
	//云平台钻石
	public static float ttb;
	//支付钻石密码
	public static String ttbPwd;
	//是否查看钻石兑换记录
	public static String ttbRecord;
	
	// 代金券相关属性
	public static String voucherIsSplit = "";
	/**
	 * Voucher state kept alongside voucherIsSplit, which starts as an empty string rather than
	 * null.
	 */
	public static String voucherCode;
	public static int voucherMoney;
	public static int voucherLimitMoney;
	//设备是否有SIM卡
	public static boolean hasSimCard;
	//当前手机号码
	public static String currentPhone;
	//当前手机号码区号
	public static int currentCountryCode;

	/**
	 * Set only when startService starts the service, so that stopService can stop the same
	 * component; null means this class has no record of a start.
	 */
	private static Intent intent_service;

	/**
	 * With a null context this only returns the cached value, which may be null. Otherwise an
	 * empty gameid first calls Util.getGameAndAppId(context). If agentid, appid or gameid is still
	 * empty, it then calls Util.getLocalGameidInfo with TTWSDKManager.mContext instead of the
	 * given context. gameid is read after these calls, so it returns whatever value they stored.
	 */
	public static String getGameId(Context context) {
		if (context == null) {
			return gameid;
		}

		if (TextUtils.isEmpty(gameid)) {
			Util.getGameAndAppId(context);
		}

		if (TextUtils.isEmpty(agentid) || TextUtils.isEmpty(appid)
				|| TextUtils.isEmpty(gameid)) {
			Util.getLocalGameidInfo(TTWSDKManager.mContext);
		}

		return gameid;
	}

	/**
	 * Follows the same steps as getGameId, except that the first lookup is triggered by an empty
	 * agentid instead of an empty gameid.
	 */
	public static String getAgentidId(Context context) {
		if (context == null) {
			return agentid;
		}

		if (TextUtils.isEmpty(agentid)) {
			Util.getGameAndAppId(context);
		}

		if (TextUtils.isEmpty(agentid) || TextUtils.isEmpty(appid)
				|| TextUtils.isEmpty(gameid)) {
			Util.getLocalGameidInfo(TTWSDKManager.mContext);
		}

		return agentid;
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder object, but every binder returns this same service instance.
		return new FloatViewBinder();
	}

	public static void startService(Context mContext) {

		// Skips the start when a service with this class name is already listed. In that case
		// intent_service stays null, so a later stopService call does nothing.
		if (!isServiceRunning(mContext)) {

			intent_service = new Intent(mContext, TTWAppService.class);
			intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startService(intent_service);
		}

	}

	public static void stopService(Context mContext) {
		if (intent_service != null) {
			// Clearing the intent makes a repeated stopService call a no-op until the next start.
			mContext.stopService(intent_service);
			intent_service = null;
		}
	}

	public class FloatViewBinder extends Binder {
		public TTWAppService getsService() {
			return TTWAppService.this;
		}
	}

	public void createFloatView(Context context) {

		// Keeps at most one FloatView per service; later calls keep the first view and ignore the
		// context they pass.
		if (floatView == null) {
			floatView = new FloatView(context);
		}

	}

	public void removeView() {
		try {
			if (floatView != null) {
				floatView.removeSdkFloatView();
				// Clearing the reference lets a later createFloatView build a new view; show and
				// hide do nothing until then.
				floatView = null;
			}
		} catch (Exception e) {

		}

	}

	public void showFloatView() {
		if (floatView != null)
			floatView.showView();
	}

	public void hideFloatView() {
		if (floatView != null)
			floatView.hideView();
	}

	/**
	 * Returns true only when a process whose name equals this package name has
	 * IMPORTANCE_FOREGROUND; a null process list gives false.
	 */
	private boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;

	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {

		// Only drops the reference here; taking the window off screen is done through removeView.
		floatView = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {

			intent.getStringExtra("login_success");
		} catch (Exception e) {
		}

		// START_STICKY asks the system to recreate the service if it is killed while started.
		return Service.START_STICKY;
	}

	public static boolean isServiceRunning(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mlist = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		// A null or empty list skips the loop and returns false. Any entry whose class name equals
		// TTWAppService's counts as running.
		if (!(mlist == null || mlist.size() == 0)) {
			for (int i = 0; i < mlist.size(); i++) {
				if (mlist.get(i).service.getClassName()
						.equals(TTWAppService.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
