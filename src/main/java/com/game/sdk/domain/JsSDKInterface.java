/*
 * Bridges SDK web pages to native account, floating-view and navigation actions through the
 * Activity in context, which must be set first. Logout and restart close the page, log out, remove
 * floating views, clear the stored user, and post the logout callback to the main thread. getInfo
 * gives the page a JSON string of device, channel and stored account data. The to7723Client
 * overloads open an external client app when it is installed and recent enough, and otherwise fall
 * back to a download page or the browser. In this class finish always closes the activity.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.ui.KefuWebActivity;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.ui.SdkFullWebActivity_L;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSDKInterface {
    /**
     * Used for starting activities, reading preferences and toasts, and closed by finish.
     */
    public Activity context;
    public WebView wv;
    public String flag;
    public String title;
    public JsSDKInterface() {

    }

    /** 切换账号的回调在主线程执行（JavaScript 接口运行在 JavaBridge 线程） */
    private final Runnable switchAccount = new Runnable() {
        @Override
        public void run() {
            // Dereferences the static logout listener, which must be set by the time this runs.
            TTWSDKManager.onLogoutlistener.logoutEvent();
        }
    };

    /**
     * webUrl is a path relative to the H5 host; the protocol and domain constants are prefixed to
     * it.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void toKefu(String webUrl) {
        Intent intent = new Intent(context, KefuWebActivity.class);
        intent.putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + webUrl);
        intent.putExtra("title", "客服中心");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The global visibility flag is updated even when no SDK context exists; the view itself is
     * shown only when one does.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void showFloatView() {
        TTWAppService.isShowFloatView = true;
        if (TTWSDKManager.mContext != null) {
            TTWSDKManager.getInstance(TTWSDKManager.mContext).showFloatView();
        }
    }

    /**
     * Hides all floating views and also closes the page.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void hideFloatView() {
        TTWAppService.isShowFloatView = false;
        if (TTWSDKManager.mContext != null) {
            TTWSDKManager.getInstance(TTWSDKManager.mContext).hideFloatAllView();
        }
        finish(context);
    }

    /**
     * Runs only when the SDK context exists, in this order: close the page, mark an account
     * switch, log out, remove floating views, clear the stored user, then post the logout callback
     * to the UI thread.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void logoutUser() {
        if (TTWSDKManager.mContext != null) {
            finish(context);
            TTWAppService.isSwitchAccoutl = true;
            TTWSDKManager.getInstance(TTWSDKManager.mContext).logout(TTWSDKManager.onLogoutlistener);
            TTWSDKManager.getInstance(TTWSDKManager.mContext).removeFloatAllView();
            UserManager.getInstance(TTWSDKManager.mContext).setUserInfo(null);
            context.runOnUiThread(switchAccount);

        }
    }

    /**
     * Same steps as logoutUser, with the switch flag set before the page closes rather than after.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void restartGame() {
        if (TTWSDKManager.mContext != null) {
            TTWAppService.isSwitchAccoutl = true;
            finish(context);
            TTWSDKManager.getInstance(TTWSDKManager.mContext).logout(TTWSDKManager.onLogoutlistener);
            TTWSDKManager.getInstance(TTWSDKManager.mContext).removeFloatAllView();
            UserManager.getInstance(TTWSDKManager.mContext).setUserInfo(null);
            context.runOnUiThread(switchAccount);
        }
    }

    /**
     * Builds the JSON string the page reads for its state; a JSONException from any put propagates
     * to the caller.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public String getInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // "1" or "0" according to whether the client package checked here is installed.
        if (Util.checkPackage(context, "com.upgadata.up7723")) {
            jsonObject.put("isHas7723", "1");//判断有没安装盒子
        } else {
            jsonObject.put("isHas7723", "0");
        }
        jsonObject.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        jsonObject.put("sdkVersion", TTWAppService.sdkVersion);
        jsonObject.put("androidVersion", Build.VERSION.RELEASE);
        SharedPreferences sp = context.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
        jsonObject.put("uid", sp.getString("uid", ""));
        jsonObject.put("sdk_uid", sp.getString("appuid", ""));
        // The token comes from preferences, not from the in-memory login token.
        jsonObject.put("token", sp.getString("loginToken", ""));
        jsonObject.put("username", sp.getString("username", ""));
        jsonObject.put("nickname", sp.getString("nickname", ""));
        jsonObject.put("gid", sp.getString("gid", ""));
        jsonObject.put("avatar", sp.getString("avatar", ""));
        jsonObject.put("mobile", sp.getString("mobile", ""));
        jsonObject.put("agent_code", TTWAppService.agentid);
        jsonObject.put("hide_zxzx", TTWAppService.hide_zxzx);
        // hide_7723 is present, set to 1, only on the common channel; on other channels the key is
        // absent.
        if (Util.isCommonChannel()) {
            jsonObject.put("hide_7723", 1);
        }
        return jsonObject.toString();
    }

    /**
     * Opens the download activity with an empty URL; DownloadActivity gets only the title.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void toDownload7723() {
        web("盒子下载", "");
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void to7723Client(String gameid) {
        Intent intent = new Intent();

        if (!Util.isSwChannel()) {
            if (Util.checkPackage(context, "com.upgadata.up7723")) {
                int clientVersion = Util.getAppVersion(context, "com.upgadata.up7723");
                // TTWAppService.clientVersion is the minimum accepted client version; older
                // installs get the download page instead.
                if (clientVersion >= TTWAppService.clientVersion) {

                    // gameid "0" means open the client's main screen rather than a game page.
                    if ("0".equals(gameid)) {
                        Intent aIntent = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(aIntent);
                    } else if (clientVersion >= 410) {
                        intent.setComponent(new ComponentName("com.upgadata.up7723",
                                "com.upgadata.up7723.game.detail.DetailGameActivity"));
                        intent.setAction("bz.7723client.game.detail");
                        intent.addCategory("detail");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", "SDK");
                        intent.putExtra("id", gameid);
                        context.startActivity(intent);
                        finish(context);
                    } else {
                        Intent aIntent = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(aIntent);
                    }
                } else {
                    Util.toastText(context, "请下载安装最新版的盒子~");
                    web("盒子下载", "");
                }
            } else {
                Util.toastText(context, "请下载安装最新版的盒子~");
                // Without the client, the browser opens the site root, or the game's page when
                // gameid is non-empty.
                Uri uri = Uri.parse("http://www.gamebox.example");
                if (!TextUtils.isEmpty(gameid)) {
                    uri = Uri.parse("https://m.gamebox.example/apps/" + gameid);
                }
                Intent skipWebBrowser = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(skipWebBrowser);
            }
        }

    }

    /**
     * Same decision tree as the single-argument overload, but the page closes after each of the
     * three client launches only when isBackLogin is true.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void to7723Client(String gameid, boolean isBackLogin) {
        Intent intent = new Intent();

        if (!Util.isSwChannel()) {
            if (Util.checkPackage(context, "com.upgadata.up7723")) {
                int clientVersion = Util.getAppVersion(context, "com.upgadata.up7723");
                if (clientVersion >= TTWAppService.clientVersion) {

                    if ("0".equals(gameid)) {
                        Intent aIntent = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(aIntent);
                        if (isBackLogin) {
                            finish(context);
                        }
                    } else if (clientVersion >= 410) {
                        intent.setComponent(new ComponentName("com.upgadata.up7723",
                                "com.upgadata.up7723.game.detail.DetailGameActivity"));
                        intent.setAction("bz.7723client.game.detail");
                        intent.addCategory("detail");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", "SDK");
                        intent.putExtra("id", gameid);
                        context.startActivity(intent);
                        if (isBackLogin) {
                            finish(context);
                        }
                    } else {
                        Intent aIntent = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(aIntent);
                        if (isBackLogin) {
                            finish(context);
                        }

                    }
                } else {
                    Util.toastText(context, "请下载安装最新版的盒子~");
                    web("盒子下载", "");
                }
            } else {
                Util.toastText(context, "请下载安装最新版的盒子~");
                Uri uri = Uri.parse("http://www.gamebox.example");
                if (!TextUtils.isEmpty(gameid)) {
                    uri = Uri.parse("https://m.gamebox.example/apps/" + gameid);
                }
                Intent skipWebBrowser = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(skipWebBrowser);
            }
        }
    }

    /**
     * Opens DownloadActivity in a new task with the given title and url extras.
     */
    public void web(String title, String url) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Same activity choice as described for JsCommonInterface.openFullWebView: the landscape
     * activity only on the channel, in landscape, when the environment check returns 2.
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
     * 1 for portrait, 0 otherwise.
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
     * Opens the voucher page at its fixed path with no query.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void toVoucherView() {
        String url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + "pages/voucher/my";
        Intent intent = new Intent(context, SdkFullWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void toVoucherView(String fromsqk) {
        String url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + "pages/voucher/my";
        // A non-empty fromsqk is appended as given as the fromsqk query parameter; otherwise the
        // plain path is used.
        if (!TextUtils.isEmpty(fromsqk)) {
            url = Constants.H5_PROTOCOL + Constants.H5_DOMAIN + "pages/voucher/my" + "?fromsqk=" + fromsqk;
        }
        Intent intent = new Intent(context, SdkFullWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 1 when the host activity is a SdkFullWebActivity or a subclass, 0 otherwise.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public int isFullView() {
        if(context instanceof SdkFullWebActivity){
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Unconditional close; no state is kept here that could keep the page open.
     */
    public void finish(Activity context) {
        context.finish();
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW, starting it from the host activity
     * without a new-task flag.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void openOutWeb(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
