/*
 * Runs the same parameter building, order posting and voucher shortcut as H5Pay, but handles a
 * returned URL differently. Instead of opening a new Activity, it loads the URL in a 10×10
 * H5PayDialog. A second spinner covers that dialog for 1.5 seconds. The generated order ID is also
 * copied into the static TTWAppService.orderid, so other code can read it after this object's work
 * is done. As in H5Pay, construction starts the request, and the Context must be an Activity for
 * the voucher branch to finish it.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;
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

public class H5PayWeixin {

    private Context mContext = null;

    private Bundle bundle = null;
    private String key;
    private int charge_money;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String callbackurl;
    private String roleid;
    private String serverid;
    private String attach;
    private String roleName;
    private String serverName;
    /**
     * Besides the analytics events, this value is published to TTWAppService.orderid in payH5.
     */
    private String orderID;
    private ProgressDialog progressDialog;

    //享受优惠标识
    private boolean isOpenDiscount=false;
    //是否使用书券
    private boolean isOpenBeans=false;
    //返回被选定的优惠券ID
    private int  discountId;

    /**
     * Constructing the object posts the order right away. A second instance would overwrite the
     * shared static order ID.
     */
    public H5PayWeixin(Context context, Bundle bundle) {
        this.mContext = context;
        this.bundle = bundle;
        initData(this.bundle);
    }

    /**
     * 解析数据
     *
     * @param bundle
     */
    private void initData(Bundle bundle) {
        // This spinner covers the network request. It is dismissed at the end of both branches of
        // onSuccess and in onFaild.
        progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);
        roleid = bundle.getString("roleid");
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
        //是否选中优惠折扣
        isOpenDiscount = bundle.getBoolean(Constants.IS_OPEN_DISCOUNT);
        //是否使用书券
        isOpenBeans=bundle.getBoolean(Constants.IS_OPEN_BEANS);
        //选中的优惠折扣ID
        discountId =bundle.getInt(Constants.DISCOUNT_ID);
        // All fields, including the discount and voucher flags, are read before payH5 builds the
        // request.
        payH5();
    }


    /**
     * H5支付
     */
    private void payH5() {
        Map<String, Object> map = new HashMap<>();
        // Missing flag keys read as false and a missing DISCOUNT_ID reads as 0, so with no
        // discount chosen only isbeans=0 is sent.
        if(isOpenDiscount){
            //点击优惠折扣了
            map.put("discount_id",discountId);
        }
        if(isOpenBeans){
            //点击使用书券了
            map.put("isbeans",1);//1使用

        }else{
            map.put("isbeans",0);//不使用0
        }

        map.put("order_type", "1");//固定传值1

        map.put("pay_type", key);
        map.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));// 游戏id
        map.put("appid", TTWAppService.appid);
        map.put("username", UserManager.getInstance(mContext).getUserInfo().username);// 用户的账号
        int max = 9999;
        int min = 1000;
        Random random = new Random();
        // The range is 1000..9999, for example nextInt returning 9500 gives 9500 % 9000 + 1000 =
        // 1500.
        int s = random.nextInt(max) % (max - min + 1) + min;
        orderID = System.currentTimeMillis() + "" + s;
        // The order ID is stored in shared static state before the request is sent, so it is set
        // even if the request fails.
        TTWAppService.orderid = orderID;
        map.put("orderid", orderID);
        map.put("amount", charge_money);// 充值金额
        map.put("productname", productname);// 商品名称
        map.put("product_desc", productdesc);// 商品描述
        map.put("roleid", roleid);// 角色id
        map.put("serverid", serverid);// 服务器id
        map.put("attach", attach);// 附加参数
        map.put("rolename", roleName);// 角色名
        map.put("servername", serverName);// 服务器名
        map.put("imeil", TTWAppService.dm.imeil);//imei
        map.put("agent", TTWAppService.agentid);
        map.put("gid", UserManager.getInstance(mContext).getUserInfo().gid);
        map.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        map.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);//token
        map.put("nickname", UserManager.getInstance(mContext).getUserInfo().nickname);
        map.put("md5signstr", "");

        // As with H5Pay, the code parameter is present only when a voucher code is set.
        if(!TextUtils.isEmpty(TTWAppService.voucherCode)){
            map.put("code", TTWAppService.voucherCode);
        }
        // The success path either closes the Activity or loads the returned URL in an H5PayDialog.
        // The failure path only shows a toast.
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, map, new TCallback<GamePayResult>(mContext, GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult gamePayResult, int id) {

                // The two marker strings mean no external payment step is needed, so the flow ends
                // with a success callback reporting money 0.
                if("voucherpay".equals(gamePayResult.getData()) || "beanspay".equals(gamePayResult.getData())){
                    PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                    paymentCallbackInfo.money =0;
                    paymentCallbackInfo.msg ="充值成功";
                    if (ChargeActivity.paymentListener != null)
                        ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {

                            jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                        }
                        jsonObject.put("gameName", Util.getCurrentApplicationName(mContext));//游戏名称
                        jsonObject.put("userName", UserManager.getInstance(mContext).getUserInfo().username);//游戏账号
                        jsonObject.put("mobile",UserManager.getInstance(mContext).getUserInfo().phone);//注册手机号
                        jsonObject.put("roleName", roleName);//角色名称
                        jsonObject.put("orderID", orderID);//订单号
                        jsonObject.put("productName", productname);//商品名称
                        jsonObject.put("money", charge_money);//支付金额
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This event name separates voucher or bean success from the onEventWxH5PAYing
                    // event logged on the URL branch.
                    AppLog.onEventV3("onEventWxH5VoucherPAYSuccess", jsonObject);
                    ((Activity) mContext).finish();
                    // The Activity is finished before the spinner is dismissed. The isShowing
                    // check runs after finish().
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }

                // This second spinner is separate from progressDialog and is captured as final so
                // the delayed task below can dismiss it.
                final ProgressDialog progressDialogH5 = ProgressDialog.show(mContext, "", "正在生成订单...");
                progressDialogH5.setCanceledOnTouchOutside(true);
                // getData() is passed as the URL that H5PayDialog loads as soon as it is
                // constructed.
                H5PayDialog dialog = new H5PayDialog(mContext, gamePayResult.getData());
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // The window is shrunk to 10×10, so the WebView page is barely visible while it
                // loads and hands off non-http links.
                params.width = 10;
                params.height =10;
                dialog.getWindow().setAttributes(params);
                // show() comes after the size is set. H5PayDialog cannot be cancelled, so it stays
                // until it dismisses itself.
                dialog.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {

                        jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                    }
                    jsonObject.put("gameName", Util.getCurrentApplicationName(mContext));//游戏名称
                    jsonObject.put("userName", UserManager.getInstance(mContext).getUserInfo().username);//游戏账号
                    jsonObject.put("mobile", UserManager.getInstance(mContext).getUserInfo().phone);//注册手机号
                    jsonObject.put("roleName", roleName);//角色名称
                    jsonObject.put("orderID", orderID);//订单号
                    jsonObject.put("productName", productname);//商品名称
                    jsonObject.put("money", charge_money);//支付金额
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This event is logged as soon as the dialog is shown, before any payment result
                // is known.
                AppLog.onEventV3("onEventWxH5PAYing", jsonObject);
                // new Handler() binds to the current thread's Looper. After 1500 ms it runs the
                // task, which sends a message to a main-thread Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler on the main Looper makes the dismissal of progressDialogH5
                        // happen on the UI thread.
                        new Handler(Looper.getMainLooper()){
                            @Override
                            public void handleMessage(Message msg) {
                                if (progressDialogH5.isShowing()) {
                                    progressDialogH5.dismiss();
                                }
                            }
                        }.sendEmptyMessage(0);
                    }
                },1500);
                // The first spinner is closed at once, while progressDialogH5 stays up for the 1.5
                // s delay.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFaild(int code, String msg) {
                // On failure neither dialog is left open, because progressDialogH5 is created only
                // on success.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // A null message shows as "null", and a failing toast is ignored.
                    Util.toastText(mContext, msg + "");
                } catch (Exception e) {

                }
            }
        });

    }

}
