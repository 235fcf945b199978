/*
 * Starts a payment for one game purchase as soon as it is constructed. It reads the purchase
 * details from a Bundle, shows a loading dialog, builds the gateway's request parameters and their
 * sorted signing string, and posts an order to the SDK server. The server reply decides the path:
 * a voucher or bean payment counts as already paid, so it is reported to ChargeActivity's
 * listener, logged with AppLog and closes the activity. Any other reply is handed to IpaynowPlugin
 * to collect the payment. The Context must be an Activity that also implements ReceivePayResult,
 * since both casts are made on it.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NowPay {

    private String roleid;
    private String roleName;
    private String serverid;
    private String serverName;

    /**
     * Price in whole units. It is multiplied by 100 for the gateway amount, while the server order
     * gets it unchanged as amount.
     */
    private int charge_money;
    private String productname;
    private String productdesc;

    private Context mContext = null;

    private String attach;
    private String callbackurl;
    private String key;
    private String fcallbackurl;


    private Bundle bundle = null;

    private int discountId;
    private boolean isOpenDiscount = false;
    private boolean isOpenBeans = false;
    private float discountAmt = 0;
    /**
     * Discounted price, already in fen, as text. When the discount is on it replaces the computed
     * mhtOrderAmt.
     */
    private String discountAmtFen = "";
    private ProgressDialog progressDialog;
    /**
     * Built in payToNowPay and shared by the gateway parameters (mhtOrderNo), the server order
     * (orderid) and the success event.
     */
    private String orderID;

    private String preSignStr;
    /**
     * Gateway parameters. They are filled in payToNowPay, and onSuccess reads mhtReserved back
     * from them.
     */
    private HashMap<String, String> reqMap = new HashMap<>();


    /**
     * Construction does all the work: initData reads the Bundle and then calls payToNowPay, so
     * creating an instance sends the order request.
     */
    public NowPay(Context context, Bundle bundle) {
        this.mContext = context;
        this.bundle = bundle;
        initData(bundle);
    }

    private void initData(Bundle bundle) {

        // Shown before the request and dismissed in both callbacks. Touching outside can dismiss
        // it early, but nothing here links that to the request, which keeps running.
        progressDialog = ProgressDialog.show(mContext, "", "加载中...");
        progressDialog.setCanceledOnTouchOutside(true);

        this.roleid = bundle.getString("roleid");
        this.roleName = bundle.getString("roleName");
        this.serverid = bundle.getString("serverid");
        this.serverName = bundle.getString("serverName");

        // A missing money value defaults to 0, which makes mhtOrderAmt "0" unless a discount
        // overrides it.
        this.charge_money = bundle.getInt("money", 0);
        this.productname = bundle.getString("productname");
        this.productdesc = bundle.getString("productdesc");

        this.fcallbackurl = bundle.getString("fcallbackurl");

        this.attach = bundle.getString("attach");
        this.key = bundle.getString("key");

        callbackurl = bundle.getString("callbackurl");

        isOpenDiscount = bundle.getBoolean(Constants.IS_OPEN_DISCOUNT);

        isOpenBeans = bundle.getBoolean(Constants.IS_OPEN_BEANS);

        discountId = bundle.getInt(Constants.DISCOUNT_ID);
        discountAmt = bundle.getFloat(Constants.DISCOUNT_AMOUT);

        discountAmtFen = bundle.getString(Constants.DISCOUNT_AMOUT_FEN);

        // Every field above must be set before this call, because payToNowPay reads them straight
        // away.
        payToNowPay();
    }


    private void payToNowPay() {
        Util.getNetTime(mContext);
        Random random = new Random();
        int it = random.nextInt(9999);
        //订单号，此处用时间加随机数生成
        int r = it % 9000 + 1000;
        // Current milliseconds followed by the four-digit suffix, concatenated as text rather than
        // added.
        orderID = "" + System.currentTimeMillis() + r;

        reqMap.put("funcode", "WP001");
        reqMap.put("version", "1.0.0");
        reqMap.put("appId", "[app_id]");
        reqMap.put("mhtOrderNo", orderID);
        reqMap.put("mhtOrderName", productname);
        reqMap.put("mhtOrderType", "01");
        reqMap.put("mhtCurrencyType", "156");
        // The voucher is deducted in whole units before converting to fen. For example, charge 30
        // with voucher 10 gives "2000", and a voucher larger than the charge gives "0" rather than
        // a negative amount.
        if (TTWAppService.voucherMoney != 0) {
            if (charge_money >= TTWAppService.voucherMoney) {
                reqMap.put("mhtOrderAmt", (charge_money - TTWAppService.voucherMoney) * 100 + "");
            } else {
                reqMap.put("mhtOrderAmt", 0 + "");
            }
        } else {
            reqMap.put("mhtOrderAmt", charge_money * 100 + "");
        }
        reqMap.put("mhtOrderDetail", productdesc);
        reqMap.put("mhtOrderTimeOut", "3600");
        String nowDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // Util.getString is given the local time, formatted yyyyMMddHHmmss, as its default for the
        // "netTime" value.
        reqMap.put("mhtOrderStartTime", Util.getString(mContext, "netTime", nowDate));
        //交易通知地址
        reqMap.put("notifyUrl", callbackurl);
        reqMap.put("mhtCharset", "UTF-8");
        reqMap.put("deviceType", "01");
        reqMap.put("mhtReserved", "7723");
        reqMap.put("mhtLimitPay", "1");
        reqMap.put("mhtSignType", "MD5");
        reqMap.put("payChannelType", "[payChannelType]");

        Map<String, Object> map = new HashMap<>();

        // The discount overrides any amount set above. For example, discountAmtFen "1990.5" parses
        // to 1990.5 and is cut to "1990". If parsing throws, as for null or non-numeric text, the
        // raw text is sent instead.
        if (isOpenDiscount) {
            map.put("discount_id", discountId);//优惠券ID
            float fen = 0;
            try {
                fen = Float.parseFloat(discountAmtFen);
                reqMap.put("mhtOrderAmt", (int) fen + ""); //实付的金额（单位为分）
            } catch (Exception e) {
                reqMap.put("mhtOrderAmt", discountAmtFen);
            }
        }

        if (isOpenBeans) {
            //开启了游戏币兑换
            map.put("isbeans", 1);
        } else {
            map.put("isbeans", 0);
        }

        //1.打包签名参数
        preSignStr = createFormString(reqMap, true, false);

        //2.请求SDK服务端下单并返回支付凭证 注意：不要在签名中使用urlEncode编码
        map.put("order_type", "1");
        // The server order carries the full charge_money as amount, not the reduced gateway
        // amount, next to the signing string built from reqMap.
        map.put("pay_type", key);
        map.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        map.put("appid", TTWAppService.appid);
        map.put("username", UserManager.getInstance(mContext).getUserInfo().username);//游戏平台账号
        map.put("orderid", orderID);
        map.put("amount", charge_money);
        map.put("productname", productname);
        map.put("product_desc", productdesc);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("attach", attach);
        map.put("rolename", roleName);
        map.put("servername", serverName);
        map.put("imeil", TTWAppService.dm.imeil);
        map.put("agent", TTWAppService.agentid);
        map.put("gid", UserManager.getInstance(mContext).getUserInfo().gid);
        map.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        map.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        map.put("nickname", UserManager.getInstance(mContext).getUserInfo().nickname);
        // The signing string was built before this map was filled and is not rebuilt, so reqMap
        // must be complete before that point.
        map.put("md5signstr", preSignStr);

        // The voucher code is sent only when it is non-empty.
        if (!TextUtils.isEmpty(TTWAppService.voucherCode)) {
            map.put("code", TTWAppService.voucherCode); //代金券
        }
        // Static flag on TTWAppService, set before the request is posted.
        TTWAppService.isClientPay = true;
        OkhttpRequestUtil.post(mContext, ServiceInterface.getGamePayOrder, map, new TCallback<GamePayResult>(mContext, GamePayResult.class) {
            @Override
            public void onSuccess(GamePayResult result, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // These two replies mean no gateway payment is needed. The listener gets money 0,
                // the event is logged and the activity finishes, and the return skips the plugin.
                if ("voucherpay".equals(result.getData()) || "beanspay".equals(result.getData())) {
                    PaymentCallbackInfo info = new PaymentCallbackInfo();
                    info.money = 0;
                    info.msg = "充值成功";
                    if (ChargeActivity.paymentListener != null) {
                        ChargeActivity.paymentListener.paymentSuccess(info);
                    }
                    JSONObject properties = new JSONObject();
                    try {
                        // gameId is added, as an int, only when it is non-empty.
                        if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                            properties.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                        }
                        properties.put("gameName", Util.getCurrentApplicationName(mContext));
                        properties.put("userName", UserManager.getInstance(mContext).getUserInfo().username);
                        properties.put("mobile", UserManager.getInstance(mContext).getUserInfo().phone);
                        properties.put("roleName", roleName);
                        properties.put("orderID", orderID);
                        properties.put("productName", productname);
                        properties.put("money", charge_money);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppLog.onEventV3("onEventWxNowVoucherPAYSuccess", properties);
                    ((Activity) mContext).finish();
                    return;
                }
                String data = result.getData();
                String reserved = reqMap.get("mhtReserved");
                // Each occurrence of the mhtReserved value in the payment data is swapped for
                // URLEncoder.encode of it, which uses the platform default charset.
                if (!TextUtils.isEmpty(reserved) && data.contains(reserved)) {
                    data = data.replace(reserved, URLEncoder.encode(reserved));
                }

                //3.调用支付接口
                try {

                    // init is called twice: once for the chain, and once inside it to fetch the
                    // default loading view that PayLoading wraps. The result receiver is mContext
                    // cast to ReceivePayResult. Any exception from the chain, including a failed
                    // cast, ends in a toast.
                    IpaynowPlugin.getInstance()
                            .init(mContext)
                            .unCkeckEnvironment()
                            .setCustomLoading(new PayLoading(IpaynowPlugin.getInstance().init(mContext).getDefaultLoading()))
                            .setCallResultReceiver((ReceivePayResult) mContext)
                            .pay(data);
                } catch (Exception e) {
                    Util.toastText(mContext, "支付失败");
                }


            }

            @Override
            public void onFaild(int errCode, String errorMessage) {
                // Dismissal mirrors onSuccess, and errorMessage + "" turns a null message into the
                // text "null".
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    Util.toastText(mContext, errorMessage + "");
                } catch (Exception e) {
                }
            }
        });


    }


    /**
     * MAP类型数组转换成String类型
     *
     * @param params    需要排序并参与字符拼接的参数组
     * @param encode    是否需要urlEncode
     * @param isOrder   是否需要按照字母顺序排序
     * @return 拼接后字符串
     */
    private static String createFormString(Map<String, String> params, boolean isOrder, boolean encode) {
        // Builds key=value pairs joined by &, with no trailing &. With isOrder true, keys are
        // sorted in String order, e.g. {mhtSignType=MD5, appId=x} gives "appId=x&mhtSignType=MD5".
        // An empty map gives "", and a null value is written as "null". Values are UTF-8
        // URL-encoded only when encode is true; payToNowPay passes false.
        String prestr = "";
        List<String> keys = new ArrayList<>(params.keySet());
        if (isOrder) {
            Collections.sort(keys);
        }
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

}
