/*
 * Shows a Dialog holding a WebView that loads one URL as soon as it is built. Only http or https
 * links load inside it. Any other scheme is sent to the system with ACTION_VIEW, and the dialog
 * then closes itself.
 */
package com.game.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5PayDialog extends Dialog {
    private WebView wvH5pay;
    private String urlData;
    private Context mContext ;
    /**
     * The layout is set and the URL starts loading during construction. The caller only sizes the
     * dialog and calls show().
     */
    public H5PayDialog( Context context,String urlData) {
        super(context);
        mContext = context;
        this.urlData = urlData;
        init(context);
    }

    private void init(Context context) {
        // The layout and the WebView id are looked up by name at runtime, so the resources
        // "dialog_h5pay_layout" and "wv_h5pay_dialog" must exist in the host app's package.
        setContentView(context.getResources().getIdentifier("dialog_h5pay_layout", "layout", context.getPackageName()));
        setCanceledOnTouchOutside(false);
        // With back and outside-touch cancel turned off, the dialog closes only through dismiss(),
        // which this class calls after handing off a non-http link.
        setCancelable(false);
        wvH5pay = (WebView) findViewById(getContext().getResources().getIdentifier("wv_h5pay_dialog", "id", getContext().getPackageName()));
        wvH5pay.getSettings().setJavaScriptEnabled(true);
        wvH5pay.getSettings().setLoadsImagesAutomatically(true);
        wvH5pay.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvH5pay.getSettings().setUseWideViewPort(true);
        wvH5pay.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvH5pay.getSettings().setAllowFileAccess(true);
        wvH5pay.getSettings().setDomStorageEnabled(true);
        wvH5pay.getSettings().setLoadsImagesAutomatically(true);
        wvH5pay.getSettings().setLoadWithOverviewMode(true);
        wvH5pay.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 非http协议交给系统处理
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    // startsWith("http") also matches https. If no app handles the scheme, the
                    // exception is swallowed and the dialog stays open.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mContext.startActivity(intent);
                        dismiss();
                    } catch (Exception e) {

                    }
                    // Returning true stops the WebView from trying to load the non-http URL
                    // itself.
                    return true;
                }
                // http and https links use WebViewClient's default handling, so they load in this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any certificate error, so the page simply does not
                // appear.
                handler.cancel();

            }
        });
        wvH5pay.loadUrl(urlData);
    }


}
