package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.game.sdk.domain.JsRegisterInterfase;
import com.game.sdk.domain.VerificationCallBack;

/**
 * 注册前的图形验证页面，页面通过 bz7723.getVerification 交回验证结果
 */
public class RegisterVerificationDialog extends Dialog {
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public RegisterVerificationDialog(Context context, String url, int theme, VerificationCallBack callBack) {
        super(context, theme);
        setContentView(context.getResources().getIdentifier("dialog_register_verification", "layout",
                context.getPackageName()));
        webView = (WebView) findViewById(
                context.getResources().getIdentifier("wv_register_verification", "id", context.getPackageName()));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsRegisterInterfase(this, callBack), "bz7723");
        webView.loadUrl(url);
    }

    public void loadingUrl(String url) {
        webView.loadUrl(url);
    }
}
