/*
 * Bridges a WebView page, mostly a real-name verification flow, to native login, payment and
 * navigation actions. The JavaScript-facing methods read the public fields context, title, flag
 * and is_skip and dereference them, so these fields must be filled before the page calls in. On
 * verification success, closeAuth logs an analytics event and marks the user verified. When flag
 * is "1" it then fetches the birthday and runs smallAccountLogin, which reports the login to the
 * SDK listeners and may open phone binding. Every close goes through finish, which leaves the page
 * open while inUserCenter is true.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.ui.SdkFullWebActivity_L;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCommonInterface {

    /**
     * Host activity used for intents, preferences and toasts; finish closes it.
     */
    public Activity context;
    public WebView wv;
    /**
     * Mode code: closeAuth branches on the exact values "1" to "4", while continuePay only checks
     * whether it contains "2".
     */
    public String flag;
    /**
     * Compared through "0".contains(is_skip); a value of "0" sends the close actions down the
     * logout-and-relogin path.
     */
    public String is_skip;
    /**
     * The close actions change behaviour only when this contains the real-name verification text.
     */
    public String title;
    /**
     * Written by the real-name query in closeAuth and read by smallAccountLogin's success callback
     * to fill the login result.
     */
    public String birthday;
    /**
     * Static, so it is shared by every instance; smallAccountLogin notifies it on success and
     * dereferences it without a null check.
     */
    public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;
    /**
     * While true, finish does nothing, so the page stays on screen after any close request.
     */
    public boolean inUserCenter = false;

    public JsCommonInterface() {

    }

    @JavascriptInterface
    public void onResult(String info) {

    }

    /**
     * Returns to the game by closing this page, subject to the inUserCenter guard.
     */
    @JavascriptInterface
    public void goToGame() {
        finish(context);
    }

    /**
     * Sets the global skip state to "2" before any check, even when the title does not match and
     * nothing else happens.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void toLoginDialog() {
        TTWAppService.is_skip = "2";
        // On pages without the real-name title this method only changes the global skip state.
        if (title.contains("实名认证")) {
            if ("0".contains(is_skip)) {
                try {
                    // A failure to remove the floating view is ignored so the logout and return to
                    // login still run.
                    TTWSDKManager.ttwAppService.removeView();
                } catch (Exception e) {
                }
                // Clears the stored user before the login screen opens, so that screen starts
                // logged out; isExit is passed to it.
                UserManager.getInstance(context).setUserInfo(null);
                Intent intent = new Intent(context, SDKLoginActivity.class);
                intent.putExtra("isExit", true);
                context.startActivity(intent);
                finish(context);
            } else {
                finish(context);
            }
        }

    }

    /**
     * Always closes the page; only a real-name page whose flag contains "2" first sets the global
     * continue-pay state to "2".
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void continuePay() {
        if (title.contains("实名认证")) {
            if (flag.contains("2")) {
                TTWAppService.isContinuePay = "2";
                finish(context);
            } else {
                finish(context);
            }
        } else {
            finish(context);
        }
    }

    /**
     * Same logout path as toLoginDialog for a real-name page with is_skip "0", but any other page
     * is simply closed, and the global skip state is untouched.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closeActivity() {
        if (title.contains("实名认证")) {
            if ("0".contains(is_skip)) {
                try {
                    TTWSDKManager.ttwAppService.removeView();
                } catch (Exception e) {
                }
                UserManager.getInstance(context).setUserInfo(null);
                Intent intent = new Intent(context, SDKLoginActivity.class);
                intent.putExtra("isExit", true);
                context.startActivity(intent);
                finish(context);
            } else {
                finish(context);
            }
        } else {
            finish(context);
        }

    }

    /**
     * Opens country-code selection over this page without closing it.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void toSelecterCountryCode() {
        Intent intent = new Intent(context, CountrySelecterActivity.class);
        context.startActivity(intent);

    }

    /**
     * Called when verification succeeds; data is not read. It records the success, then flag picks
     * the follow-up: "1" logs into the small account, "3" or "4" reports screen time 1, "2"
     * reports 0, and anything else toasts and closes.
     */
    @JavascriptInterface
    public void closeAuth(String data) {
        // The real-name preferences hold the uid, appuid, username, mobile and imeil values read
        // here and in smallAccountLogin.
        SharedPreferences sp = context.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        try {
            // gameId is sent as a number and only when the stored id is non-empty.
            if (!TextUtils.isEmpty(TTWAppService.getGameId(context))) {
                jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(context)));
            }
            jsonObject.put("gameName", Util.getCurrentApplicationName(context));//游戏名字
            jsonObject.put("userName", sp.getString("username", ""));//用户名
            jsonObject.put("mobile", sp.getString("mobile", ""));//手机号码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent even if building the JSON failed part way, carrying whichever fields
        // were already added.
        AppLog.onEventV3("onEventRealNameSuccess", jsonObject);

        TTWAppService.isRealName = true;
        // Uses equals, so only the exact string "1" takes the login path; a null flag falls
        // through to the final toast-and-close branch.
        if ("1".equals(flag)) {
            TTWSDKManager.getInstance(TTWSDKManager.mContext);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
            params.put("uid", sp.getString("uid", ""));
            params.put("sdk_uid", sp.getString("appuid", ""));
            params.put("token", TTWAppService.loginToken);
            // Both outcomes go on to smallAccountLogin; on failure birthday keeps its previous
            // value, which later marks the login as unauthenticated when it is empty.
            OkhttpRequestUtil.get(context, ServiceInterface.isUserRealName, params, new TCallback<GameRealName>(context, GameRealName.class) {
                        @Override
                        public void onSuccess(GameRealName result, int id) {
                            birthday = result.getBirthday();
                            smallAccountLogin(sp);
                        }

                        @Override
                        public void onFaild(int code, String error) {
                            smallAccountLogin(sp);
                        }
                    }
            );
        } else if ("3".equals(flag) || "4".equals(flag)) {
            // The screen-time branches leave the page open; closing is left to other calls.
            TTWSDKManager.instance.postUserScreenTime(1);

        } else if ("2".equals(flag)) {
            TTWSDKManager.instance.postUserScreenTime(0);
        } else {
            Util.toastText(context, "认证成功");
            finish(context);
        }


    }

    /** 实名生日取到后再登录小号 */
    private void smallAccountLogin(final SharedPreferences sp) {
            Map<String, Object> params = new HashMap<>();
            params.put("gid", TTWAppService.Gid);
            params.put("uid", sp.getString("appuid", ""));
            params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
            params.put("username", sp.getString("username", ""));
            params.put("token", TTWAppService.loginToken);
            params.put("imeil", sp.getString("imeil", ""));
            // On failure only the error is toasted, and the page stays open.
            OkhttpRequestUtil.post(context, ServiceInterface.postTrumpetTct, params, new TCallback<GameSmallAccount>(context, GameSmallAccount.class) {
                        @Override
                        public void onSuccess(GameSmallAccount account, int id) {
                            LogincallBack logincallBack = new LogincallBack();
                            logincallBack.sign = account.getSign();
                            logincallBack.logintime = account.getLogintime();
                            // The result's username is set to the account's gid rather than the
                            // stored user name.
                            logincallBack.username = account.getGid();
                            logincallBack.birthday = birthday;
                            // Authentication state comes only from the birthday: empty or null
                            // gives false, anything else true.
                            if (TextUtils.isEmpty(logincallBack.birthday)) {
                                logincallBack.isAuthenticated = false;
                            } else {
                                logincallBack.isAuthenticated = true;
                            }
                            // Order on success: float listener, login listener, toast, then the
                            // service start carrying the login_success extra.
                            onLoginFloatShowListener.loginSuccessFloatEvent(true);
                            TTWSDKManager.loginListener.loginSuccess(logincallBack);
                            Util.toastText(context, "认证成功");
                            Intent intnet_service = new Intent(context, TTWAppService.class);
                            intnet_service.putExtra("login_success", "login_success");
                            context.startService(intnet_service);
                            // No stored mobile number means the binding screen opens in a new task
                            // before this page closes; otherwise the page just closes.
                            if (TextUtils.isEmpty(sp.getString("mobile", "")))//手机号不存在走绑定
                            {
                                Intent intent = new Intent(context, SDKLoginActivity.class);
                                intent.putExtra("goBangding", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                finish(context);
                            } else {
                                finish(context);
                            }
                        }

                        @Override
                        public void onFaild(int code, String error) {
                            try {
                                Util.toastText(context, "" + error);
                            } catch (Exception e) {

                            }
                        }
                    }
            );
    }


    /**
     * Copies text to the clipboard and confirms with a toast.
     */
    @SuppressLint("NewApi")
    public void goToGift(String text) {

        // The test is strictly greater than HONEYCOMB (API 11), so API 11 itself takes the legacy
        // text clipboard branch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", text);
            clipboard.setPrimaryClip(clip);
            if (null != context)
                Util.toastText(context, "复制成功，请尽快使用");
        } else {
            // 低于11的版本，使用ClipboardManage来进行操作
            android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
            if (null != context)
                Util.toastText(context, "复制成功，请尽快使用");
        }
    }


    /**
     * Opens url full screen: the landscape activity is chosen only when the channel check passes,
     * the screen is not portrait, and the environment check on the two listed packages returns 2.
     * Every other case uses the standard activity.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void openFullWebView(String url) {
        if(Util.isSwChannel()){
            if(!Util.isScreenPORTRAIT(context)){//横屏
                List<String> pakList = new ArrayList<>();
                pakList.add("com.shanwan.virtual");
                pakList.add("com.shanwan.zhushou");
                if(Util.checkOperatingEnvironment(context, pakList) == 2) {
                    Intent intent = new Intent(context, SdkFullWebActivity_L.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SdkFullWebActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            }else{
                Intent intent = new Intent(context, SdkFullWebActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        }else{
            Intent intent = new Intent(context, SdkFullWebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Returns 1 for portrait and 0 otherwise, a number the page script can test directly.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public int isScreenPORTRAIT() {
        if(Util.isScreenPORTRAIT(context)){
            return 1;
        }else{
            return 0;
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void closeFullWebView() {
        finish(context);
    }

    /**
     * Closes the given activity unless inUserCenter is set, so every close request in this class
     * depends on that flag.
     */
    public void finish(Activity context) {
        if (!inUserCenter){
            context.finish();
        }
    }



}
