/*
 * Stand-in for the ipaynow payment plugin (a billing service, not rebuilt here): it takes the signed request
 * and answers the receiver, on the main thread, that the payment was not made (respCode "02", cancelled by
 * the user), unless a test's own call sets respCode.
 */
package com.ipaynow.plugin.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    /** The answer to every payment; only a test sets another. */
    public static String respCode = "02";
    private static IpaynowPlugin instance;
    private Context context;
    private IpaynowLoading loading;
    private ReceivePayResult receiver;

    public static synchronized IpaynowPlugin getInstance() {
        if (instance == null) {
            instance = new IpaynowPlugin();
        }
        return instance;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        final ProgressDialog dialog = new ProgressDialog(context);
        return new IpaynowLoading() {
            public void show() {
                dialog.show();
            }

            public void dismiss() {
                dialog.dismiss();
            }

            public boolean isShowing() {
                return dialog.isShowing();
            }

            public void setLoadingMsg(String msg) {
                dialog.setMessage(msg);
            }
        };
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        this.loading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String request) {
        final IpaynowLoading shown = loading;
        final ReceivePayResult to = receiver;
        shown.setLoadingMsg("正在支付...");
        shown.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.dismiss();
                ResponseParams response = new ResponseParams();
                response.respCode = respCode;
                response.errorCode = "";
                response.respMsg = "00".equals(respCode) ? "支付成功" : "未支付";
                to.onIpaynowTransResult(response);
            }
        });
    }
}
