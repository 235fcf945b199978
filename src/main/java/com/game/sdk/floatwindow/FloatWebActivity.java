/*
 * Shows a web page inside the SDK, taking its URL and title from intent extras, or from the
 * "7723pay" preferences when the caller is "7723client" and sends no URL. onCreate resets the font
 * configuration, sets up the WebView, registers two JavaScript bridge objects that share this
 * activity, the view, the title and the flag, and then loads the page. onResume reads the payment
 * result extras to show a toast and pushes the country code into the page. The back key either
 * leaves the real-name flow or steps back through the WebView history.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.JsSDKInterface;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SdkFloatWebActivity;
import com.game.sdk.util.MResource;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWebActivity extends Activity implements View.OnClickListener {

    private WebView wv;
    private String url;
    private String title;
    private String from;
    /**
     * Read from the launching intent in onResume and used only to pick the success or failure
     * toast.
     */
    private String pay_status;
    private String is_skip;
    /**
     * Stays null unless the title is exactly the real-name string, and it is handed to both
     * bridges either way.
     */
    private String flag;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //此处添加的代码是禁止webview里的元素受系统字体大小的影响
        Resources res = super.getResources();
        // A new Configuration reset to defaults has a font scale of 1.0, so applying it to this
        // activity's Resources stops the system font size from enlarging page text.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        from = intent.getStringExtra("from");
        // is_skip and flag are read only for an exact title match, so any other title leaves both
        // of them null.
        if (("实名认证").equals(title)) {
            is_skip = intent.getStringExtra("is_skip");
            flag = intent.getStringExtra("flag");
        }


        setContentView(MResource.getIdByName(this, "layout", "activity_sdk_float_web")); // 加载界面布局
        // A non-empty URL is saved together with its title so that a later launch without a URL
        // can reopen the same page; commit writes to storage before the method returns.
        if (!TextUtils.isEmpty(url)) {
            SharedPreferences sp = getSharedPreferences("7723pay", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("url", url);
            editor.putString("title", title);
            editor.commit();
        } else {
            if ("7723client".equals(from)) {    //url为空时从SharedPreferences中读取上次保存的url和title
                SharedPreferences sp = getSharedPreferences("7723pay", Context.MODE_PRIVATE);
                // If nothing was saved, getString returns the current value, so url stays null or
                // empty and that value is what loadUrl receives.
                url = sp.getString("url", url);
                title = sp.getString("title", title);
            }
        }

        wv = (WebView) findViewById(MResource.getIdByName(this, "id", "wv_content"));
        // Every time this page is created, it resets the shared static payment flag to false.
        TTWAppService.isClientPay = false;
        // 设置支持缩放
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(true);
        wv.getSettings().setBlockNetworkImage(false);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.getSettings().setJavaScriptEnabled(true);// 设置js可用
        wv.getSettings().setLoadsImagesAutomatically(true);// 设置是否加载图片，是为true
        // LOAD_NO_CACHE fetches every resource from the network instead of reusing cached copies.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setUseWideViewPort(true);// 用于设置webview自适应全屏
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);// 可以使用插件
        wv.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        wv.getSettings().setDomStorageEnabled(true); // 开启DOM storage API功能
        wv.getSettings().setLoadsImagesAutomatically(true); // 设置自动加载图片
        wv.setHorizontalScrollBarEnabled(false); // 去掉滚动条
        wv.setVerticalScrollBarEnabled(false); // 去掉滚动条
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setBlockNetworkImage(false);
            // Compatibility mode lets an https page load some http sub-resources; the setting
            // exists only from API 21.
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


		/* 加载官方JavaScript接口 */
        JsCommonInterface jci = new JsCommonInterface();
        jci.context = this;
        jci.wv = wv;
        jci.title = title;
        jci.flag = flag;
        // True only when this instance is the SdkFloatWebActivity subclass, so the bridge can tell
        // which screen it is running in.
        jci.inUserCenter = this instanceof SdkFloatWebActivity;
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
                // Any non-http link, such as a custom app scheme, goes to the system as an
                // ACTION_VIEW intent. If no app handles it, the exception is swallowed, and
                // returning true still stops the WebView from trying to load the link itself.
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
                // cancel() stops the load on any certificate error, whatever type it is.
                handler.cancel();
            }

        });
        wv.loadUrl(url);

        // Sends a page-view event to the analytics SDK, with a single marker key naming this
        // screen.
        JSONObject object = new JSONObject();
        try {
            object.put("onSdkWebActivity","onSdkWebActivity");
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
        Intent intent = getIntent();
        // getIntent is never replaced here, so the same extras are read again on every resume.
        // With from set to "7723client", the result toast therefore repeats each time the activity
        // comes back.
        from = intent.getStringExtra("from");
        pay_status = intent.getStringExtra("pay_status");
        if ("7723client".equals(from)) {
            // Any value other than "1", including a missing pay_status, is reported as failure.
            if ("1".equals(pay_status)) {
                Util.toastText(this, "充值成功");
            } else {
                Util.toastText(this, "充值失败");
            }
        }
        // Posting to the view runs the script on the UI thread after the pending work. A country
        // code of 0 counts as unset and is skipped, and older platform versions fall back to
        // loadUrl with a javascript: URL.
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
        // The back key is always consumed. It relies on title being set, and flag is read only on
        // the real-name path. A flag containing "3" just closes the page; any other flag logs out
        // by removing the floating view, clearing the stored user and opening the login screen
        // with isExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (title.contains("实名认证")) {
                if (flag.contains("3")) {
                    finish();
                } else {
                    TTWSDKManager.ttwAppService.removeView();
                    UserManager.getInstance(this).setUserInfo(null);
                    Intent intent = new Intent(this, SDKLoginActivity.class);
                    intent.putExtra("isExit", true);
                    startActivity(intent);
                    finish();
                }
            } else {
                // Outside the real-name flow, back walks the page history first and closes the
                // activity only when there is nothing left to go back to.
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

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before wv was assigned in onCreate.
        if (wv != null) {
            wv.destroy();
        }
    }

}
