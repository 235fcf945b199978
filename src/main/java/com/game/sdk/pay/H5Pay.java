/*
 * Builds a pay request from a Bundle, posts it to the server, and then either reports an immediate
 * success or opens the returned page. The constructor does all the work: initData copies the
 * Bundle into fields and calls payH5, which builds the parameter map and posts it. The request is
 * made with a one-off callback. If the server answers "voucherpay" or "beanspay", the order counts
 * as already paid: the listener is told, an analytics event is logged and the Activity finishes.
 * Any other answer is treated as a URL and opened in FloatWebActivity. The Context passed in must
 * be an Activity, because both success paths cast it and finish it.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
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

public class H5Pay {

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
     * Generated once in payH5 and reused in the analytics events, so the logged order ID matches
     * the one sent to the server.
     */
    private String orderID;
    /**
     * Shown in initData and dismissed by whichever callback runs first; isShowing guards against
     * dismissing it twice.
     */
    private ProgressDialog progressDialog;

    //享受优惠标识
    private boolean isOpenDiscount=false;
    //是否使用书券
    private boolean isOpenBeans=false;
    //返回被选定的优惠券ID
    private int  discountId;

    /**
     * Constructing the object starts the request; there is no separate call to begin payment.
     */
    public H5Pay(Context context, Bundle bundle) {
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
        // The spinner appears before any parsing. Touching outside hides it, but the request still
        // carries on.
        progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);

        roleid = bundle.getString("roleid");
        roleName = bundle.getString("roleName");
        serverid = bundle.getString("serverid");
        serverName = bundle.getString("serverName");
        // Defaults to 0 when "money" is absent, and that 0 is sent as the amount.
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
        // Called last so that every field read above is set before the map is built.
        payH5();
    }


    /**
     * H5支付
     */
    private void payH5() {
        Map<String, Object> map = new HashMap<String, Object>();

        // discount_id is sent only when the flag is set, while isbeans is always sent, as 1 or 0,
        // so the server always knows whether book vouchers apply.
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
        // nextInt(9999) yields 0..9998; taking it mod 9000 and adding 1000 gives 1000..9999. For
        // example, 9500 becomes 500 and then 1500, so the suffix always has four digits.
        int s = random.nextInt(max) % (max - min + 1) + min;
        // The millisecond time and the suffix are joined as strings, for example 1700000000000 and
        // 1500 give "17000000000001500".
        orderID = System.currentTimeMillis() + "" + s;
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
        // The voucher code is added only when one is set, so a missing or empty code never appears
        // in the request.
        if(!TextUtils.isEmpty(TTWAppService.voucherCode)){
            map.put("code", TTWAppService.voucherCode);
        }


        // onSuccess receives the parsed GamePayResult. onFaild receives an error code and message;
        // neither callback retries.
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, map, new TCallback<GamePayResult>(mContext, GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult gamePayResult, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // getData() holds either one of these two markers or a URL. The marker branch ends
                // the flow here and never opens a page.
                if("voucherpay".equals(gamePayResult.getData()) || "beanspay".equals(gamePayResult.getData()) ){
                    PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                    // The reported money is 0 rather than charge_money, although the analytics
                    // event below records charge_money.
                    paymentCallbackInfo.money =0;
                    paymentCallbackInfo.msg ="充值成功";
                    // The listener is static on ChargeActivity and may not be set, so it is
                    // checked before use.
                    if (ChargeActivity.paymentListener != null)
                        ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                    JSONObject properties = new JSONObject();
                    try {
                        // The game ID is parsed with Integer.parseInt, so it must be numeric. When
                        // it is empty, the gameId key is left out.
                        if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {

                            properties.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                        }
                        properties.put("gameName", Util.getCurrentApplicationName(mContext));
                        properties.put("userName", UserManager.getInstance(mContext).getUserInfo().username);
                        properties.put("mobile",UserManager.getInstance(mContext).getUserInfo().phone);
                        properties.put("roleName", roleName);
                        properties.put("orderID", orderID);
                        properties.put("productName", productname);
                        properties.put("money", charge_money);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A separate event name keeps voucher or bean payments apart from the
                    // page-based flow logged as onEventH5Paying.
                    AppLog.onEventV3("onEventH5VoucherPaySuccess", properties);
                    ((Activity) mContext).finish();
                    return;
                }
                // On any non-marker answer, data is used as the page URL. web() also finishes the
                // current Activity.
                String data = gamePayResult.getData();
                web("充值中心", data);

                JSONObject properties = new JSONObject();

                try {

                    if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {

                        properties.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                    }
                    properties.put("gameName", Util.getCurrentApplicationName(mContext));
                    properties.put("userName", UserManager.getInstance(mContext).getUserInfo().username);
                    properties.put("mobile",UserManager.getInstance(mContext).getUserInfo().phone);
                    properties.put("roleName", roleName);
                    properties.put("orderID", orderID);
                    properties.put("productName", productname);
                    properties.put("money", charge_money);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This event is logged when the page is opened, not when payment completes.
                AppLog.onEventV3("onEventH5Paying", properties);


            }

            @Override
            public void onFaild(int code, String msg) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    // Appending "" turns a null message into the text "null". Any exception from
                    // the toast is swallowed, so a failure only shows a message.
                    Util.toastText(mContext, msg + "");
                } catch (Exception e) {

                }

            }
        });

    }

    /**
     * Opens FloatWebActivity with the given URL and title, then finishes the calling Activity,
     * which must be an Activity for the cast to work.
     */
    private void web(String title, String url) {

        Intent intent = new Intent(mContext, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // FLAG_ACTIVITY_NEW_TASK allows the start even if the context does not behave as an
        // Activity. The finish cast still needs one, though.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

}
