/*
 * Connects the game's platform layer to the 7723 SDK through TTWSDKManager. init creates the
 * manager and holds initSuccess behind a one-time privacy dialog. login passes the SDK result to a
 * NetTask token check before telling the game, and pay converts the amount and forwards role and
 * zone data to showPay. Logout, account switch, exit and destroy callbacks end the process through
 * killProcess and the shared systemExit hook, and the two logout paths first relaunch the app's
 * launch activity on the main thread.
 */
package com.dralato.release.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnLogoutListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.UserPrivacyDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.ipaynow.plugin.utils.StringUtils;
import com.dralato.release.ICallback;
import com.dralato.release.api.GetTokenApi;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.NetTask;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;
import com.dralato.release.util.SDKUtils;

import org.json.JSONObject;

public class YXJ7723Platform extends BasePlatform {
    /**
     * Read from the CY_APPID setting in init and sent with the login token; it stays empty if that
     * lookup throws.
     */
    private String appid = "";

    /**
     * Set only in init, while login, logout, pay and exit all call it, so those need init to have
     * run first.
     */
    public TTWSDKManager sdkmanager;

    /**
     * Bound to the main looper so the relaunch posted from the logout callbacks runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /** 结束进程；宿主为 Robolectric 时 Start 把它换成记下这次调用，JVM 不随之结束 */
    public static Runnable systemExit = new Runnable() {
        @Override
        public void run() {
            System.exit(0);
        }
    };

    /**
     * The base init runs first. initSuccess is then reported either at once, or on a first run
     * only after the user taps continue in the privacy dialog.
     */
    @Override
    public void init(final Activity activity, final InitService.GameInitListener listener, ICallback callback) {
        super.init(activity, listener, callback);
        try {
            // A failed lookup is swallowed and appid keeps its empty default.
            appid = BasePlatform.getValue(activity, "CY_APPID");
        } catch (Exception e) {

        }
        sdkmanager = TTWSDKManager.getInstance(activity);
        // An empty NEWVERSION_ISFIRST_INSTALL preference marks a first run; once continue stores
        // "false", later runs take the else branch.
        if (TextUtils.isEmpty(Util.getString(activity, Constants.NEWVERSION_ISFIRST_INSTALL, ""))) {
            // The dialog style is looked up by name at run time; getIdentifier yields 0 when no
            // style has that name.
            int dialogStyle = activity.getResources()
                    .getIdentifier("BzsdkCustomDialog", "style", activity.getPackageName());
            final UserPrivacyDialog userDialog = new UserPrivacyDialog(activity, dialogStyle);
            // Any exception from the showing check or dismiss is ignored, so setup of the dialog
            // goes on.
            try {
                if (userDialog.isShowing()) {
                    userDialog.dismiss();
                }
            } catch (Exception e) {
            }
            userDialog.setTitleText("用户协议及隐私保护指引");
            userDialog.setWebLoadUrl("");
            userDialog.setUserContinueListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userDialog.dismiss();
                    // Saving the flag before initSuccess means the dialog does not come back on
                    // the next launch.
                    Util.putString(activity, Constants.NEWVERSION_ISFIRST_INSTALL, "false");
                    listener.initSuccess(false, null);
                }
            });
            userDialog.show();
        } else {
            listener.initSuccess(false, null);
        }

        // Runs on every init after either branch, passing the SDK the account-switch listener that
        // relaunches the app.
        sdkLogout(activity);
    }

    @Override
    public void login(final Activity activity, final LoginService.GameLoginListener gameLoginListener) {
        // The game hears of success only after the server answers the token request built from the
        // SDK login result.
        sdkmanager.showLogin(activity, true, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallback) {
                Log.d("TAG", "loginSuccess logintime:" + logincallback.logintime
                        + " username:" + logincallback.username);
                Log.e("TAG", logincallback.isAuthenticated + logincallback.birthday);
                final String birthday = logincallback.birthday;
                final boolean isAuthenticated = logincallback.isAuthenticated;
                // The token carries the SDK login data plus this platform's ids; the birthday is
                // set only when the SDK reports the user as authenticated.
                YXJ_Token token = new YXJ_Token();
                token.setLogintime(logincallback.logintime + "");
                token.setSign(logincallback.sign);
                token.setUsername(logincallback.username);
                token.setAppid(appid);
                token.setAuthenticated(String.valueOf(isAuthenticated));
                if (isAuthenticated) {
                    token.setBirthday(logincallback.birthday);
                }
                token.platformId = getPlatformId();
                token.ygAppId = SDKUtils.getAppId(mActivity);
                token.setResponse(new JsonResponse() {
                    @Override
                    public void requestError(String errorMsg) {
                        super.requestError(errorMsg);
                        Log.e("YXJ_Token", errorMsg);
                        gameLoginListener.LoginFail(errorMsg);
                    }

                    @Override
                    public void requestSuccess(JSONObject object) {
                        Log.e("TAG", "callback code = " + object.opt("code"));

                        // Appending "" turns a numeric 1 and a string "1" alike into "1"; a
                        // missing code becomes "null" and takes the failure branch with msg.
                        String code = object.opt("code") + "";
                        String msg = object.opt("msg") + "";
                        if (TextUtils.equals("1", code)) {
                            final String sessionToken = object.optString("token");

                            GetTokenApi getTokenApi = new GetTokenApi();
                            getTokenApi.appId = SDKUtils.getAppId(mActivity);
                            getTokenApi.platformId = getPlatformId();
                            getTokenApi.extend = logincallback.username;

                            // A server success still fails the login when the SDK said the user is
                            // not authenticated, so such accounts never reach LoginSuccess.
                            if (!isAuthenticated) {
                                gameLoginListener.LoginFail("登陆失败,没有获取到实名信息");
                                Log.e("yxj7723", "登陆失败,没有获取到实名信息");
                                return;
                            }
                            getTokenApi.setBirthday(birthday);
                            getTokenApi.setIsAuthenticated(true);
                            // The SDK username is used as both id and name, and the server's token
                            // becomes the sessionId.
                            UserInfoModel user = new UserInfoModel();
                            user.id = logincallback.username;
                            user.userName = logincallback.username;
                            user.udtoken = "";
                            user.sessionId = sessionToken;
                            gameLoginListener.LoginSuccess(user);
                        } else {
                            gameLoginListener.LoginFail(msg);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                });
                // The request runs on NetTask's shared executor, and its result arrives in the
                // JsonResponse set above.
                new NetTask().executeOnExecutor(NetTask.TASK_EXECUTOR, token);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                // SDK-side failures are reported as the message, a space, then the code.
                gameLoginListener.LoginFail(msg.msg + " " + msg.code);
            }
        });
    }

    @Override
    public void logOut(Activity activity, LogOutService.GameLogoutListener logoutListener, GameInfo info) {
        // Logout here ends in an app relaunch through sdkLogoutUser.
        sdkLogoutUser(activity);
    }

    /**
     * The listener shows a logout toast, then relaunches the app from its own launch intent.
     */
    private void sdkLogoutUser(Activity activity) {
        sdkmanager.logoutUser(new OnLogoutListener() {
            @Override
            public void logoutEvent() {
                Toast.makeText(activity, "注销成功,请稍等....", Toast.LENGTH_SHORT).show();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent mStartActivity = activity.getPackageManager()
                                .getLaunchIntentForPackage(activity.getPackageName());
                        // CLEAR_TOP together with CLEAR_TASK drops the existing task so the launch
                        // activity starts in a new one.
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(mStartActivity);
                        // The current process is killed right after the launch intent is sent, so
                        // the relaunched activity does not share the old session's state.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        systemExit.run();
                    }
                });
            }
        });
    }

    /**
     * Same relaunch as sdkLogoutUser, but tied to the SDK's logout call, with a toast that
     * announces a switch to another account.
     */
    private void sdkLogout(Activity activity) {
        sdkmanager.logout(new OnLogoutListener() {
            @Override
            public void logoutEvent() {
                Toast.makeText(activity, "切换小号成功,请稍等....", Toast.LENGTH_SHORT).show();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent mStartActivity = activity.getPackageManager()
                                .getLaunchIntentForPackage(activity.getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(mStartActivity);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        systemExit.run();
                    }
                });
            }
        });
    }

    @Override
    public void exit(Activity activity, final ExitService.GameExitListener exitListener, GameInfo info) {
        // Acts only when the SDK's UserManager reports a logged-in user; the key-down handler then
        // gets a listener that ends the process. The listener and info parameters are not read,
        // which is why onBackKey can pass null for both.
        if (UserManager.getInstance(activity).checkLogin()) {
            sdkmanager.onKeyDownEvent(new OnLogoutListener() {
                @Override
                public void logoutEvent() {
                    systemExit.run();
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            });
        }
    }

    @Override
    public void pay(Activity activity, GamePayInfo payInfo, String orderId, GameInfo gameInfo, String payExtra,
            final OrderGenerateService.OrderGenerateListener listener) {
        double money = 0;
        // The money string is in hundredths and is cut down to whole units: "1999" gives 19.99,
        // then 19. A non-numeric string throws NumberFormatException.
        money = Double.parseDouble(payInfo.getMoney()) / 100;
        int i_money = (int) (money);

        // 传到7723的角色ID
        String role_id = gameInfo.getRoleId();
        // A role id of "0" or an empty one is replaced with "2" before it reaches the SDK.
        if (role_id.equals("0") || StringUtils.isEmpty(role_id)) {
            role_id = "2";
        }

        // For this app id the zone is set to "1" on the passed GameInfo itself, so the caller's
        // object changes too.
        if (SDKUtils.getAppId(mActivity).equals("230704704415")) {
            Log.e("lgh", "setZoneId");
            gameInfo.setZoneId("1");
        }

        String role_name = gameInfo.getRoleName();
        // For this app id the role id is also sent as the role name.
        if (SDKUtils.getAppId(mActivity).equals("231026827663")) {
            Log.e("lgh", "setRoleName");
            role_name = role_id;
        }
        Log.e("lgh", "roleName:" + role_name);

        Log.e("yxf", "7723pay传送参数 " + "角色id:" + role_id + "角色名称：" + gameInfo.getRoleName() + "金额：" + i_money + "zoneId: "
                + gameInfo.getZoneId()
                + "zoneName" + gameInfo.getZoneName() + "产品名字：" + payInfo.getProductName() + "订单号：" + orderId);

        // The zone id fills both zone arguments and the product name fills both product arguments.
        // On success the listener gets back the orderId passed in, not data from the callback.
        sdkmanager.showPay(activity, role_id, role_name, i_money + "", gameInfo.getZoneId(), gameInfo.getZoneId(),
                payInfo.getProductName(), payInfo.getProductName(), orderId, new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                        String pay_result = "充值金额数：" + callbackInfo.money + "\n温馨提示：" + callbackInfo.msg;
                        Log.e("yxf", "pay_result:" + pay_result);
                        listener.onSuccess(orderId);
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg msg) {
                        String pay_result = "充值失败：code:" + msg.code + "  ErrorMsg:" + msg.msg + "  预充值的金额："
                                + msg.money;
                        // Failures are reported as the code, a space, then the message.
                        listener.onFail(msg.code + " " + msg.msg);
                        Log.e("yxf", "pay fail:" + msg);
                    }
                });
    }

    @Override
    public void createRole(Activity activity, GameInfo gameInfo,
                           final CreateRoleService.CreateRoleListener createRoleListener) {
        // Role creation, game info and level updates report success at once without calling the
        // SDK.
        createRoleListener.onSuccess();
    }

    @Override
    public void setGameInfo(Activity activity, GameInfo gameInfo,
                            final SetGameInfoService.SetGameInfoListener setGameInfoListener) {
        setGameInfoListener.onSuccess();
    }

    @Override
    public void levelUpdate(Activity activity, GameInfo gameInfo,
                            final LevelUpdateService.LevelUpdateListener levelUpdateListener) {
        levelUpdateListener.LevelUpdateSuccess();
    }

    @Override
    public void onDestory(Activity activity) {
        // The base cleanup runs first; sdkmanager is still null when init never ran, and then the
        // recycle call is skipped.
        super.onDestory(activity);
        if (sdkmanager != null) {
            sdkmanager.recycle(new OnLogoutListener() {
                @Override
                public void logoutEvent() {
                    systemExit.run();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    @Override
    public void onBackKey(Activity context, OnKeyPress onKeyPress) {
        // The back key takes the same path as exit.
        exit(context, null, null);
    }

    @Override
    public String getPlatformId() {
        // Fixed platform id sent with each login token request.
        return "42";
    }

    /**
     * No float window on this platform; the call does nothing.
     */
    @Override
    public void showFloat(Activity activity) {

    }

    @Override
    public boolean suportLogoutUI() {
        return true;
    }
}
