/*
 * Shows the real-name verification page in a partial window that an outside touch cannot dismiss:
 * the bottom half plus 100 px in portrait, or the left half in landscape. The WebView setup and
 * the two JavaScript bridges follow the usual pattern, and is_skip is also copied into the shared
 * TTWAppService.is_skip and handed to the main bridge. onResume re-registers both bridges, shows
 * payment toasts and pushes the country code. onDestroy decides what follows an unverified exit:
 * if the title holds the real-name string, verification is not recorded and flag is "1", the user
 * is either sent back to login or taken through two chained requests that fetch the birthday, log
 * in the sub-account and report to the SDK login listener.
 */
package com.game.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.JsSDKInterface;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameWebActivity extends Activity implements View.OnClickListener {

    private WebView wv;
    private String url;
    private String title;
    private String from;
    private String pay_status;
    private String is_skip;
    private String flag;
    private String birthday;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //此处添加的代码是禁止webview里的元素受系统字体大小的影响
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        // Hides the status bar, and setFinishOnTouchOutside(false) keeps a tap outside the smaller
        // window from closing the activity.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setFinishOnTouchOutside(false);
        setContentView(MResource.getIdByName(this, "layout", "activity_sdk_float_web")); // 加载界面布局

        /*****************根据屏幕或者横竖屏设置窗口大小**********************/
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            getResources().getDimensionPixelSize(resourceId);
        }
        // Window sizing example: a 1080x2340 portrait screen gives a 1080 px width and a
        // 2340/2+100 = 1270 px height at the bottom, while a 2340x1080 landscape screen gives a
        // 1170 px width and the full 1080 px height on the left.
        if (Util.isScreenPORTRAIT(this)) {
            lp.width = dm.widthPixels; // 屏幕的宽度//设置窗口宽度
            lp.height = dm.heightPixels / 2 + 100; //设置窗口高度
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.BOTTOM);
        } else {
            lp.width = dm.widthPixels / 2; // 屏幕的宽度//设置窗口宽度
            lp.height = dm.heightPixels; //设置窗口高度
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.LEFT);
        }

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        from = intent.getStringExtra("from");
        // For the real-name page, is_skip is also stored in the static TTWAppService.is_skip,
        // which onDestroy later checks for "2".
        if (("实名认证").equals(title)) {
            is_skip = intent.getStringExtra("is_skip");
            flag = intent.getStringExtra("flag");
            TTWAppService.is_skip = is_skip;
        }


        wv = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_content"));
        // Every time this page is created, it resets the shared static payment flag to false.
        TTWAppService.isClientPay = false;
        wv.getSettings().setJavaScriptEnabled(true);// 设置js可用
        wv.getSettings().setLoadsImagesAutomatically(true);// 设置是否加载图片，是为true
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setUseWideViewPort(true);// 用于设置webview自适应全屏
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);// 可以使用插件
        wv.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        wv.getSettings().setDomStorageEnabled(true); // 开启DOM storage API功能
        wv.getSettings().setLoadsImagesAutomatically(true); // 设置自动加载图片
        wv.setHorizontalScrollBarEnabled(false); // 去掉滚动条
        wv.setVerticalScrollBarEnabled(false); // 去掉滚动条
        // clearCache(true) also deletes the cached files on disk, and together with LOAD_NO_CACHE
        // the page is always fetched fresh.
        wv.clearCache(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setBlockNetworkImage(false);
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


		/* 加载官方JavaScript接口 */
        JsCommonInterface jci = new JsCommonInterface();
        jci.context = this;
        jci.wv = wv;
        jci.title = title;
        // Unlike the general web page, the main bridge here also receives is_skip.
        jci.is_skip = is_skip;
        jci.flag = flag;
        // Page script reaches this object as window.bz7723 and the second bridge as
        // window.sdkInfo.
        wv.addJavascriptInterface(jci, "bz7723");

		/* 加载公共JavaScript接口 */
        JsSDKInterface jsi = new JsSDKInterface();
        jsi.context = this;
        jsi.wv = wv;
        jsi.title = title;
        jsi.flag = flag;
        wv.addJavascriptInterface(jsi, "sdkInfo");

        wv.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any non-http link goes to the system as an ACTION_VIEW intent, and failures are
                // ignored. Returning true keeps the WebView from loading that link itself.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 证书校验失败时拒绝加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any certificate error.
                handler.cancel();
            }

        });
        wv.loadUrl(url);

        // Sends a page-view event to the analytics SDK, with a single marker key naming this
        // screen.
        JSONObject object = new JSONObject();
        try {
            object.put("onSdkRealNameWebActivity","onSdkRealNameWebActivity");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this,object);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        wv.onResume();
        wv.getSettings().setJavaScriptEnabled(true);
        // Registering new objects under the same two names replaces the ones from onCreate; the
        // page sees the replacements from its next load.
        JsCommonInterface jci = new JsCommonInterface();
        jci.context = this;
        jci.wv = wv;
        jci.title = title;
        jci.is_skip = is_skip;
        jci.flag = flag;
        wv.addJavascriptInterface(jci, "bz7723");

        JsSDKInterface jsi = new JsSDKInterface();
        jsi.context = this;
        jsi.wv = wv;
        jsi.title = title;
        jsi.flag = flag;
        wv.addJavascriptInterface(jsi, "sdkInfo");
        Intent intent = getIntent();
        // These extras come from the original launching intent, so with from set to "7723client"
        // the toast repeats on every resume. Any pay_status other than "1" counts as failure.
        from = intent.getStringExtra("from");
        pay_status = intent.getStringExtra("pay_status");
        if ("7723client".equals(from)) {
            if ("1".equals(pay_status)) {
                Util.toastText(this, "充值成功");
            } else {
                Util.toastText(this, "充值失败");
            }
        }
        // Posted to run on the UI thread. A country code of 0 counts as unset and is skipped.
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (TTWAppService.currentCountryCode != 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        wv.loadUrl("javascript:setCountryCode('" + TTWAppService.currentCountryCode
                                + "')");
                    } else {
                        wv.evaluateJavascript("javascript:setCountryCode('"
						+ TTWAppService.currentCountryCode + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                //此处为 js 返回的结果
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        wv.onPause();
        wv.getSettings().setLightTouchEnabled(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is always consumed. On the real-name path, a flag containing "3" only
        // closes the page, and any other flag logs the user out and reopens login with isExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (title.contains("实名认证")) {
                if (flag.contains("3")) {
                    finish();
                } else {
                    // removeView is wrapped in try so that a failing removal does not stop the
                    // logout steps that follow.
                    try {
                        TTWSDKManager.ttwAppService.removeView();
                    } catch (Exception e) {
                    }
                    UserManager.getInstance(this).setUserInfo(null);
                    Intent intent = new Intent(this, SDKLoginActivity.class);
                    intent.putExtra("isExit", true);
                    // NEW_TASK is set on the login intent before it is started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

            } else {
                // Outside the real-name flow, back steps through the page history before it closes
                // the activity.
                if (wv.canGoBack()) {
                    wv.goBack();
                } else {
                    finish();
                }
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs only when the real-name page closes while TTWAppService.isRealName is still
        // false and flag is exactly "1"; otherwise only the WebView is destroyed.
        if (title.contains("实名认证") && !TTWAppService.isRealName && "1".equals(flag)) {
			// is_skip "0" (the field from the extras) logs the user out and sends them to login.
			if ("0".equals(is_skip)) {
                try {
                    TTWSDKManager.ttwAppService.removeView();
                } catch (Exception e) {
                }
                UserManager.getInstance(this).setUserInfo(null);
                Intent intent = new Intent(this, SDKLoginActivity.class);
                intent.putExtra("isExit", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if ("2".equals(TTWAppService.is_skip)) {
                try {
                    TTWSDKManager.ttwAppService.removeView();
                } catch (Exception e) {
                }
                UserManager.getInstance(this).setUserInfo(null);
                Intent intent = new Intent(this, SDKLoginActivity.class);
                intent.putExtra("isExit", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {
                TTWSDKManager.getInstance(TTWSDKManager.mContext);
                // The first request carries the game id, the stored uid and appuid from the
                // real-name preferences, and the current login token; a missing preference value
                // is sent as an empty string.
                SharedPreferences sp = getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
                map.put("uid", sp.getString("uid", ""));
                map.put("sdk_uid", sp.getString("appuid", ""));
                map.put("token", TTWAppService.loginToken);
                // Both callbacks arrive after this method has returned. The birthday from the
                // first response is kept in a field so that the second, nested request can put it
                // into the login result.
                OkhttpRequestUtil.get(this, ServiceInterface.isUserRealName, map, new TCallback<GameRealName>(this, GameRealName.class) {
                    @Override
                    public void onSuccess(GameRealName result, int id) {
                        birthday = result.getBirthday();
                        //取得生日后再登录小号
                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("gid", TTWAppService.Gid);
                        map2.put("uid", sp.getString("appuid", ""));
                        map2.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
                        map2.put("username", sp.getString("username", ""));
                        map2.put("token", TTWAppService.loginToken);
                        map2.put("imeil", sp.getString("imeil", ""));
                        // The second request posts the account gid, appuid, username, token and
                        // imeil to log in the sub-account, and it starts only after the first one
                        // succeeds.
                        OkhttpRequestUtil.post(RealNameWebActivity.this, ServiceInterface.postTrumpetTct, map2, new TCallback<GameSmallAccount>(RealNameWebActivity.this, GameSmallAccount.class) {
                            @Override
                            public void onSuccess(GameSmallAccount result, int id) {
                                LogincallBack loginBack = new LogincallBack();
                                loginBack.sign = result.getSign();
                                loginBack.logintime = result.getLogintime();
                                // The login result carries the gid from the response as its
                                // username.
                                loginBack.username = result.getGid();
                                loginBack.birthday = birthday;
                                // A null or empty birthday marks the login as not authenticated,
                                // and any non-empty birthday marks it as authenticated.
                                if (TextUtils.isEmpty(loginBack.birthday)) {
                                    loginBack.isAuthenticated = false;
                                } else {
                                    loginBack.isAuthenticated = true;
                                }
                                // The float listener is told first, then the SDK login listener
                                // gets the result, and then TTWAppService is started with the
                                // login_success extra.
                                SDKLoginActivity.onLoginFloatShowListener.loginSuccessFloatEvent(true);
                                TTWSDKManager.loginListener.loginSuccess(loginBack);
                                Intent loginserviceIntent = new Intent(RealNameWebActivity.this, TTWAppService.class);
                                loginserviceIntent.putExtra("login_success", "login_success");
                                startService(loginserviceIntent);
                                // If no mobile number is stored, the login screen opens with
                                // goBangding before this activity finishes; otherwise the activity
                                // just finishes.
                                if (TextUtils.isEmpty(sp.getString("mobile", ""))) {
                                    Intent intent = new Intent(RealNameWebActivity.this, SDKLoginActivity.class);
                                    intent.putExtra("goBangding", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    RealNameWebActivity.this.finish();
                                } else {
                                    RealNameWebActivity.this.finish();
                                }

                            }

                            @Override
                            public void onFaild(int code, String msg) {
                                // A failed sub-account login is passed on through loginError with
                                // the server's code and message, and no screen is opened.
                                TTWSDKManager.loginListener.loginError(new LoginErrorMsg(code, msg));
                            }
                        });
                    }

                    @Override
                    public void onFaild(int code, String msg) {
                        // If the real-name lookup fails, the sub-account request is never made;
                        // the failure goes straight to loginError.
                        TTWSDKManager.loginListener.loginError(new LoginErrorMsg(code, msg));
                    }
                });


            }
        }
        // The WebView is released last, after any logout or login requests have been started.
        if (wv != null) {
            wv.destroy();
        }
    }

    /**
     * Being static, this listener is shared by all instances of this activity.
     */
    public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

}
