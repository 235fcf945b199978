/*
 * Gives a registration verification page two callbacks, one for a verification value and one for
 * closing. Each marks the verification URL as loaded in global state, forwards to the
 * VerificationCallBack, and then dismisses the dialog if it exists and is showing.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.game.sdk.TTWAppService;
import com.game.sdk.ui.RegisterVerificationDialog;

public class JsRegisterInterfase {
    /**
     * May be null; both methods check it before dismissing.
     */
    private RegisterVerificationDialog dialog;
    private VerificationCallBack callBack;

    public JsRegisterInterfase(RegisterVerificationDialog dialog, VerificationCallBack callBack) {
        this.dialog = dialog;
        this.callBack = callBack;
    }

    /**
     * Passes the page's value to callBack.suer before dismissing, so the callback runs while the
     * dialog is still showing.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getVerification(String value) {
        TTWAppService.isLoadRegisterVerificationUrl = true;
        callBack.suer(value);
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Same ordering as getVerification, calling callBack.close instead.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void close() {
        TTWAppService.isLoadRegisterVerificationUrl = true;
        callBack.close();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
