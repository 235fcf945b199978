/*
 * Places a payment order as soon as it is constructed and reports the outcome. initData copies the
 * role, server, product, amount, discount and beans values from the Bundle, shows a progress
 * dialog and calls pay. pay builds the order parameters, including a time-plus-random order id and
 * the current user's session fields, and posts them to the getGamePayOrder endpoint. On success
 * the result's data value chooses one of two branches, and each branch logs an analytics event and
 * notifies ChargeActivity.paymentListener. On failure the listener receives an error and a dialog
 * shows the service contacts; both the success dialog's button and the voucher/beans branch finish
 * the context as an Activity.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class QibiPay {
    private Context mContext = null;
    private Bundle bundle = null;

    private String roleid, roleName,serverid,serverName,productname,productdesc , attach,
            key,callbackurl,orderID,fcallbackurl;

    /**
     * Read from an int extra, so the amount is a whole number, and it stays 0 when the money extra
     * is absent.
     */
    private float charge_money;
    private Dialog dialog;

    /**
     * Construction alone starts the request, and later code casts the context to Activity, so it
     * has to be an Activity that can show dialogs.
     */
    public QibiPay(Context context, Bundle bundle) {
        this.mContext = context;
        this.bundle = bundle;
        initData(bundle);
    }

    private ProgressDialog progressDialog;
    private void initData(Bundle bundle){
        // Shown before the request and dismissed in either callback; touching outside closes only
        // the dialog, and the request keeps running.
        progressDialog = ProgressDialog.show(mContext, "","充值中，请稍候");
        progressDialog.setCanceledOnTouchOutside(true);
        roleid =bundle.getString("roleid");
        roleName = bundle.getString("roleName");
        serverid = bundle.getString("serverid");
        serverName = bundle.getString("serverName");
        charge_money = bundle.getInt("money", 0);
        productname = bundle.getString("productname");
        productdesc = bundle.getString("productdesc");
        fcallbackurl = bundle.getString("fcallbackurl");
        attach = bundle.getString("attach");
        key = bundle.getString("key");
        callbackurl = bundle.getString("callbackurl");
        // this.bundle is the same object as the parameter; the discount id is read only when
        // discounts are on, and pay sends it only in that case.
        isOpenDiscount = this.bundle.getBoolean(Constants.IS_OPEN_DISCOUNT);
        if(isOpenDiscount)
            discountId = bundle.getInt(Constants.DISCOUNT_ID);
        isOpenBeans = bundle.getBoolean(Constants.IS_OPEN_BEANS);
        pay();
    }

    private void pay() {
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("order_type", "1");
        params.put("pay_type", key);
        params.put("gameid",TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("username",UserManager.getInstance(mContext).getUserInfo().username);
        // nextInt(9999) yields 0..9998, and i % 9000 + 1000 folds that into 1000..9999, e.g. 9500
        // gives 500 + 1000 = 1500, so the suffix always has four digits.
        int i = new Random().nextInt(9999);
        // 生成4位随机数
        int r = i % 9000 + 1000;
        // The order id is the millisecond clock with those four digits appended as a string; it is
        // also reused in both analytics events.
        orderID = System.currentTimeMillis() + "" + r;
        params.put("orderid", orderID);
        params.put("amount", charge_money);
        if (isOpenDiscount)
            params.put("discount_id", discountId);
        // Sent as 1 or 0 rather than as a boolean.
        if (isOpenBeans)
            params.put("isbeans", 1);
        else
            params.put("isbeans", 0);
        params.put("productname", productname);
        params.put("product_desc", productdesc);
        params.put("roleid",roleid);
        params.put("serverid",serverid);

        params.put("attach",attach);
        params.put("rolename",roleName);
        params.put("servername",serverName);
        params.put("imeil", TTWAppService.dm.imeil);
        params.put("agent", TTWAppService.agentid);

        params.put("gid",UserManager.getInstance(mContext).getUserInfo().gid);
        params.put("sdk_uid",UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token",UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("nickname",UserManager.getInstance(mContext).getUserInfo().nickname);

        params.put("md5signstr","");

        // The voucher code is added only when it is nonempty.
        if (!TextUtils.isEmpty(TTWAppService.voucherCode))
            params.put("code", TTWAppService.voucherCode);

        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult result, int id) {
                // The progress dialog is closed first in both callbacks, so it never stays up
                // after a response.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // A data value of voucherpay or beanspay reports money 0 and finishes the activity
                // at once; any other value reports the full amount and keeps the activity open
                // behind a confirmation dialog.
                if ("voucherpay".equals(result.getData()) || "beanspay".equals(result.getData())) {
                    // 充值成功！
                    PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                    paymentCallbackInfo.money = 0;
                    paymentCallbackInfo.msg = "充值成功";
                    if (ChargeActivity.paymentListener != null) {
                        ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                    }
                    // 上报支付事件
                    JSONObject eventJSON = new JSONObject();
                    try {
                        // gameId is added as an int only when the id string is nonempty.
                        if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext)))
                            eventJSON.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                        eventJSON.put("gameName", Util.getCurrentApplicationName(mContext));
                        eventJSON.put("userName",  UserManager.getInstance(mContext).getUserInfo().username);
                        eventJSON.put("mobile",  UserManager.getInstance(mContext).getUserInfo().phone);
                        eventJSON.put("roleName", roleName);
                        eventJSON.put("orderID", orderID);
                        eventJSON.put("productName", productname);
                        eventJSON.put("money", charge_money);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The event name tells the voucher/beans path apart from the plain payment
                    // event sent below.
                    AppLog.onEventV3("onEventQibiVoucherPaySuccess", eventJSON);
                    ((Activity) mContext).finish();
                } else {
                    final JSONObject eventJSON = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext)))
                            eventJSON.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                        eventJSON.put("gameName", Util.getCurrentApplicationName(mContext));
                        eventJSON.put("userName",  UserManager.getInstance(mContext).getUserInfo().username);
                        eventJSON.put("mobile",  UserManager.getInstance(mContext).getUserInfo().phone);
                        eventJSON.put("roleName", roleName);
                        eventJSON.put("orderID", orderID);
                        eventJSON.put("productName", productname);
                        eventJSON.put("money", charge_money);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppLog.onEventV3("onEventQibiPAYSuccess", eventJSON);
                    // This dialog's button is what finishes the activity on this path.
                    showDialog("使用奇币充值成功！谢谢您的支持！");
                    PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                    paymentCallbackInfo.money = charge_money;
                    paymentCallbackInfo.msg = "奇币充值成功";
                    if (ChargeActivity.paymentListener != null) {
                        ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                    }
                }
            }

            @Override
            public void onFaild(int err, String msg) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                PaymentErrorMsg paymentErrorMsg = new PaymentErrorMsg();
                // The error carries the requested amount and the server message, which is turned
                // into a string even when it is null.
                paymentErrorMsg.code = 0;
                paymentErrorMsg.money = charge_money;
                paymentErrorMsg.msg = msg + "";
                if (ChargeActivity.paymentListener != null) {
                    ChargeActivity.paymentListener.paymentError(paymentErrorMsg);
                }
                showDialog("充值可能失败！请联系客服"+"\n QQ:" + TTWAppService.service_qq  + " \n Tel:" + TTWAppService.service_tel);
                // Any exception from showing the toast is swallowed so that the failure path still
                // completes.
                try {
                    Util.toastText(mContext, "" + msg);
                } catch (Exception e) {

                }
            }

        });
    }

    /**
     * Field initializers run before the constructor body, so these defaults do not overwrite what
     * initData assigns, even though they are declared after it.
     */
    private boolean isOpenDiscount = false;
    private int discountId;
    private boolean isOpenBeans = false;


    /**
     * Reuses the callback layout, hiding every label except tv_qq, which shows the message; the
     * dialog cannot be cancelled, so the confirm button is the only way to close it.
     */
    private void showDialog(String message) {
        dialog = new Dialog(mContext, MResource.getIdByName(mContext, "style", "BzsdkCustomDialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(
                MResource.getIdByName(mContext, "layout", "dialog_qibi_pay_callback_layout"), null);
        view.findViewById(MResource.getIdByName(mContext, "id", "tv_tip")).setVisibility(View.GONE);
        ((TextView)view.findViewById(MResource.getIdByName(mContext, "id", "tv_qq"))).setText(message);
        view.findViewById(MResource.getIdByName(mContext, "id", "tv_tel")).setVisibility(View.GONE);
        view.findViewById(MResource.getIdByName(mContext, "id", "tv_orderid_title")).setVisibility(View.GONE);
        view.findViewById(MResource.getIdByName(mContext, "id", "tv_orderid_title1")).setVisibility(View.GONE);
        view.findViewById(MResource.getIdByName(mContext, "id", "btn_sure")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // After the dialog is dismissed, the field is cleared and the hosting activity is
                // finished.
                dialog = null;
                ((Activity)mContext).finish();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
